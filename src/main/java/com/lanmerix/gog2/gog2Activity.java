/*
 * Hosts the game: it loads the native library, measures the usable screen area, runs an update
 * check and a one-time agreement dialog, and then adds a GL surface view sized to that area.
 * Native game code runs on the GL thread. Java forwards back-key presses, scroll wheel, text
 * edits, lifecycle pause and resume, login results and purchase results to it by queuing static
 * native calls through mGLView.queueEvent. Methods the game calls back into show dialogs and soft
 * keyboards, or hand login and payment work to ecHandler and other activities. Static fields hold
 * the one live instance, so onCreate must store it before any static getter or dialog helper is
 * used.
 */
package com.lanmerix.gog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanmerix.gog2.wxapi.WXEntryActivity;
import com.lanmerix.lib.CheckUpdate;
import com.lanmerix.lib.CheckVersion;
import com.lanmerix.lib.ecApk;
import com.lanmerix.lib.ecBitmap;
import com.lanmerix.lib.ecDevice;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.privacy.ecClauseDialog;

/**
 * Single game activity whose statics expose itself, its size and its purchase state to native code
 * and helper classes. Events are queued onto the GL thread, while dialogs and widgets are always
 * touched on the UI thread.
 */
public class gog2Activity extends Activity {
    /**
     * Log tag passed to ecLogUtil for lifecycle and orientation messages.
     */
    private static String TAG = gog2Activity.class.getSimpleName();

    /**
     * Cutout size reported by ecScreenInfo; stored just before the game view is shown and read
     * through GetScreenCutout.
     */
    private static int mScreenCutout;
    /**
     * Game view size: the smaller of the layout size and the reported screen size on each axis,
     * assigned again by Show_Game_View.
     */
    private static int mGameViewWidth, mGameViewHeight;
    /**
     * Set to the current instance in onCreate; the static getters below only cast it, so calling
     * them before onCreate yields null.
     */
    private static Object objectActivity;
    private static ecGLSurfaceView mGLView;
    protected static Object objectContext;
    public static CheckVersion version;
    /**
     * Order id of the purchase in progress; ResPurchase sends it back to native along with the
     * result status.
     */
    public static String SET_ORDER_ID = "";
    /**
     * -1 until StartPurchase stores a 1-based catalog id; PurchaseConfirmDialog subtracts one to
     * index ecHandler.GoG2_Items.
     */
    public static int Purchase_Index = -1;
    public static gog2Activity GetGameActivity(){return (gog2Activity)objectActivity;}
    public static Activity GetActivity() {return (Activity)objectActivity;}
    public static Context GetContext() {return (Context)objectContext;}
    public static Object rtnActivity() {return objectActivity;}
    /**
     * Read by DownLoadDialog at the moment it builds its dialog; null until some caller assigns
     * it.
     */
    public static String downloadUrl = null;
    public static String openUrl;
    /**
     * Hidden text fields that act as input sources for the game's edit boxes; each forwards its
     * full text to native through EditBoxChanged.
     */
    EditText input1, input2, input3;//input3 for roleName
    public static String SetVersionName;
    public static String PACKAGE_NAME;
    public ecApk  mApkInfo;
    public static String ScreenDetail = "";
    static String apkDir, dataDir;
    static String GetEditText;
    /**
     * Chooses between immersive-sticky and plain fullscreen flags in hideSystemUI.
     */
    private boolean mTransNav = true;
    View mDecorView;
    public String mPackageName;
    /**
     * Receives Messages whose what codes are sent from this class, and runs the login and payment
     * calls.
     */
    public static ecHandler m_ecHandler;
    protected static ecNative mNative;
    static {
        System.loadLibrary("lanmerix");
    }
    /**
     * Built during field initialisation, before onCreate runs.
     */
    ecDevice deviceInfo = new ecDevice(this);

