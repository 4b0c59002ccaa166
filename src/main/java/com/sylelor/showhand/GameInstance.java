package com.sylelor.showhand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.sylelor.GSDeviceInfo;
import com.obtario.measy.client.MeasyClient;
import com.sylelor.GSFacebook;
import com.sylelor.GSFunnel;
import com.sylelor.GSGameInstance;
import com.sylelor.GSPickers;
import com.sylelor.GSWebView;
import com.sylelor.GSWebViewBase;
import com.sylelor.android.royalshowhand.R;
import com.sylelor.engine.GameRenderer;
import com.sylelor.hockey.NativeCrashManager;
import com.sylelor.purchase.GSEasyToPay;
import com.sylelor.purchase.GSFortumo;
import com.sylelor.purchaseV3.ZenteFenIabHelper;
import com.sylelor.showhand.Communication.DataProcess;
import com.sylelor.showhand.Communication.GetHost;
import com.sylelor.showhand.Communication.Reconnector;
import com.sylelor.showhand.Data.LobbyInfo;
import com.sylelor.showhand.Data.PingData;
import com.zentefen.ToolBox.Base64Coder;
import com.zentefen.ToolBox.ZenteFenGCM;

import java.io.File;
import java.util.UUID;

/**
 * The launcher activity: it holds the engine's GL view and hands the shop's messages on.
 */
public class GameInstance extends Activity implements GSWebViewBase.IGSWebViewListener {
    private final static String TAG = "GameInstance";
    private static final String SP_KEY_PURCHASE_DATA = "purchase_data";
    private static final String EXTRA_GCM_NOTIFY_ID = "GCM_NOTIFY_ID";
    private static final String HOCKEY_APP_ID = "YOUR_HOCKEY_APP_ID";
    private static final String CRASH_DUMP_FOLDER = "dumps";

    /**
     * Read once, when the class loads.
     */
    public static final String DEVICE_STRING = GSDeviceInfo.getDeviceName();

    /**
     * Set in onCreate and never cleared; the static entry points use the last created activity.
     */
    private static GameInstance sharedInstance = null;

    /**
     * The shop's messages; they travel as Message.what = ordinal().
     */
    public enum ZenteFenMessages {
        PURCHASE_PROGRESS_SHOW,
        PURCHASE_GOOGLE_IAB_SETUP,
        PURCHASE_GOOGLE_IAB_RESULT,
        PURCHASE_TRY_TO_CONSUME,
        PURCHASE_MEASY_RESULT,
        PURCHASE_JSCMD_BROWSER,
        PURCHASE_JSCMD_SMSAPP,
        PURCHASE_JSCMD_AUTO_FETSMS,
        PURCHASE_JSCMD_GOOGLE_IAB,
        PURCHASE_NATIVE_GOOGLE_IAB,
        PURCHASE_JSCMD_MEASY,
        PURCHASE_JSCMD_DEL_PURCHASE,
        PURCHASE_JSCMD_CONSUME_PURCHASE,
        PURCHASE_JSCMD_GO_PLAY,
        PURCHASE_JSCMD_REQUEST_DRT,
        PURCHASE_JSCMD_SET_MONEY,
        PURCHASE_CLOSE_POPWINDOW,
        PURCHASE_OPEN_TEACHWINDOW,
        PURCHASE_NULL; // PURCHASE_NULL MUST be last enumeration

        /**
         * Any index out of range, including a negative one, gives PURCHASE_NULL instead of
         * throwing. The engine sends raw numbers, so new entries go before PURCHASE_NULL and the
         * order must match the engine's.
         */
        public static ZenteFenMessages valueOf(int index) {
            ZenteFenMessages tm;
            try {
                tm = values()[index];
            } catch (ArrayIndexOutOfBoundsException e) {
                tm = PURCHASE_NULL;
            }
            return tm;
        }
    }

    private Handler mHandler;
    private GLSurfaceView mGLSurfaceView;
    private GetHost mGetHost;
    private Reconnector mReconnector;
    private LobbyInfo mLobbyInfo;
    private PingData mPingData;
    private DataProcess mDataProcess;
    private PurchaseLayout mPurchaseLayout;
    private GSWebView mWebView;

