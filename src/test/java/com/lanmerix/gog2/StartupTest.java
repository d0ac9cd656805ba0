/*
 * Checks startup: the engine's first call hands it the data directory and the zh_CN.lproj folder,
 * then an update check against a local HTTP server either shows an update dialog or lets the
 * agreement dialog follow. The game view exists only after agreeing, and that choice persists, so
 * a second launch skips the dialog.
 */
package com.lanmerix.gog2;

import static com.lanmerix.gog2.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanmerix.privacy.ecClauseDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Start, update check, agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startHandsTheEngineItsPathsThenAsksForTheAgreement() {
        gog2Activity game = launch().get();
        assertEquals("nativeSetPaths(context, assets, \"" + game.getApplicationInfo().dataDir + "\", \"zh_CN.lproj\")",
                engine().get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ecClauseDialog);
        // The game view's size is already set even though the view itself is null until the
        // agreement is accepted.
        assertTrue(gog2Activity.GetGameViewWidth() > 0 && gog2Activity.GetGameViewHeight() > 0);
        assertNull(view());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseConfirmOpensTheLink() throws Exception {
        String link = "http://localhost:18480/gog2-2.apk";
        // A versionCode of 2 counts as newer than the installed build, so the update dialog takes
        // the agreement's place.
        HttpServer server = updateServer("{\"versionCode\": 2, \"versionName\": \"1.1\", \"url\": \"" + link + "\"}");
        try {
            gog2Activity game = launch().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，请点击确定下载！", message(dialog));
            assertEquals(link, gog2Activity.downloadUrl);
            assertTrue(clickExits(DialogInterface.BUTTON_POSITIVE));
            Intent opened = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        } finally {
            // Stopping in finally frees the port for other tests even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void shippedVersionFileIsNotNewerSoTheAgreementFollows() throws Exception {
        // The shipped version file must not count as newer, otherwise the update dialog would show
        // instead of the agreement.
        HttpServer server = updateServer(new String(Files.readAllBytes(Paths.get("stubs/update/version.json")), "UTF-8"));
        try {
            launch();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ecClauseDialog);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void agreeNeedsTheTickThenSavesAndLaterStartsSkipTheDialog() {
        launch();
        answerAgreement(false, R.id.agree);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Agreeing without the tick leaves the dialog open and creates no view.
        assertNull(view());

        answerAgreement(true, R.id.agree);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        until(() -> view() != null);

        // Clearing the dialog record means a null below proves the second launch showed no dialog
        // at all.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(view());
    }

    @Test
    public void disagreeClosesTheActivity() {
        gog2Activity game = launch().get();
        // Disagreeing closes the activity even with the tick set.
        answerAgreement(true, R.id.disagree);
        assertTrue(game.isFinishing());
        assertNull(view());
    }
}