    public static int GetScreenCutout() {
        return mScreenCutout;
    }
    public static int GetGameViewWidth() {
        return mGameViewWidth;
    }
    public static int GetGameViewHeight() {
        return mGameViewHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off debug output from ecLogUtil for the whole app.
        ecLogUtil.SetDebugMode(false);
        // The statics must be set first, because CheckUpdate and the agreement dialog created
        // later reach the activity only through GetGameActivity and GetContext.
        objectActivity  = this;
        objectContext   = this;

        final ecScreenInfo screenInfo = new ecScreenInfo(this);
        // Short-edges mode lets the window extend into a display cutout on the short edges, which
        // is why the cutout size is measured and stored.
        screenInfo.SetDisplayCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        setContentView(R.layout.background);
        input1 = findViewById(R.id.editText1);
        input2 = findViewById(R.id.editText2);
        input3 = findViewById(R.id.editText3);//roleName
        // mApkInfo must exist before setPackageName below, because that method reads the version
        // name from it.
        m_ecHandler = new ecHandler(this);
        mNative = new ecNative();
        mApkInfo = new ecApk(this);
        ecBitmap.setContext(this);

        //Hide the system UI again 3 seconds after its visibility changes
        mDecorView = getWindow().getDecorView();
        // Any change to system bar visibility, such as a user swipe revealing the bars, schedules
        // hideSystemUI 3000 ms later so the bars hide again.
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUI();
                    }
                }, 3 * 1000);
            }
        });

        // KitKat or Higher
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  {
            // Translucent navigation on API 19 and above lets the layout draw behind the
            // navigation bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	    }
        PACKAGE_NAME = getApplication().getPackageName();
        // Sends asset and data paths to native code; it throws if the package lookup fails, which
        // ends startup.
        setPackageName(this, PACKAGE_NAME);

        //ScreenInfo
        final RelativeLayout relativeLayout = findViewById(R.id.mainLayout);
        // The startup chain runs in this order: screen info ready, then the UI thread, then the
        // update check, then a 300 ms delay, then size calculation, then the agreement, then
        // Show_Game_View.
        screenInfo.GetScreenInfo(relativeLayout, new ecScreenInfo.OnScreenInfoReadyListener() {
            @Override
            public void OnScreenInfoReady(final int screenWidth,
                                          final int screenHeight,
                                          final int  displayCutout,
                                          final int  danmu,
                                          final int  statusHeight ) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CheckUpdate(gog2Activity.GetGameActivity()).StartCheckUpdate(new CheckUpdate.CheckUpdateFinishedListener() {
                                    public void CheckUpdateFinished() {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // For example, a layout of 2340x1080 with a reported
                                                // screen of 2400x1080 gives a game view of
                                                // 2340x1080.
                                                mGameViewWidth  = Math.min(relativeLayout.getWidth() , screenWidth );
                                                mGameViewHeight = Math.min(relativeLayout.getHeight(), screenHeight);
                                                mScreenCutout   = displayCutout;
                                    /* Show Agreement -> Show_Game_View() */
                                                ecClauseDialog clauseDialog = new ecClauseDialog(
                                                        gog2Activity.GetContext(), R.layout.game_agreement_dialog, new int[]{R.id.agree, R.id.disagree});
                                                // isShowClauseDialog returns true once consent has
                                                // been saved, so a returning user goes straight to
                                                // the game view.
                                                if (!clauseDialog.isShowClauseDialog()) {
                                                    clauseDialog.show();
                                                    clauseDialog.setOnClickListener(new ecClauseDialog.ClauseListener() {
                                                        @Override
                                                        public void onClickAgree(View v, ecClauseDialog dialog, boolean check) {
                                                            // The agree button proceeds only when check is true;
                                                            // otherwise the click is ignored and the dialog
                                                            // stays open. Any other button id ends the activity.
                                                            if (v.getId() == R.id.agree) {
                                                                if (!check) return;
                                                                dialog.cancel();
                                                                // Saving the consent here is what makes
                                                                // isShowClauseDialog skip the dialog on later
                                                                // launches.
                                                                dialog.SavePrivacyInfo();
                                                                // The inputs are hidden while the GL view is
                                                                // created; Show_Game_View makes them visible again
                                                                // 3000 ms later.
                                                                input1.setVisibility(View.INVISIBLE);
                                                                input2.setVisibility(View.INVISIBLE);
                                                                input3.setVisibility(View.INVISIBLE);
                                                                Show_Game_View(mGameViewWidth, mGameViewHeight);
                                                            } else {
                                                                finish();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    input1.setVisibility(View.INVISIBLE);
                                                    input2.setVisibility(View.INVISIBLE);
                                                    input3.setVisibility(View.INVISIBLE);
                                                    Show_Game_View(mGameViewWidth, mGameViewHeight);
                                                }

                                            }
                                        }, 300);
                                    }
                                });
                            }
                        });
                }
        });
    }

    /**
     * Adds the GL view centred in mainLayout at the given size, so a size smaller than the layout
     * leaves borders around it. From this point mGLView is non-null, and the forwarding methods
     * start to act.
     */
    public void Show_Game_View(int width, int height) {
        mGameViewWidth  = width;
        mGameViewHeight = height;
        // Marks the app as running before the surface view and its renderer start.
        ecRender.isAppRunning = true;
        mTransNav = true;

        mGLView = new ecGLSurfaceView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        mainLayout.addView(mGLView, layoutParams);

        // The Handler belongs to the UI thread's looper; after 3000 ms the three inputs become
        // visible again.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                input1.setVisibility(View.VISIBLE);
                                input2.setVisibility(View.VISIBLE);
                                input3.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 3 * 1000);

	    // Keeps the screen on from the time the game view exists.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows an information dialog that cannot be cancelled; its only button closes it.
     */
    protected void LowPerformanceDialog(String Title, String Content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(Content);
        dialog.setTitle(Title);
        dialog.setCancelable(false);

        dialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Unlike the dialog above, confirming here ends the whole process through System.exit(0).
     */
    protected void ComplainDialog(String Title, String Content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(Content);
        dialog.setTitle(Title);
        dialog.setCancelable(false);

        dialog.setPositiveButton("确认",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        dialog.create().show();
    }

    public void showMessage(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is built with GetContext(), and the context argument is used only to start the
     * view intent. Confirming opens url in a viewer and then ends the process.
     */
    public static void showUpdateDialog(final Context context, final String url) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(GetContext());
        dialog.setMessage("发现新版本，请点击确定下载！");
        dialog.setTitle("提示");
        dialog.setCancelable(false);

        dialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        System.exit(0);
                    }
                });

        dialog.create().show();
    }

    /**
     * On API 14 to 18 the bars can only be dimmed with low profile. On API 19 and above, immersive
     * sticky hides both bars and lets a swipe show them only briefly.
     */
    public void hideSystemUI() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mTransNav) {
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Reapplies the hidden bars each time the window regains focus, for example after a dialog
     * closes.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Long presses are consumed with no action. The back key is always consumed, even before
        // the game view exists, so it never closes the activity; when the view exists it goes to
        // DeviceBackKey on the GL thread.
        if (event.isLongPress()) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(null !=mGLView)
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        gog2Activity.DeviceBackKey();
                    }
                });
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ecLogUtil.ecLogInfo(TAG,"Life Cycle: onStart");
    }

    public void onPause() {
        super.onPause();
        ecLogUtil.ecLogInfo(TAG,"Life Cycle: onPause");
        // Before Show_Game_View runs, pausing does nothing to native state or music.
        if (null != mGLView) {
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread, where the native game state is used.
                    nativePause();
                }
            });
            ecNative.pauseBackgroundMusic();
            ecRender.isAppRunning = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ecLogUtil.ecLogInfo(TAG,"Life Cycle: onResume");

        if (null != mGLView) {
            // The flag is restored before nativeResume is queued, so the renderer is marked
            // running again as soon as it resumes.
            ecRender.isAppRunning = true;
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeResume();
                }
            });
            ecNative.resumeBackgroundMusic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and callback on the handler's alipayHandler, so none is
        // delivered after the activity is destroyed.
        if(null!= m_ecHandler) {
            m_ecHandler.alipayHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    	// Ends the process after destruction, so the static fields above never carry over into a
    	// new instance.
    	System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)  {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Landscape");
        }
        else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Portrait");
        }
    }

    /**
     * Shows input1 with the given text on the UI thread, with the cursor after the text (for
     * "abc", selection 3). It then toggles the soft keyboard and forwards every later edit to
     * native code.
     */
    private void OpenKeyboard(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input1.setVisibility(View.VISIBLE);
                input1.requestFocus();
                input1.setText(text);
                input1.setSelection(text.length());
            }
        });
        InputMethodManager imm =
                (InputMethodManager)input1.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        if (imm != null && imm.isActive()) { imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);}
        input1.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on the UI thread; queueEvent passes the work to the GL
                // thread. The runnable reads the field's whole current text when it runs, not the
                // change.
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        EditBoxChanged(input1.getText().toString());
                    }

                });
            }

        });
    }

    /**
     * Same flow as OpenKeyboard, but for input3, the role-name field.
     */
    private void OpenKeyboardName(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input3.setVisibility(View.VISIBLE);
                input3.requestFocus();
                input3.setText(text);
                input3.setSelection(text.length());
            }
        });
        InputMethodManager imm =
                (InputMethodManager)input3.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) { imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);}
        input3.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        EditBoxChanged(input3.getText().toString());
                    }
                });
            }
        });
    }

    /**
     * Same flow as OpenKeyboard, but for input2.
     */
    private void OpenKeyboardId(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input2.setVisibility(View.VISIBLE);
                input2.requestFocus();
                input2.setText(text);
                input2.setSelection(text.length());
            }
        });
        InputMethodManager imm =
                (InputMethodManager)input2.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) { imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);}
        input2.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        EditBoxChanged(input2.getText().toString());
                    }

                });
            }

        });
    }

    /**
     * Clears only input2 and input3; input1 keeps its text.
     */
    public void cleanEditText() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input2.setText("");
                input3.setText("");
            }

        });
    }

    /**
     * Hides the soft keyboard using input1's window token; nothing happens when the input method
     * manager is not active.
     */
    public void CloseKeyboard()
    {
        final InputMethodManager imm = (InputMethodManager)input1.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    input1.requestFocus();
                    imm.hideSoftInputFromWindow(input1.getWindowToken(), 0);
                }
            });
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only pointer-class sources such as a mouse are handled here. A vertical scroll sends its
        // AXIS_VSCROLL value, which is positive when scrolling up, to native code.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    // Copied into a final local because the runnable runs later on the GL thread,
                    // when the event object may already have been reused.
                    final float event_scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    if(null !=mGLView)
                        mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                gog2Activity.MouseScrollWheel(event_scroll);

                            }
                        });
                    // The scroll is consumed even when mGLView is still null.
                    return true;
            }
        }

        return super.onGenericMotionEvent(event);
    }
