package com.peltarel.iap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.peltarel.iap.client.FetClient;
import com.peltarel.iap.ui.LoginView;
import com.peltarel.iap.ui.ServiceStatusView;
import com.sylelor.server.FetLoginServer;
import com.sylelor.showhand.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The FET login step, started with the extras that the MEASY flow's FET gate passes. */
@RunWith(RobolectricTestRunner.class)
public class FetLoginActivityTest {

    /**
     * Matches param_imsi in the gate extras. Any other subscriber ID ends the login at once, as
     * wrongSimOrParametersEndAtOnce checks.
     */
    private static final String IMSI = "466010000000001";

    @Before
    public void simAndServer() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(IMSI);
        FetLoginServer.start();
    }

    /**
     * Tests change the server's answer. REFUSE is put back because
     * refusedLoginShowsTheErrorAndReturnsItsCode sets no answer and relies on it, whatever order
     * the tests run in.
     */
    @After
    public void refuseAgain() {
        FetLoginServer.answer(FetLoginServer.Answer.REFUSE);
    }

    /**
     * The extras FetClient receives. The imsi has to match the SIM, and a price of "0" is rejected
     * as an invalid parameter.
     */
    static Bundle gateExtras(String imsi, String price) {
        Bundle bundle = new Bundle();
        bundle.putString("param_spid", "SP1");
        bundle.putString("param_serviceid", "SV1");
        bundle.putString("param_xid", "X1");
        bundle.putString("param_msisdn", "0911000111");
        bundle.putString("param_price", price);
        bundle.putString("param_productname", "chips");
        bundle.putString("param_imsi", imsi);
        bundle.putBoolean("param_production", false);
        return bundle;
    }

    /**
     * FetClient starts the login for a result from the caller. The test takes that recorded intent
     * and builds the activity itself.
     */
    private FetLoginActivity start(Bundle extras) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the constructor's side effect, starting the login, matters, so the instance is not
        // kept.
        new FetClient(caller, extras);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FetLoginActivity.class, intent).setup().get();
    }

    /** Types the password, confirms, and waits for the login to be answered. */
    private void login(final FetLoginActivity activity, String password) throws Exception {
        ((LoginView) activity.layout).setPassword(password);
        Launcher.find(activity.layout, ImageButton.class).performClick();
        // The login is answered asynchronously. Waiting for the progress dialog to close avoids a
        // fixed sleep.
        Launcher.idleUntil(() -> !activity.progressDialog.isShowing());
    }

    @Test
    public void refusedLoginShowsTheErrorAndReturnsItsCode() throws Exception {
        FetLoginActivity activity = start(gateExtras(IMSI, "10"));
        assertTrue(activity.layout instanceof LoginView);

        login(activity, "A123456789");
        // The server keeps the last posted form, so this checks that the typed password and the
        // SIM's ID reach it.
        assertEquals("A123456789", FetLoginServer.lastForm().get("password"));
        assertEquals(IMSI, FetLoginServer.lastForm().get("imsi"));
        assertEquals(activity.session.stateOtherError, activity.session.state);
        assertTrue(activity.layout instanceof ServiceStatusView);

        // On the status screen, the image button finishes the activity with the result of the
        // login.
        Launcher.find(activity.layout, ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(FetClient.RESULT_STATUS_AUTH_ERROR, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("E04459999", result.getStringExtra("returnCode"));
        assertEquals("stand-in: carrier billing unavailable", result.getStringExtra("statusDesp"));
    }

    @Test
    public void eachAnswerOfTheServerShowsItsScreenAndResult() throws Exception {
        FetLoginServer.answer(FetLoginServer.Answer.APPROVE);
        FetLoginActivity activity = start(gateExtras(IMSI, "10"));
        login(activity, "A123456789");
        assertEquals(activity.session.stateNotActivated, activity.session.state);
        Launcher.find(activity.layout, ImageButton.class).performClick();
        assertEquals(FetClient.RESULT_STATUS_AUTH_SUCCSS, shadowOf(activity).getResultCode());
        assertEquals("E00000000", shadowOf(activity).getResultIntent().getStringExtra("returnCode"));
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("approvedcode").startsWith("SI"));

        // An ID mismatch leads to a button that returns to the login form instead of finishing.
        // The same activity is therefore reused for the suspended case below.
        FetLoginServer.answer(FetLoginServer.Answer.ID_MISMATCH);
        activity = start(gateExtras(IMSI, "10"));
        login(activity, "A123456789");
        assertEquals(activity.session.stateNonActive, activity.session.state);
        Launcher.find(activity.layout, ImageButton.class).performClick();
        assertTrue(activity.layout instanceof LoginView);

        FetLoginServer.answer(FetLoginServer.Answer.SUSPENDED);
        login(activity, "A123456789");
        assertEquals(activity.session.stateSuspended, activity.session.state);
        Launcher.find(activity.layout, ImageButton.class).performClick();
        assertEquals(FetClient.RESULT_STATUS_ERROR_OTHER, shadowOf(activity).getResultCode());
        assertEquals("E04450009", shadowOf(activity).getResultIntent().getStringExtra("returnCode"));
    }

    @Test
    public void smsActivationResubmitsTheSamePassword() throws Exception {
        FetLoginServer.answer(FetLoginServer.Answer.NEED_SMS_ACTIVATION);
        FetLoginActivity activity = start(gateExtras(IMSI, "10"));
        login(activity, "A123456789");
        assertEquals(activity.session.stateNeedOtp, activity.session.state);
        assertTrue(activity.layout instanceof ServiceStatusView);

        FetLoginServer.answer(FetLoginServer.Answer.APPROVE);
        // Cleared so that the password check below sees only the resubmission, not the first
        // login.
        FetLoginServer.lastForm().clear();
        Launcher.find(activity.layout, ImageButton.class).performClick();
        // The resubmission happens without typing, so the test waits on the session state rather
        // than on the progress dialog.
        Launcher.idleUntil(() -> activity.session.state == activity.session.stateNotActivated);
        assertEquals("A123456789", FetLoginServer.lastForm().get("password"));
    }

    @Test
    public void networkFailureThenCancelReturnsUserCancel() throws Exception {
        FetLoginServer.answer(FetLoginServer.Answer.SERVER_ERROR);
        FetLoginActivity activity = start(gateExtras(IMSI, "10"));
        login(activity, "A123456789");

        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        // The negative button of the retry dialog cancels. It reports error_user_cancel with
        // RESULT_STATUS_ERROR_OTHER, not an auth code.
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FetClient.RESULT_STATUS_ERROR_OTHER, shadowOf(activity).getResultCode());
        assertEquals("error_user_cancel", shadowOf(activity).getResultIntent().getStringExtra("returnCode"));
    }

    @Test
    public void wrongSimOrParametersEndAtOnce() {
        FetLoginActivity activity = start(gateExtras("466019999999999", "10"));
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("error_param_non_imsi", shadowOf(activity).getResultIntent().getStringExtra("returnCode"));

        // A price of "0" fails the parameter check even when the SIM matches.
        activity = start(gateExtras(IMSI, "0"));
        assertEquals("error_invalid_param", shadowOf(activity).getResultIntent().getStringExtra("returnCode"));
    }
}
