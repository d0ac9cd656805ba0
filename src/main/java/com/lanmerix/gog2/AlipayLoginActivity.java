package com.lanmerix.gog2;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * Signs in through Alipay off the UI thread. A signed-in user goes to the game through
 * AlipayLoginFinish; the activity closes in every case.
 */
public class AlipayLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String authInfo = "apiname=com.alipay.account.auth&app_id=" + getString(R.string.alipay_app_id)
                + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&pid=" + getString(R.string.alipay_pid)
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask(AlipayLoginActivity.this).authV2(authInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String userId = "9000".equals(result.get("resultStatus")) ? userId(result.get("result")) : null;
                        if (userId != null) gog2Activity.GetGameActivity().AlipayLoginFinish(userId);
                        finish();
                    }
                });
            }
        }).start();
    }

    /** The user_id field of Alipay's answer, "k1=v1&k2=v2...", or null. */
    private static String userId(String result) {
        for (String field : result.split("&")) {
            if (field.startsWith("user_id=")) return field.substring("user_id=".length()).replace("\"", "");
        }
        return null;
    }
}