/********************************************************************************/
    protected void AlipayInstallDialog() {
        // Confirm opens a website through ecNative.showWebsite; cancel only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("尚未安装支付宝App，请前往支付宝官网下载");
        dialog.setTitle("提示");
        dialog.setCancelable(false);

        dialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface imp, int whichButton) {
                        ecNative.showWebsite("https://www.alipay.com");
                    }
                });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Stores the order and catalog id in statics before switching to the UI thread, so the dialog
     * and the later ResPurchase read the same values.
     */
    public void StartPurchase(String orderId, int PickCatalogId) {
        Purchase_Index = PickCatalogId;//GoG2_Items[] index + 1
        SET_ORDER_ID = orderId;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseConfirmDialog(Purchase_Index);    // Show Dialog
            }
        });
    }

    public void PurchaseConfirmDialog(final int ProductId) {
        // The catalog id is 1-based: id 1 reads row 0, where column 1 holds the price and column 0
        // the product name.
        String price = ecHandler.GoG2_Items[ProductId-1][1];
        String productName = ecHandler.GoG2_Items[ProductId-1][0];

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确定要花费"+price+"购买"+productName+"吗？");
        dialog.setTitle("提示");
        dialog.setCancelable(false);

        dialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface imp, int whichButton) {
                        // When the payment app is installed, ids 1 to 5 go to AlipayPurchase;
                        // larger ids reach no call in this branch.
                        if (ecDevice.isInstall(gog2Activity.this, "com.eg.android.AlipayGphone")) {
                            if (ProductId <= 5) {
                                m_ecHandler.AlipayPurchase(ProductId);
                            }
                        } else {
                            // When the app is missing, status -1 is reported to native code first,
                            // then message 0x69 with obj 5 goes to the handler.
                            ResPurchase(-1);
                            Message msg = new Message();
                            msg.what = 0x69;
                            msg.obj = 5;
                            m_ecHandler.sendMessage(msg);
                        }
                    }
                });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling reports status -1 to native code with the stored order id.
                ResPurchase(-1);
            }
        });
        dialog.create().show();
    }

    /**
     * Implemented in the native library loaded above; the callers in this class invoke them on the
     * GL thread through queueEvent.
     */
    public static native void nativeDone();
    public static native void nativePause();
    public static native void nativeResume();
    public static native void MouseScrollWheel(float wheel_delta);
    public static native void EditBoxChanged(String value);
    public static native void DeviceBackKey();
    public static native void PurchaseSuccess(final int payment, String orderID);
    /**
     * Queues PurchaseSuccess on the GL thread. SET_ORDER_ID is read when the runnable runs, not
     * when it is queued, and mGLView must already exist.
     */
    public static void ResPurchase(final int Status) {
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                PurchaseSuccess(Status, SET_ORDER_ID);
            }
        });
    }
    public static native void nativeGameLoginSuccess(String game_userId, String rolename);
    public static native void nativeSetPaths(Context actContext, final AssetManager assetManager, String packageName, String language);
    /**
     * Looks up the package's ApplicationInfo and passes its dataDir to nativeSetPaths as the path
     * argument, with a fixed language folder name. An unknown package throws a RuntimeException,
     * which aborts startup.
     */
    protected void setPackageName(Context context, String packageName) {
        this.mPackageName = packageName;
        ApplicationInfo appInfo = null;
        try {
            appInfo = getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        } catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        // Stores the version name from mApkInfo in a static field before the native paths are set.
        SetVersionName = mApkInfo.getVersionName();

        nativeSetPaths(context, getResources().getAssets(), appInfo.dataDir, "zh_CN.lproj");
    }

    /**
     * Delegates to ecHandler, which was created in onCreate.
     */
    public void Login() {
        m_ecHandler.doLogin();
    }

    public void onLoginClicked()
    {
    }

    public void initLogin() {
    }

    public static void onLogoutClicked() {
    }

    private void showInToast(String string) {
        // Shows a short toast, unlike showMessage, which uses LENGTH_LONG.
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each Disable value maps to its own what code and obj: 1 sends 0x66 with obj 2, and 2 sends
     * 0x67 with obj 3. Any other value sends nothing.
     */
    private void EmulatorDisable(final int Disable) {
        Message msg = new Message();
        if(Disable == 1) {
            // 1->Save Cloud Code
            msg.what = 0x66;
            msg.obj = 2;
            m_ecHandler.sendMessage(msg);
        }
        if(Disable == 2) {
            // 2->Debug Emulator In-App Billing
            msg.what = 0x67;
            msg.obj = 3;
            m_ecHandler.sendMessage(msg);
        }
    }

    /**
     * Picks the message text by Disable: 1, 2, or a general text for any other value; the only
     * button closes the dialog.
     */
    public void EmulatorDisableDialog(final int Disable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (Disable == 1) {
            dialog.setMessage("模拟器等设备不支持云存档服务");
        } else if (Disable == 2) {
            dialog.setMessage("模拟器等设备不支持应用内付费。");
        } else {
            dialog.setMessage("模拟器等设备不支持。");
        }
        dialog.setTitle("提示");
        dialog.setCancelable(false);

        dialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        dialog.create().show();
    }

    public void DownLoadDialog(String message) {
        // Copies downloadUrl when the dialog is built, so a later change to the static does not
        // alter where an open dialog leads.
        final String url = downloadUrl;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setTitle("提示");
        dialog.setCancelable(false);

        dialog.setPositiveButton("下载",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ecNative.showWebsite(url);
                        dialog.dismiss();
                    }
                });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public void NoticeDialog(String message) {
        // Plain notice with one button that closes it; the dialog cannot be cancelled.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setTitle("提示");
        dialog.setCancelable(false);

        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Passes the identifier string to ecHandler under what code 0x68.
     */
    public void CopyUUID(String deviceUniqueIdentifier) {
        Message msg = new Message();
        msg.what = 0x68;
        msg.obj = deviceUniqueIdentifier;
        m_ecHandler.sendMessage(msg);
    }

    /**
     * Returns 0 when the package lookup fails, so callers cannot tell a failure from a version
     * code of 0.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            code = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

///////////////////////////////// WECHAT LOGIN ///////////////////////////////
    public void wxSignIn() {
        // When the app is missing, a toast is shown on the UI thread; otherwise WXEntryActivity
        // starts with IntentFrom set to "ecGame".
        if (!ecDevice.isInstall(GetContext(), "com.tencent.mm")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(gog2Activity.this, "微信app未安装", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("IntentFrom", "ecGame");
            startActivity(intent);
        }
    }

    /**
     * Records the account type for AccountLoginFailed, prefixes the id (openid "abc" becomes
     * "wxabc"), closes the entry activity, and reports the login to native code with an empty role
     * name.
     */
    public void WeChatLoginFinish(String openid) {
        mTempAccountType = AccountType.ACCOUNT_WECHAT;
        ecLogUtil.ecLogDebug("GOG2-WX->Sign in: openid", openid);
        final String playerId = "wx" + openid;
        WXEntryActivity.GetActivity().finish();
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeGameLoginSuccess(playerId,"");
            }
        });

    }
