/*
 * Drives gog2Activity under Robolectric through the Game helpers and checks the game view's size
 * and placement, system-bar hiding, back-key and mouse-wheel forwarding, and pause and resume.
 * Each test starts from play() or launch(), then reads view and window state or the list of
 * recorded calls from engine(). Delays are reached by moving the main looper's clock with idleFor,
 * so timing checks run without real waiting.
 */
package com.lanmerix.gog2;

import static com.lanmerix.gog2.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The game view, full screen, back key and mouse wheel, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    /**
     * The tests AND the decor visibility with this mask, so that other bits the system sets cannot
     * break the equality checks.
     */
    private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void gameViewIsCentredAtTheSmallerOfLayoutAndScreenWithBoxesBackAfter3s() {
        gog2Activity game = play().get();
        View layout = game.findViewById(R.id.mainLayout);
        DisplayMetrics screen = new DisplayMetrics();
        // Real metrics include the system-bar area, so the expected size is the whole screen: a
        // 480-wide layout on a 1080-wide screen gives 480.
        game.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view().getLayoutParams();
        assertEquals(Math.min(layout.getWidth(), screen.widthPixels), params.width);
        assertEquals(Math.min(layout.getHeight(), screen.heightPixels), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertSame(layout, view().getParent());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        View box = game.findViewById(R.id.editText3);
        assertEquals(View.INVISIBLE, box.getVisibility());
        // Moves the paused main-looper clock forward 3 s and runs every task due by then; the box
        // must still be invisible until this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void systemBarsHideOnFocusAndAgain3sAfterTheyChange() {
        gog2Activity game = play().get();
        View decor = game.getWindow().getDecorView();
        game.onWindowFocusChanged(true);
        assertEquals(HIDDEN_BARS, decor.getSystemUiVisibility() & HIDDEN_BARS);

        // Drains what the focus change queued, so the 3 s count below starts only from the manual
        // visibility change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // what the focus change scheduled
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // Bars still shown at 2900 ms and hidden after 100 ms more, which pins the re-hide delay
        // to between 2.9 and 3.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, decor.getSystemUiVisibility() & HIDDEN_BARS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HIDDEN_BARS, decor.getSystemUiVisibility() & HIDDEN_BARS);
    }

    @Test
    public void backKeyAndMouseWheelReachTheEngine() {
        gog2Activity game = play().get();
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        untilEngineGot("DeviceBackKey()");

        // Builds a single-pointer mouse scroll event with vertical scroll -1, which the engine
        // records with two decimals as -1.00.
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        pointer[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        assertTrue(game.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, pointer, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0)));
        untilEngineGot("MouseScrollWheel(-1.00)");
    }

    @Test
    public void backKeyBeforeTheGameViewIsConsumedAndSendsNothing() throws Exception {
        gog2Activity game = launch().get();
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Absence can't be waited for, so 200 ms of real time lets any asynchronous send show up
        // before the check.
        Thread.sleep(200);
        assertFalse(engine().contains("DeviceBackKey()"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void pauseAndResumeReachTheEngineAndItsMusic() {
        ActivityController<gog2Activity> game = play();
        game.pause();
        // The running flag and the music call are checked right away, while nativePause is only
        // waited for.
        assertFalse(ecRender.isAppRunning);
        assertTrue(engine().contains("pauseBackgroundMusic()"));
        untilEngineGot("nativePause()");

        game.resume();
        assertTrue(ecRender.isAppRunning);
        assertTrue(engine().contains("resumeBackgroundMusic()"));
        untilEngineGot("nativeResume()");
    }
}
