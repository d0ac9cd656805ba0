/*
 * Each test starts gog2Activity through Game.play(), which accepts the agreement and waits for the
 * game view. It then calls the activity as the engine would, either directly or through Game.call
 * by reflection. Results are checked in one of two places: the latest dialog, or the calls that
 * the engine side logged under the tag read by Game.engine(). Work posted to ecHandler runs on the
 * main looper, so tests call idle() or until() before they assert. Static state such as PayTask's
 * paid flag and gog2Activity.downloadUrl outlives a single test.
 */
package com.lanmerix.gog2;

import static com.lanmerix.gog2.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the engine calls in the activity: edit boxes, dialogs, the device id, purchases. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
    @After
    public void unpaid() {
        // paid is static, so a test that sets it to true would otherwise make the next test's
        // payments succeed.
        setField(PayTask.class, "paid", false);
    }

    @Test
    public void everyEditInABoxSendsItsWholeTextAndCleaningKeepsBox1() {
        gog2Activity game = play().get();
        String[] opens = {"OpenKeyboard", "OpenKeyboardId", "OpenKeyboardName"};
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3};
        // opens[i] pairs with ids[i], so each opener must fill and show its own box; the engine
        // must receive the whole text, "name0!", and not just the appended "!".
        for (int i = 0; i < 3; i++) {
            call(game, opens[i], "name" + i);
            EditText box = game.findViewById(ids[i]);
            assertEquals(View.VISIBLE, box.getVisibility());
            assertEquals("name" + i, box.getText().toString());
            box.append("!");
            untilEngineGot("EditBoxChanged(\"name" + i + "!\")");
        }
        // Afterwards only boxes 2 and 3 are empty, while box 1 keeps "name0!".
        game.cleanEditText();
        assertEquals("name0!", ((EditText) game.findViewById(R.id.editText1)).getText().toString());
        assertEquals("", ((EditText) game.findViewById(R.id.editText2)).getText().toString());
        assertEquals("", ((EditText) game.findViewById(R.id.editText3)).getText().toString());
    }

    @Test
    public void engineDialogsShowTheirTextAndComplainConfirmExits() {
        gog2Activity game = play().get();
        game.LowPerformanceDialog("提示", "low");
        assertEquals("low", message(latestAlert()));
        game.NoticeDialog("notice");
        assertEquals("notice", message(latestAlert()));
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(latestAlert().isShowing());

        // Set by hand because play() skips any update check; the positive button must then open
        // this URL as ACTION_VIEW.
        gog2Activity.downloadUrl = "http://localhost:18480/gog2.apk";
        game.DownLoadDialog("get");
        click(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:18480/gog2.apk", opened.getDataString());

        game.showMessage("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        game.ComplainDialog("提示", "complain");
        assertEquals("complain", message(latestAlert()));
        // clickExits turns System.exit into a SecurityException, so true means that confirming the
        // complaint ends the process.
        assertTrue(clickExits(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void emulatorDisableShowsTheDialogOfEachServiceAndNothingElse() {
        gog2Activity game = play().get();
        // Values 1 and 2 reach the UI thread through ecHandler messages 0x66 and 0x67, hence
        // idle(); value 3 must leave the last dialog in place.
        call(game, "EmulatorDisable", 1);
        idle();
        assertEquals("模拟器等设备不支持云存档服务", message(latestAlert()));
        call(game, "EmulatorDisable", 2);
        idle();
        assertEquals("模拟器等设备不支持应用内付费。", message(latestAlert()));
        AlertDialog last = latestAlert();
        call(game, "EmulatorDisable", 3);
        idle();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void copyUuidPutsTheIdOnTheClipboard() {
        gog2Activity game = play().get();
        game.CopyUUID("device-42");
        // CopyUUID goes through handler message 0x68, so the clipboard is only set once the looper
        // has run.
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void purchaseCancelSendsMinusOneForTheOrder() {
        gog2Activity game = play().get();
        game.StartPurchase("order-7", 2);
        // Catalogue id 2 is row 1, so the price and name in the message come from GoG2_Items[1].
        assertEquals("确定要花费" + ecHandler.GoG2_Items[1][1] + "购买" + ecHandler.GoG2_Items[1][0] + "吗？",
                message(latestAlert()));
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling reports -1 together with the order id that StartPurchase was given.
        untilEngineGot("PurchaseSuccess(-1, \"order-7\")");
    }

    @Test
    public void purchaseWithoutAlipaySendsMinusOneAndOffersTheDownload() {
        gog2Activity game = play().get();
        game.StartPurchase("order-8", 1);
        click(DialogInterface.BUTTON_POSITIVE);
        // With no Alipay package on the device, confirming reports -1, and the download offer
        // follows once the looper runs.
        untilEngineGot("PurchaseSuccess(-1, \"order-8\")");
        idle();
        assertEquals("尚未安装支付宝App，请前往支付宝官网下载", message(latestAlert()));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.alipay.com", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void purchaseThroughAlipaySendsTheCatalogueIdOnlyWhenPaid() {
        gog2Activity game = play().get();
        // Puts Alipay's package on the device so that confirming goes on to pay through PayTask.
        install("com.eg.android.AlipayGphone");
        game.StartPurchase("order-9", 3);
        click(DialogInterface.BUTTON_POSITIVE);
        // With paid false, the result status is not "9000", so alipayHandler reports -1.
        untilEngineGot("PurchaseSuccess(-1, \"order-9\")");

        setField(PayTask.class, "paid", true);
        game.StartPurchase("order-10", 3);
        click(DialogInterface.BUTTON_POSITIVE);
        // With paid true, the answer carries catalogue id 3 for the new order.
        untilEngineGot("PurchaseSuccess(3, \"order-10\")");
    }
}