    public static GameInstance getSharedInstance() {
        return sharedInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;

        // The handler runs on the main thread. A message is left unhandled (false) while
        // mPurchaseLayout is null.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return mPurchaseLayout != null && mPurchaseLayout.handleMessage(msg);
            }
        });

        mGLSurfaceView = new GLSurfaceView(this);
        // Asks for an OpenGL ES 2 context; GLSurfaceView requires this before setRenderer.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(new GameRenderer());
        FrameLayout contentView = new FrameLayout(this);
        contentView.addView(mGLSurfaceView);
        setContentView(contentView);

        GSGameInstance.getSharedInstance().init(mGLSurfaceView, this, this);
        // A long press on the GL view opens the context menu that GSPickers fills.
        registerForContextMenu(mGLSurfaceView);
        GSFacebook.setContext(this);
        ZenteFenGCM.start(this);

        // 引擎的當機紀錄：上次留下的先上傳
        String dumpPath = new File(getFilesDir(), CRASH_DUMP_FOLDER).getAbsolutePath();
        NativeCrashManager.setUpBreakpad(dumpPath);
        NativeCrashManager.handleDumpFiles(this, HOCKEY_APP_ID, dumpPath);
        // getStringExtra gives null when the activity was not launched from a notification.
        GSDeviceInfo.setNotifyID(getIntent().getStringExtra(EXTRA_GCM_NOTIFY_ID));

        // 遊戲上的網頁（預設隱藏）
        mWebView = new GSWebView(this);
        // FrameLayout draws later children on top, so the web view covers the GL view.
        contentView.addView(mWebView);

        mGetHost = new GetHost(this);
        mReconnector = new Reconnector();
        mLobbyInfo = new LobbyInfo();
        mPingData = new PingData();
        // A missing server setting reaches DataProcess as a null host and port 0.
        mDataProcess = new DataProcess(mGetHost.getGameServerHost(), mGetHost.getGameServerPort(), mPingData, mReconnector);
        mDataProcess.start();

        // 商城蓋在遊戲畫面上（預設隱藏）
        mPurchaseLayout = new PurchaseLayout(this);
        // Added last, so the shop lies over both the web view and the GL view.
        contentView.addView(mPurchaseLayout);
        // Posted, not called: setup runs after onCreate returns, with the layout already in place.
        mHandler.sendEmptyMessage(ZenteFenMessages.PURCHASE_GOOGLE_IAB_SETUP.ordinal());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSFunnel.onStartSession(this, getDeviceUUID());
        mPurchaseLayout.onResume();
        GSEasyToPay.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown runs in the reverse order of onResume.
        GSEasyToPay.onPause();
        mPurchaseLayout.onPause();
        GSFunnel.onEndSession(this, getDeviceUUID());
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The IAB helper sees the result first; a result it claims goes no further.
        ZenteFenIabHelper iabHelper = mPurchaseLayout.getIabHelper();
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == MeasyClient.REQUESTCODE_EXECUTE_TRX) {
            boolean success = resultCode == MeasyClient.TRX_RESULT_STATUS_SUCCESS;
            // arg1 is 1 on success and 0 on failure; obj is "" on success, else the error text.
            mHandler.obtainMessage(ZenteFenMessages.PURCHASE_MEASY_RESULT.ordinal(), success ? 1 : 0, 0,
                    success ? "" : getString(getMeasyErrorString(resultCode))).sendToTarget();
            return;
        }
        GSFortumo.onActivityResult(requestCode, resultCode, data);
        GSPickers.onActivityResult(requestCode, resultCode, data);
        GSFacebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        GSPickers.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // GSPickers gets the item first; super sees it only when GSPickers declines it.
        return GSPickers.onContextItemSelected(item) || super.onContextItemSelected(item);
    }

    /**
     * The text of a MEASY result code.
     */
    private static int getMeasyErrorString(int resultCode) {
        // Every code without its own text, including unknown ones, maps to the unknown-error text.
        switch (resultCode) {
            case MeasyClient.TRX_RESULT_ERROR_COUNTRY:
                return R.string.zentefen_purchase_measy_error_country;
            case MeasyClient.TRX_RESULT_ERROR_EMULATOR:
                return R.string.zentefen_purchase_measy_error_emulator;
            case MeasyClient.TRX_RESULT_ERROR_MSISDN_CONFIRM:
                return R.string.zentefen_purchase_measy_error_msisdnConfirm;
            case MeasyClient.TRX_RESULT_ERROR_NETWORK:
                return R.string.zentefen_purchase_measy_error_network;
            case MeasyClient.TRX_RESULT_ERROR_PAYMENT_NOT_SUPPORT:
                return R.string.zentefen_purchase_measy_error_notSupport;
            case MeasyClient.TRX_RESULT_ERROR_OP:
                return R.string.zentefen_purchase_measy_error_op;
            case MeasyClient.TRX_RESULT_ERROR_OVER_CREDIT:
                return R.string.zentefen_purchase_measy_error_overCredit;
            case MeasyClient.TRX_RESULT_ERROR_PARAM_INVALID:
                return R.string.zentefen_purchase_measy_error_paramInvalid;
            case MeasyClient.TRX_RESULT_STATUS_SYSTEM_UNAVAILABLE:
                return R.string.zentefen_purchase_measy_error_systemUnavailable;
            case MeasyClient.TRX_RESULT_ERROR_TRX_EXPIRED:
                return R.string.zentefen_purchase_measy_error_trxExpired;
            case MeasyClient.TRX_RESULT_ERROR_USER_AUTHORIZED:
                return R.string.zentefen_purchase_measy_error_userAuthorize;
            case MeasyClient.TRX_RESULT_STATUS_USER_CANCEL:
                return R.string.zentefen_purchase_measy_error_userCancel;
            default:
                return R.string.zentefen_purchase_measy_error_unknown;
        }
    }

    @Override
    protected void onDestroy() {
        ZenteFenGCM.stop(this);
        mWebView.onDestroy();
        mPurchaseLayout.onDestroy();
        mLobbyInfo.stopGetOnlineNumber();
        mPingData.end();
        // The link thread notices stop within one select pass and then closes the socket.
        mDataProcess.stop();
        super.onDestroy();
    }

    @Override
    public void sendString(String string) {
        DataProcess.sendString(string);
    }

    /**
     * The back key in the game's web view, when it does not go to the game: the web view closes.
     */
    @Override
    public void onKeyDownSwallowKeyNO() {
        // Hides the web view instead of passing the key on.
        mWebView.setIsVisible(false);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public GetHost getGetHost() {
        return mGetHost;
    }

    public Reconnector getReconnector() {
        return mReconnector;
    }

    public LobbyInfo getLobbyInfo() {
        return mLobbyInfo;
    }

    public PingData getPingData() {
        return mPingData;
    }

    public void runOnGLThread(Runnable r) {
        GSGameInstance.getSharedInstance().runOnGLThread(r);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private SharedPreferences getPreferences() {
        // The file is named after the package, so GSDeviceInfo can read the same keys.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Keeps the unfinished purchase; null clears it.
     */
    public void savePurchaseData(String data) {
        // commit writes before returning, so the data is on disk when this call ends.
        getPreferences().edit().putString(SP_KEY_PURCHASE_DATA, data).commit();
    }

    /**
     * The unfinished purchase, or null when none is kept.
     */
    public String loadPurchaseData() {
        return getPreferences().getString(SP_KEY_PURCHASE_DATA, null);
    }

    /**
     * Made once and kept where GSDeviceInfo.getUUID reads it (Base64Coder's alternate map).
     */
    public String getDeviceUUID() {
        String uuid = null;
        // The alternate map is on only for this read and the write below, then switched back.
        Base64Coder.setMapType(true);
        try {
            // Any exception while reading or decoding makes a new UUID and stores it encoded with
            // the alternate map.
            uuid = Base64Coder.decodeString(getPreferences().getString(GSDeviceInfo.SP_KEY_UUID, null));
        } catch (Exception e) {
            uuid = UUID.randomUUID().toString();
            getPreferences().edit().putString(GSDeviceInfo.SP_KEY_UUID, Base64Coder.encodeString(uuid)).commit();
        }
        Base64Coder.setMapType(false);
        return uuid;
    }

    /*
     * 引擎開啟商城的入口（引擎在 GL 執行緒呼叫，商城在 UI 執行緒執行）
     */
    public static void setPurchaseVisible(final int visibility) {
        // The engine calls these on the GL thread; runOnPurchaseLayout moves the work to the UI
        // thread.
        runOnPurchaseLayout(new PurchaseTask() {
            @Override
            public void run(PurchaseLayout purchaseLayout) {
                purchaseLayout.setIsVisible(visibility);
            }
        });
    }

    public static void setPurchaseMargins(final float left, final float top, final float right, final float bottom) {
        runOnPurchaseLayout(new PurchaseTask() {
            @Override
            public void run(PurchaseLayout purchaseLayout) {
                purchaseLayout.setWebViewMargins(left, top, right, bottom);
            }
        });
    }

    public static void initializePurchaseWeb() {
        runOnPurchaseLayout(new PurchaseTask() {
            @Override
            public void run(PurchaseLayout purchaseLayout) {
                purchaseLayout.initializeWeb();
            }
        });
    }

    public static void purchaseWebLoadURL(final String extra) {
        runOnPurchaseLayout(new PurchaseTask() {
            @Override
            public void run(PurchaseLayout purchaseLayout) {
                purchaseLayout.webViewLoadURL(extra);
            }
        });
    }

    public static void purchaseWebGoHome() {
        runOnPurchaseLayout(new PurchaseTask() {
            @Override
            public void run(PurchaseLayout purchaseLayout) {
                purchaseLayout.webviewGoHome();
            }
        });
    }

    /**
     * A shop message from the engine (PURCHASE_NATIVE_GOOGLE_IAB "sku,payload",
     * PURCHASE_TRY_TO_CONSUME, PURCHASE_OPEN_TEACHWINDOW, PURCHASE_CLOSE_POPWINDOW) with its value.
     */
    public static void sendPurchaseMessage(int message, String value) {
        // sharedInstance must exist. message must equal a ZenteFenMessages ordinal, and the
        // handler runs it on the main thread.
        sharedInstance.mHandler.obtainMessage(message, value).sendToTarget();
    }

    private interface PurchaseTask {
        void run(PurchaseLayout purchaseLayout);
    }

    private static void runOnPurchaseLayout(final PurchaseTask task) {
        // Captured once, so the task runs on the activity it was posted to. mPurchaseLayout is
        // read only when the task runs.
        final GameInstance game = sharedInstance;
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.run(game.mPurchaseLayout);
            }
        });
    }

    public static native void setNeedRefreshLobby(int need);
}
