package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's AuthTask (Alipay's SDK isn't served here): the one call that the game
 * makes. It signs nobody in: every answer is "6001", not signed in. Only code among the tests
 * sets userId (by reflection), to play a sign-in that went through for that Alipay user.
 */
public class AuthTask {
    private static String userId;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", userId != null ? "9000" : "6001");
        result.put("result", userId != null ? "result_code=200&user_id=" + userId : "");
        return result;
    }
}
