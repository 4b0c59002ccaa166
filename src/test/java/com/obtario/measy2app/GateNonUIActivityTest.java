package com.obtario.measy2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obtario.measy.client.MeasyClient;
import com.obtario.measy2app.gate.PaymentGate;
import com.obtario.measy2app.gate.web.WEBActivity;
import com.sylelor.server.MeasyServer;
import com.sylelor.showhand.Launcher;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The carrier purchase without UI, as the shop starts it, against the MEASY stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GateNonUIActivityTest {

    private Activity caller;

    /** A SIM of the given operator, ready, on a connected device (the host's part). */
    public static void insertSim(String operator) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setSubscriberId(operator + "0000000001");
    }

    @Before
    public void start() throws Exception {
        MeasyServer.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void defaults() {
        MeasyServer.reset();
    }

    private GateNonUIActivity executeTrx() {
        MeasyClient client = new MeasyClient("YOUR_MEASY_ACCOUNT", "app-key", "GS101", caller);
        client.isRequireUI(false);
        client.executeTrx("T100", 30.0, "100 chips", false);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MeasyClient.REQUESTCODE_EXECUTE_TRX, started.requestCode);
        assertEquals(GateNonUIActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(GateNonUIActivity.class, started.intent).setup().get();
    }

    /** The next alert (not a progress dialog) that shows. */
    public static AlertDialog awaitDialog(final AlertDialog before) throws Exception {
        Launcher.idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before && latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the result dialog and gives the code the caller gets. */
    private static int result(GateNonUIActivity gate) throws Exception {
        click(awaitDialog(null), AlertDialog.BUTTON_POSITIVE);
        assertTrue(gate.isFinishing());
        Intent data = shadowOf(gate).getResultIntent();
        assertEquals("T100", data.getStringExtra(MeasyClient.TRX_RESULT_PARAM_TRXNO));
        return shadowOf(gate).getResultCode();
    }

    @Test
    public void paymentIsRefusedAndTheCodeReturnedWithTheTrxNumbers() throws Exception {
        insertSim("46689");
        GateNonUIActivity gate = executeTrx();
        assertEquals(MeasyClient.TRX_RESULT_ERROR_PAYMENT_NOT_SUPPORT, result(gate));
        assertEquals("stand-in: carrier billing unavailable", gate.params.dialogMessage);
    }

    @Test
    public void smsActivationThenTheWebGateCancelled() throws Exception {
        insertSim("46689");
        MeasyServer.askSmsActivation(true);
        MeasyServer.sendGate(true);
        GateNonUIActivity gate = executeTrx();

        click(awaitDialog(null), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult sms = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals("sms:55968", sms.intent.getData().toString());
        assertEquals("SI-466890000000001", sms.intent.getStringExtra("sms_body"));
        MeasyServer.smsActivationReceived();
        shadowOf(gate).receiveResult(sms.intent, Activity.RESULT_OK, null);

        Launcher.idleUntil(() -> shadowOf(gate).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult web = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(PaymentGate.REQUESTCODE_AUTHORIZE, web.requestCode);
        WEBActivity page = Robolectric.buildActivity(WEBActivity.class, web.intent).setup().get();
        WebView webView = page.findViewById(7000);
        assertEquals("https://sandbox.measy.example/iap/authorize?measyTrxNo=SI-T100", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(page.findViewById(9000));
        // a weak network: the page reloads 10 seconds later, and the UI thread goes on meanwhile
        long before = System.currentTimeMillis();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", shadowOf(webView).getLastLoadedUrl());
        assertTrue(System.currentTimeMillis() - before < 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // a link out that no app opens does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "unknown-app://open"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(gate).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals(MeasyClient.TRX_RESULT_STATUS_USER_CANCEL, result(gate));
        assertEquals("cancelled", MeasyServer.transactions().get("SI-T100"));
    }

    @Test
    public void noSimAForeignSimAndABrokenServerEndInTheirCodes() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(MeasyClient.TRX_RESULT_ERROR_NON_SIM, result(executeTrx()));

        insertSim("31026");
        assertEquals(MeasyClient.TRX_RESULT_ERROR_COUNTRY, result(executeTrx()));

        insertSim("46689");
        MeasyServer.fail(true);
        assertEquals(MeasyClient.TRX_RESULT_ERROR_NETWORK, result(executeTrx()));

        // the app key refused while the number is checked after the activation SMS: that code, at once
        MeasyServer.fail(false);
        MeasyServer.askSmsActivation(true);
        GateNonUIActivity gate = executeTrx();
        click(awaitDialog(null), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult sms = shadowOf(gate).getNextStartedActivityForResult();
        MeasyServer.refuseAppKey(true);
        shadowOf(gate).receiveResult(sms.intent, Activity.RESULT_OK, null);
        assertEquals(MeasyClient.TRX_RESULT_ERROR_APPKEY_INVALID, result(gate));
    }

    @Test
    public void cancelAtStep99OrDeclineAndGoOn() throws Exception {
        insertSim("46689");
        MeasyServer.askSmsActivation(true);
        GateNonUIActivity gate = executeTrx();
        AlertDialog prompt = awaitDialog(null);
        assertEquals(2, gate.params.step);

        gate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(99, gate.params.step);
        click(awaitDialog(prompt), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, gate.params.step);

        gate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        AlertDialog last = awaitDialog(confirm);
        assertNotNull(last);
        click(last, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MeasyClient.TRX_RESULT_STATUS_USER_CANCEL, shadowOf(gate).getResultCode());
    }
}