//////////////////////////////// ALIPAY LOGIN /////////////////////////////////
    public void AlipaySignIn() {
        // Same check-then-launch flow as wxSignIn, but it starts AlipayLoginActivity.
        if (!ecDevice.isInstall(GetContext(), "com.eg.android.AlipayGphone")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(gog2Activity.this, "支付宝app未安装", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Intent intent = new Intent(this, AlipayLoginActivity.class);
            intent.putExtra("IntentFrom","ecGame");
            startActivity(intent);
        }
    }

    /**
     * Records the account type, then reports "al" plus user_id to native code; user id "123"
     * becomes "al123".
     */
    public void AlipayLoginFinish(String user_id) {
        mTempAccountType = AccountType.ACCOUNT_ALIPAY;
        final String playerId = "al" + user_id;
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeGameLoginSuccess(playerId, "");
            }
        });
    }
    /////////////////////////////// BIND FAILED //////////////////////////////////
    private enum AccountType {
        ACCOUNT_WECHAT, //微信
        ACCOUNT_ALIPAY  //支付宝
    }

    /**
     * Set only by WeChatLoginFinish and AlipayLoginFinish.
     */
    private AccountType mTempAccountType;
    /**
     * Builds and shows the failure dialog on the UI thread, with text chosen by mTempAccountType.
     */
    public void AccountLoginFailed(String reason) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(gog2Activity.this);

                switch (mTempAccountType) {
                    // A switch matches by value, so default is used only for constants not listed,
                    // even though it comes first in the source.
                    default:
                        dialog.setMessage("关联失败！");
                        break;
                    case ACCOUNT_ALIPAY:
                        dialog.setMessage("关联失败，这可能是因为已经关联了微信！");
                        break;
                    case ACCOUNT_WECHAT:
                        dialog.setMessage("关联失败，这可能是因为已经关联了支付宝！");
                        break;
                }

                dialog.setTitle("提示");
                dialog.setCancelable(false);

                dialog.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                dialog.create().show();
            }
        });
    }
}
