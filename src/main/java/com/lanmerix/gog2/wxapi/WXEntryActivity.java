package com.lanmerix.gog2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmerix.gog2.R;
import com.lanmerix.gog2.gog2Activity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in. Started by the game (IntentFrom "ecGame") it asks WeChat to sign in; started
 * by WeChat it hands WeChat's answer to the SDK, which calls onResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static Activity mActivity;
    private IWXAPI mApi;

    public static Activity GetActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        String appId = getString(R.string.wechat_app_id);
        mApi = WXAPIFactory.createWXAPI(this, appId, false);
        mApi.registerApp(appId);
        if ("ecGame".equals(getIntent().getStringExtra("IntentFrom"))) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "gog2";
            mApi.sendReq(req);
        } else {
            mApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** Success goes to the game, which closes this activity; any other answer closes it here. */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            gog2Activity.GetGameActivity().WeChatLoginFinish(resp.openId);
        } else {
            finish();
        }
    }
}
