package com.lanmerix.gog2;

import static com.lanmerix.gog2.Game.*;

import android.app.AlertDialog;
import android.app.Dialog;

import com.lanmerix.privacy.ecClauseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's host here, run by the README's start command alone: starts gog2Activity in
 * Robolectric with the engine stand-in, and plays its user through the update check and the
 * agreement to the game view, printing what each step shows and what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    @Test
    public void start() {
        gog2Activity game = launch().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown instanceof AlertDialog) {
            System.out.println("Update dialog: " + message((AlertDialog) shown) + " " + gog2Activity.downloadUrl);
            return;
        }
        if (shown instanceof ecClauseDialog) {
            System.out.println("Agreement dialog: " + game.getString(R.string.agreement_text));
            System.out.println("Ticks \"" + game.getString(R.string.agreement_check) + "\" and taps " + game.getString(R.string.agree));
            answerAgreement(true, R.id.agree);
            until(() -> view() != null);
        }
        System.out.println("Game view: " + view().getLayoutParams().width + "x" + view().getLayoutParams().height);
        for (String call : engine()) System.out.println("Engine got: " + call);
    }
}
