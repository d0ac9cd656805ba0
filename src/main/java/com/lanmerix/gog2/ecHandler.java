package com.lanmerix.gog2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the engine's requests on the UI thread: the emulator dialogs (0x66, 0x67), the device id
 * on the clipboard (0x68), the Alipay download offer (0x69), Alipay payments and sign-in.
 */
public class ecHandler extends Handler {
    /** The catalogue: rows of {name, price}; catalogue id n is row n-1. Ids 1 to 5 pay through Alipay. */
    public static final String[][] GoG2_Items = {
            {"商品1", "6元"},
            {"商品2", "30元"},
            {"商品3", "68元"},
            {"商品4", "128元"},
            {"商品5", "328元"},
    };

    private final gog2Activity mActivity;

    /** Gets Alipay's answers (msg.obj, the result map) and reports them for the stored order id. */
    public final Handler alipayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Map<?, ?> result = (Map<?, ?>) msg.obj;
            gog2Activity.ResPurchase("9000".equals(result.get("resultStatus")) ? gog2Activity.Purchase_Index : -1);
        }
    };

    public ecHandler(gog2Activity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x66:
                mActivity.EmulatorDisableDialog(1);
                break;
            case 0x67:
                mActivity.EmulatorDisableDialog(2);
                break;
            case 0x68:
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("UUID", (String) msg.obj));
                Toast.makeText(mActivity, mActivity.getString(R.string.uuid_copied, msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case 0x69:
                mActivity.AlipayInstallDialog();
                break;
        }
    }

    /** Pays for catalogue item ProductId through Alipay, off the UI thread. */
    public void AlipayPurchase(int ProductId) {
        final String orderInfo = alipayOrder(GoG2_Items[ProductId - 1]);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                alipayHandler.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }

    /** Starts WeChat sign-in on the UI thread; Login() comes from the engine's thread. */
    public void doLogin() {
        post(new Runnable() {
            @Override
            public void run() {
                mActivity.wxSignIn();
            }
        });
    }

    /** The app payment order for the stored order id, as Alipay's order string. */
    private String alipayOrder(String[] item) {
        try {
            JSONObject biz = new JSONObject();
            biz.put("out_trade_no", gog2Activity.SET_ORDER_ID);
            biz.put("subject", item[0]);
            biz.put("total_amount", item[1].replace("元", ""));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            return "app_id=" + mActivity.getString(R.string.alipay_app_id)
                    + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&timestamp=" + URLEncoder.encode(timestamp, "UTF-8") + "&version=1.0";
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
