package com.lanmerix.gog2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the game's user, the engine and the update server around gog2Activity, and reads what the engine stand-in logged. */
final class Game {
    /** Runs the UI thread in 20 ms steps of its clock until done holds; fails after 10 s. */
    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Runs what is due on the UI thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine stand-in has received, one call a line. */
    static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lanmerix")) calls.add(item.msg);
        return calls;
    }

    static void untilEngineGot(String call) {
        until(() -> engine().contains(call));
    }

    static ecGLSurfaceView view() {
        return (ecGLSurfaceView) field(gog2Activity.class, "mGLView");
    }

    /** Starts the activity and runs it until it shows a dialog or the game view. */
    static ActivityController<gog2Activity> launch() {
        setField(gog2Activity.class, "mGLView", null);
        ActivityController<gog2Activity> game = Robolectric.buildActivity(gog2Activity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() != null || view() != null);
        return game;
    }

    /** Starts the activity, ticks the agreement and agrees, and waits for the game view. */
    static ActivityController<gog2Activity> play() {
        ActivityController<gog2Activity> game = launch();
        answerAgreement(true, R.id.agree);
        until(() -> view() != null);
        return game;
    }

    static void answerAgreement(boolean tick, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.clause_check)).setChecked(tick);
        dialog.findViewById(button).performClick();
        idle();
    }

    /** Puts an app on the device, as its user would install it. */
    static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the latest dialog. */
    static void click(int button) {
        latestAlert().getButton(button).performClick();
        idle();
    }

    /** Clicks a button of the latest dialog; true if that ended the process (System.exit). */
    static boolean clickExits(int button) {
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            click(button);
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Serves body as the update server's version file, at the address that the app reads. */
    static HttpServer updateServer(String body) throws IOException {
        URI address = URI.create(RuntimeEnvironment.getApplication().getString(R.string.update_url));
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Calls a method as the engine does through JNI, which ignores access. */
    static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    static Object field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
