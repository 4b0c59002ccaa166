package com.sylelor.showhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.android.vending.billing.StandInInAppBillingService;
import com.android.vending.billing.StandInMarketBillingService;
import com.norvato.epaywebcomp.AuthRequest;
import com.obtario.measy2app.GateNonUIActivity;
import com.obtario.measy2app.GateNonUIActivityTest;
import com.peltarel.iap.activity.FetLoginActivity;
import com.peltarel.iap.ui.LoginView;
import com.peltarel.iap.ui.ServiceStatusView;
import com.sylelor.GSWebViewBase;
import com.sylelor.GSWebViewPopupLayout;
import com.sylelor.engine.NativeEngine;
import com.sylelor.server.FetLoginServer;
import com.sylelor.server.GameServer;
import com.sylelor.server.MeasyServer;
import com.sylelor.showhand.Communication.GetHost;
import com.sylelor.showhand.Data.ProfileData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop page, opened as the engine opens it, with the engine, game-server, billing and MEASY stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLayoutTest {

    /**
     * Request code under which the buy screen's result is handed back through onActivityResult. It
     * has to match the code the game starts that screen with, or the result would not reach the
     * purchase flow.
     */
    private static final int IAB_REQUEST = 53551106;
    private GameInstance game;
    private StandInInAppBillingService store;
    private WebView webView;

    /** Starts the game with the Play Store's billing bound (the host's part) and opens the shop. */
    private void openShop() throws Exception {
        // The binding is registered before the game starts, so when the game binds to the billing
        // action and package it is connected to this store object.
        store = new StandInInAppBillingService(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInInAppBillingService.ACTION).setPackage(StandInInAppBillingService.PACKAGE),
                new ComponentName(StandInInAppBillingService.PACKAGE, "InAppBillingService"), store);
        startShop(true);
    }

    /** Starts the game and opens the shop once billing v3 is set up, or found missing. */
    private void startShop(final boolean iabV3) throws Exception {
        // The game server listens on the host and port the game itself reads from GetHost, and it
        // is up before launch.
        GetHost host = new GetHost(RuntimeEnvironment.getApplication());
        GameServer.start(host.getGameServerHost(), host.getGameServerPort());
        // Clears what earlier runs left on the static server before this test's messages arrive.
        GameServer.clearReceived();
        game = (GameInstance) Launcher.start().get();
        // Every shop and page URL below is expected to carry PSKEY=SK1, so the key is set before
        // the shop is built.
        ProfileData.setSessionKey("SK1");
        // The billing flag is set some time after launch. Waiting for the expected value keeps the
        // shop from opening before billing setup has finished or failed.
        Launcher.idleUntil(() -> iabEnabled() == iabV3);

        // Zero margins and visibility 0 (View.VISIBLE) show the shop; the first test checks that
        // its parent ends up visible.
        GameInstance.setPurchaseMargins(0, 0, 0, 0);
        GameInstance.setPurchaseVisible(0);
        GameInstance.initializePurchaseWeb();
        // Runs what initializePurchaseWeb posted to the main looper, so the shop layout and its
        // web view exist before they are searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // Every page command and URL check below goes through this web view, found inside the
        // PurchaseLayout of the game window.
        webView = Launcher.find(Launcher.find(game.getWindow().getDecorView(), PurchaseLayout.class), GSWebViewBase.class);
        assertNotNull(webView);
    }

    /**
     * GameServer and MeasyServer are static and shared by all tests, so both are stopped or reset
     * after each one.
     */
    @After
    public void stopServer() throws Exception {
        GameServer.stop();
        MeasyServer.reset();
    }

    /**
     * Reads the private field by reflection; getBoolean(null) works only because it is static. A
     * missing or renamed field fails the test at once with an AssertionError.
     */
    private static boolean iabEnabled() {
        try {
            Field enabled = PurchaseLayout.class.getDeclaredField("bIABV3Enable");
            enabled.setAccessible(true);
            return enabled.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's part: a command through the "zentefen" bridge. */
    private void page(String json) throws Exception {
        // Calls the bridge directly, as the page's script would through window.zentefen, so the
        // name must match the one the shop registers.
        Object bridge = shadowOf(webView).getJavascriptInterface("zentefen");
        // getDeclaredMethod sees only methods declared on the bridge's own class, not inherited
        // ones.
        Method command = bridge.getClass().getDeclaredMethod("runOnAndroidJavaScript", String.class);
        command.setAccessible(true);
        command.invoke(bridge, json);
        // Runs what the command posted to the main looper before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loaded() {
        // Only the most recent load is kept, so each check must directly follow the load it is
        // about.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void awaitLoaded(final String prefix) throws Exception {
        Launcher.idleUntil(() -> loaded().startsWith(prefix));
    }

    @Test
    public void shopLoadsTheBillPageWithItsQuery() throws Exception {
        openShop();
        assertEquals(View.VISIBLE, ((View) webView.getParent()).getVisibility());
        String url = loaded();
        // The query is matched only up to rand=, because that value changes on every load. drt is
        // empty here.
        assertTrue(url, url.startsWith("http://www.portal.example/mobile/bill.php?game=35&drt=&go2Android="
                + game.getPackageName() + "&PSKEY=SK1&bundleID=" + game.getPackageName() + "&version=1.1.4&payment_version=5&deviceName="
                + GameInstance.DEVICE_STRING + "&rand="));
        // The query must end with "&" right after machineid; either payment_bits value is
        // accepted.
        assertTrue(url, url.matches(".*&payment_bits=(9|13)&machineid=" + game.getDeviceUUID() + "&$"));

        // The extra query is appended to the current bill URL after "&".
        GameInstance.purchaseWebLoadURL("page=vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded().endsWith("&page=vip"));
    }

    @Test
    public void pageCommandsReachTheirTargets() throws Exception {
        openShop();
        // The shop loads the browser URL itself, adding the session key and a rand value.
        page("{\"cmd\":\"browser\",\"url\":\"http://www.portal.example/news.php?id=1\"}");
        assertTrue(loaded().startsWith("http://www.portal.example/news.php?id=1&PSKEY=SK1&rand="));

        // The spaces around the amount are accepted, and it reaches the engine as the long 1200.
        page("{\"cmd\":\"set_gmoney\",\"gmoney\":\" 1200 \"}");
        assertEquals(1200L, Launcher.awaitEngine("ProfileData.setTMoney", 0).args.get(0));
        assertEquals("NotifyPurchaseSuccess", NativeEngine.calls("ProfileData.postNotificationMessage").get(0).args.get(0));
        // After the money update the game server must get a login update and a session status,
        // within 8 s and 5 s.
        assertNotNull(GameServer.await("login_info_update afterbill 12", 8000));
        assertNotNull(GameServer.await("session_status [1]", 5000));

        page("{\"cmd\":\"smsapp\",\"phone\":\"0911222333\",\"body\":\"BUY 100\"}");
        // smsapp must open an ACTION_SENDTO intent with an smsto: URI and the text in sms_body.
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0911222333", sms.getData().toString());
        assertEquals("BUY 100", sms.getStringExtra("sms_body"));

        page("{\"cmd\":\"go_play\"}");
        assertEquals(2, Launcher.awaitEngine("GameInstance.setNeedRefreshLobby", 0).args.get(0));
        assertNotNull(Launcher.awaitEngine("ProfileData.goQuickPlay", 0));

        // Half a second of looper time runs first, so a delayed load can happen. Then the test
        // waits for the return URL with drt and PSKEY appended.
        page("{\"cmd\":\"request_drt\",\"return\":\"http://www.portal.example/drt.php?\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitLoaded("http://www.portal.example/drt.php?drt=&go2Android=" + game.getPackageName() + "&PSKEY=SK1&");

        // Saved first, so del_purchase has something to delete.
        game.savePurchaseData("signedData=x&signature=y");
        page("{\"cmd\":\"del_purchase\"}");
        assertNull(game.loadPurchaseData());

        // The code in the SMS that arrives next is appended to this URL: "FET code 734912 ..."
        // gives fet.php?code=734912.
        page("{\"cmd\":\"auto_fill_fetsms\",\"url\":\"http://www.portal.example/fet.php?code=\"}");
        Intent incoming = SmsPdu.received("0911000111", "FET code 734912 for your payment");
        // Granted before the broadcast, so a receiver that requires the sender to hold this
        // permission still gets the message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BROADCAST_SMS");
        RuntimeEnvironment.getApplication().sendBroadcast(incoming);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.portal.example/fet.php?code=734912", loaded());
    }

    @Test
    public void commandErrorsShowTheirAlertsOrAreLogged() throws Exception {
        openShop();
        // A non-numeric amount is dropped, and setTMoney is never called.
        page("{\"cmd\":\"set_gmoney\",\"gmoney\":\"lots\"}");
        assertTrue(NativeEngine.calls("ProfileData.setTMoney").isEmpty());

        // With activity checks on, Robolectric throws when no activity handles an intent, as on a
        // device without SMS. The shop must then show the not-supported alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page("{\"cmd\":\"smsapp\",\"phone\":\"0911222333\",\"body\":\"BUY 100\"}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.sylelor.android.royalshowhand.R.string.zentefen_purchase_sms_not_support),
                shadowOf(alert).getMessage().toString());

        // An unfinished saved purchase blocks a new one: the alert shows and no buy screen is
        // requested.
        game.savePurchaseData("signedData=x&signature=y");
        page("{\"cmd\":\"android_payment\",\"ret_url\":\"http://www.portal.example/ok.php\",\"fail_url\":\"http://www.portal.example/fail.php?\",\"productId\":\"chips_100\",\"payload\":\"G42\"}");
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.sylelor.android.royalshowhand.R.string.zentefen_purchase_has_unfinished),
                shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(game).getLastIntentSenderRequest());
    }

    private static final String PAYMENT = "{\"cmd\":\"android_payment\",\"ret_url\":\"http://www.portal.example/ok.php\","
            + "\"fail_url\":\"http://www.portal.example/fail.php?\",\"productId\":\"chips_100\",\"payload\":\"G42\"}";

    @Test
    public void googlePurchaseFromThePageUnpaidThenPaidAndConsumed() throws Exception {
        openShop();
        // The store has not been told to complete purchases yet, so this payment ends on the fail
        // URL with success=0.
        page(PAYMENT);
        assertTrue(loaded(), loaded().startsWith("http://www.portal.example/fail.php?success=0&msg="));

        store.setCompletesPurchases(true);
        page(PAYMENT);
        // The buy screen's result is delivered by hand under the game's request code.
        game.onActivityResult(IAB_REQUEST, Activity.RESULT_OK, store.buyScreenResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(), loaded().startsWith("http://www.portal.example/ok.php?signedData="));
        assertTrue(loaded(), loaded().contains("&PSKEY=SK1&"));
        // The purchase stays saved after the ok page loads, until it is consumed.
        assertNotNull(game.loadPurchaseData());
        NativeEngine.Call finished = Launcher.awaitEngine("ProfileData.postNotificationMessageWithValue", 0);
        assertEquals("NotifyFinishPurchase", finished.args.get(0));

        // The token comes from the purchase data the buy screen returned, so the consume command
        // names the purchase just made.
        String token = new org.json.JSONObject(store.buyScreenResult().getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
        page("{\"cmd\":\"consume_purchase\",\"token\":\"" + token + "\",\"productId\":\"chips_100\"}");
        // Index 1 is the second postNotificationMessageWithValue call; index 0 was the finished
        // purchase.
        NativeEngine.Call consumed = Launcher.awaitEngine("ProfileData.postNotificationMessageWithValue", 1);
        assertEquals("PurchaseSuccess", consumed.args.get(1));
    }

    @Test
    public void googlePlayV2SellsWhenV3IsNotBound() throws Exception {
        // Only the v2 market service is bound here, so startShop(false) waits until billing v3 is
        // found missing.
        StandInMarketBillingService market = new StandInMarketBillingService(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInMarketBillingService.ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
        startShop(false);
        page(PAYMENT);
        awaitLoaded("http://www.portal.example/fail.php??success=0&msg=");

        market.setSells(true);
        // A different product and payload tell this order apart from the one that failed.
        page(PAYMENT.replace("chips_100", "chips_700").replace("G42", "G77"));
        awaitLoaded("https://billing.example/store/android/77?signedData=");
        // The URL is the store path, the saved purchase data, then the session key. Both prefixes
        // together mean the saved data starts with "77?signedData=".
        assertTrue(loaded(), loaded().startsWith("https://billing.example/store/android/" + game.loadPurchaseData() + "&PSKEY=SK1&rnd="));
        String query = loaded().substring(loaded().indexOf('?') + 1);
        // signedData is URL-encoded JSON between "signedData=" and "&signature=", decoded as
        // UTF-8.
        String signedData = java.net.URLDecoder.decode(query.substring("signedData=".length(), query.indexOf("&signature=")), "UTF-8");
        org.json.JSONObject order = new org.json.JSONObject(signedData).getJSONArray("orders").getJSONObject(0);
        assertEquals("chips_700", order.getString("productId"));
        assertEquals("G77", order.getString("developerPayload"));
        assertEquals(game.getPackageName(), order.getString("packageName"));
        // The confirmation reaches the market after the page loads, so the test waits for it. It
        // must name the notificationId of the sold order.
        Launcher.idleUntil(() -> !market.confirmed().isEmpty());
        assertEquals(order.getString("notificationId"), market.confirmed().get(0));
    }

    @Test
    public void engineGetsOldPurchasesAndBuysAndConsumes() throws Exception {
        // This store owns a completed chips_500 purchase before the game binds to it, so the game
        // finds an old purchase at start.
        StandInInAppBillingService owner = new StandInInAppBillingService(RuntimeEnvironment.getApplication());
        owner.setCompletesPurchases(true);
        owner.getBuyIntent(3, "com.sylelor.android.royalshowhand", "chips_500", "inapp", "G1");
        owner.buyScreenResult();
        openShopWith(owner);
        NativeEngine.Call old = Launcher.awaitEngine("ProfileData.postNotificationMessageWithValue", 0);
        assertEquals("NotifyHaveOldPurchase", old.args.get(0));
        // The old purchase is passed on as an iapp_bill_try_to_consume list of JSON strings.
        assertTrue(old.args.get(1).toString().startsWith("iapp_bill_try_to_consume [[\"{"));

        // Two tokens the store never issued: the report must still hold one two-element entry per
        // token.
        GameInstance.sendPurchaseMessage(GameInstance.ZenteFenMessages.PURCHASE_TRY_TO_CONSUME.ordinal(),
                "[[\"no-such-token-1\",\"chips_1\"],[\"no-such-token-2\",\"chips_2\"]]");
        NativeEngine.Call failed = Launcher.awaitEngine("ProfileData.postNotificationMessageWithValue", 1);
        org.json.JSONArray report = new org.json.JSONArray(failed.args.get(1).toString().substring("iapp_bill_try_to_consume ".length()));
        assertEquals(2, report.length());
        assertEquals(2, report.getJSONArray(0).length());

        // The native purchase takes product and payload as one comma-separated string.
        GameInstance.sendPurchaseMessage(GameInstance.ZenteFenMessages.PURCHASE_NATIVE_GOOGLE_IAB.ordinal(), "chips_900,G9");
        shadowOf(Looper.getMainLooper()).idle();
        // store is the same object as owner here, set by openShopWith.
        game.onActivityResult(IAB_REQUEST, Activity.RESULT_OK, store.buyScreenResult());
        NativeEngine.Call bought = Launcher.awaitEngine("ProfileData.postNotificationMessageWithValue", 2);
        assertEquals("NotifyFinishNativePurchase", bought.args.get(0));
    }

    /**
     * Unlike startShop, this neither starts the game server, sets the session key nor calls
     * initializePurchaseWeb.
     */
    private void openShopWith(StandInInAppBillingService owner) throws Exception {
        store = owner;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInInAppBillingService.ACTION).setPackage(StandInInAppBillingService.PACKAGE),
                new ComponentName(StandInInAppBillingService.PACKAGE, "InAppBillingService"), store);
        game = (GameInstance) Launcher.start().get();
        Launcher.idleUntil(() -> iabEnabled());
        GameInstance.setPurchaseMargins(0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        webView = Launcher.find(Launcher.find(game.getWindow().getDecorView(), PurchaseLayout.class), GSWebViewBase.class);
    }

    /** The page's measy_payment; the carrier purchase that the shop starts for it. */
    private ShadowActivity.IntentForResult measyPayment(String trxNo) throws Exception {
        // The order fields go in as the page sends them. The shop must answer by starting
        // GateNonUIActivity for a result.
        page("{\"cmd\":\"measy_payment\",\"trxNo\":\"" + trxNo + "\",\"productName\":\"chips\",\"return_url\":\"http://www.portal.example/measy.php?t=1\","
                + "\"appKey\":\"key\",\"production\":0,\"price\":\"30\"}");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GateNonUIActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The result dialog of the carrier purchase confirmed, and its result back to the shop. */
    private void measyResult(ShadowActivity.IntentForResult started, GateNonUIActivity gate) throws Exception {
        // Confirms the gate's result dialog, then hands the gate's result to the game under the
        // intent that started it, as Android would.
        GateNonUIActivityTest.click(GateNonUIActivityTest.awaitDialog(null), AlertDialog.BUTTON_POSITIVE);
        shadowOf(game).receiveResult(started.intent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        // Runs the shop's result handling, so the return URL is loaded before the check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void measyPaymentResultGoesBackToThePage() throws Exception {
        // The SIM is inserted before the shop opens and before the payment starts.
        GateNonUIActivityTest.insertSim("46689");
        MeasyServer.start();
        openShop();
        ShadowActivity.IntentForResult started = measyPayment("T300");
        measyResult(started, Robolectric.buildActivity(GateNonUIActivity.class, started.intent).setup().get());
        // With this SIM the message is appended to return_url as err_msg after "&".
        assertEquals("http://www.portal.example/measy.php?t=1&err_msg="
                + game.getString(com.sylelor.android.royalshowhand.R.string.zentefen_purchase_measy_error_notSupport), loaded());
    }

    @Test
    public void measyPaymentGoesThroughTheGateOfTheSimsCarrier() throws Exception {
        MeasyServer.start();
        // The gate and the carrier login server are set up before the shop opens. Each SIM then
        // runs its own payment in the same shop.
        MeasyServer.sendGate(true);
        FetLoginServer.start();
        openShop();
        for (String sim : new String[] { "46692", "46601" }) {
            GateNonUIActivityTest.insertSim(sim);
            // The transaction number includes the SIM, so each pass gets its own server record,
            // "SI-T" plus the SIM.
            ShadowActivity.IntentForResult started = measyPayment("T" + sim);
            GateNonUIActivity gate = Robolectric.buildActivity(GateNonUIActivity.class, started.intent).setup().get();
            // The gate starts the carrier screen later, so the test waits for it before taking it.
            Launcher.idleUntil(() -> shadowOf(gate).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult carrier = shadowOf(gate).getNextStartedActivityForResult();
            Activity screen;
            if (sim.equals("46692")) {
                screen = Robolectric.buildActivity(AuthRequest.class, carrier.intent).setup().get();
                // Backing out of the first carrier's screen must still finish it with a result.
                screen.onBackPressed();
            } else {
                screen = Robolectric.buildActivity(FetLoginActivity.class, carrier.intent).setup().get();
                View window = screen.getWindow().getDecorView();
                Launcher.find(window, LoginView.class).setPassword("A123456789");
                ImageButton confirm = Launcher.find(window, ImageButton.class);
                assertTrue(confirm.getDrawable().getIntrinsicWidth() > 100);
                confirm.performClick();
                // After the login the status view appears, and its image button is pressed to
                // finish.
                Launcher.idleUntil(() -> Launcher.find(window, ServiceStatusView.class) != null);
                Launcher.find(window, ImageButton.class).performClick();
            }
            assertTrue(screen.isFinishing());
            // The carrier screen's result goes to the gate first; only then is the gate's dialog
            // confirmed.
            shadowOf(gate).receiveResult(carrier.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            measyResult(started, gate);
            assertTrue(loaded(), loaded().startsWith("http://www.portal.example/measy.php?t=1&err_msg="));
            // Neither carrier path charges; the server keeps "not charged" under "SI-T" plus the
            // SIM.
            assertEquals("not charged", MeasyServer.transactions().get("SI-T" + sim));
        }
    }

    @Test
    public void popupsHelpPageAndAppLinks() throws Exception {
        openShop();
        PurchaseLayout shop = (PurchaseLayout) webView.getParent();
        // The transport in the message is what a web view hands to onCreateWindow for a new
        // window. The shop must put a popup layout into itself for it.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, created);
        assertNotNull(Launcher.find(shop, GSWebViewPopupLayout.class));
        // The close message removes the popup again; it carries no data.
        GameInstance.sendPurchaseMessage(GameInstance.ZenteFenMessages.PURCHASE_CLOSE_POPWINDOW.ordinal(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Launcher.find(shop, GSWebViewPopupLayout.class));

        GameInstance.sendPurchaseMessage(GameInstance.ZenteFenMessages.PURCHASE_OPEN_TEACHWINDOW.ordinal(), null);
        shadowOf(Looper.getMainLooper()).idle();
        GSWebViewPopupLayout help = Launcher.find(shop, GSWebViewPopupLayout.class);
        String helpUrl = shadowOf(Launcher.find(help, WebView.class)).getLastLoadedUrl();
        // The help page carries game=35 and the session key.
        assertTrue(helpUrl, helpUrl.startsWith("http://www.help.example/app/bill_explanation/help_index.php?game=35&PSKEY=SK1&"));

        GameInstance.sendPurchaseMessage(GameInstance.ZenteFenMessages.PURCHASE_CLOSE_POPWINDOW.ordinal(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Launcher.find(shop, GSWebViewPopupLayout.class));

        // A URL in the game's own package scheme is taken over, and its path is loaded on the
        // portal with "&PSKEY" right after the path.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                game.getPackageName() + "://open/callback/vip.php"));
        assertTrue(loaded(), loaded().startsWith("http://www.portal.example/vip.php&PSKEY=SK1&rand="));
        // Plain http URLs are left to the web view.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.portal.example/x"));
    }
}
