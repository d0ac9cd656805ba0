/*
 * Checks WeChat and Alipay sign-in: a missing app gives a toast, and a successful answer passes
 * the account id, prefixed by provider, to the engine's login call. A failed link names the other
 * provider in an alert. AuthTask's static userId decides whether authV2 answers "9000" or "6001",
 * so the tests set it by reflection and clear it after each test.
 */
package com.lanmerix.gog2;

import static com.lanmerix.gog2.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.AuthTask;
import com.lanmerix.gog2.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in through WeChat and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void signedOut() {
        // userId is static, so without this reset later tests would get "9000" answers too.
        setField(AuthTask.class, "userId", null);
    }

    private static long logins() {
        // Counts login calls, so the tests can show that a cancel or "6001" answer added none and
        // each success added one.
        return engine().stream().filter(call -> call.startsWith("nativeGameLoginSuccess")).count();
    }

    @Test
    public void withoutTheAppsAToastSaysSo() {
        gog2Activity game = play().get();
        game.wxSignIn();
        assertEquals("微信app未安装", ShadowToast.getTextOfLatestToast());
        game.AlipaySignIn();
        assertEquals("支付宝app未安装", ShadowToast.getTextOfLatestToast());
        // With neither app installed, no activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void weChatSuccessSignsTheEngineInAndLinkFailureNamesAlipay() {
        gog2Activity game = play().get();
        install("com.tencent.mm");
        game.Login();
        // Runs posted main-looper work so the activity that Login() starts is recorded before it
        // is read.
        idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());

        WXEntryActivity weChat = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChat.onResp(answer);
        assertTrue(weChat.isFinishing());

        // A fresh activity is built from the same intent because the first one has already
        // finished.
        weChat = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.openId = "o-42";
        weChat.onResp(answer);
        assertTrue(weChat.isFinishing());
        // The openId "o-42" arrives with the "wx" prefix and an empty second argument.
        untilEngineGot("nativeGameLoginSuccess(\"wxo-42\", \"\")");
        // Exactly one login shows the earlier cancel sent none.
        assertEquals(1, logins());

        game.AccountLoginFailed("linked");
        idle();
        assertEquals("关联失败，这可能是因为已经关联了支付宝！", message(latestAlert()));
    }

    @Test
    public void alipaySignInSendsTheUserOnlyWhenSignedInAndLinkFailureNamesWeChat() {
        gog2Activity game = play().get();
        install("com.eg.android.AlipayGphone");
        game.AlipaySignIn();
        Intent started = shadowOf(game).getNextStartedActivity();
        AlipayLoginActivity alipay = Robolectric.buildActivity(AlipayLoginActivity.class, started).setup().get();
        // With no userId, authV2 answers "6001", so the activity finishes without a login.
        until(alipay::isFinishing);

        // authV2 now answers "9000" with user_id=2088-7, which reaches the engine as "al2088-7".
        setField(AuthTask.class, "userId", "2088-7");
        AlipayLoginActivity signedIn = Robolectric.buildActivity(AlipayLoginActivity.class, started).setup().get();
        until(signedIn::isFinishing);
        untilEngineGot("nativeGameLoginSuccess(\"al2088-7\", \"\")");
        assertEquals(1, logins());

        game.AccountLoginFailed("linked");
        idle();
        assertEquals("关联失败，这可能是因为已经关联了微信！", message(latestAlert()));
    }
}
