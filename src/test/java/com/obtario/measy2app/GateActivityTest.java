package com.obtario.measy2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtario.measy.client.MeasyClient;
import com.sylelor.server.MeasyServer;
import com.sylelor.showhand.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The carrier purchase with full-screen UI (the SDK's default and its demo), against the MEASY stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GateActivityTest {

    @Before
    public void start() throws Exception {
        MeasyServer.start();
        GateNonUIActivityTest.insertSim("46689");
    }

    @After
    public void defaults() {
        MeasyServer.reset();
    }

    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button awaitButton(final Activity activity, final String text) throws Exception {
        Launcher.idleUntil(() -> button(activity.getWindow().getDecorView(), text) != null);
        return button(activity.getWindow().getDecorView(), text);
    }

    /** Runs the flow that the caller started: confirm the order, then the result screen. */
    private static GateActivity runPanels(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GateActivity.class.getName(), started.intent.getComponent().getClassName());
        GateActivity gate = Robolectric.buildActivity(GateActivity.class, started.intent).setup().get();
        awaitButton(gate, "繼續").performClick();
        awaitButton(gate, "確定").performClick();
        assertTrue(gate.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        return gate;
    }

    @Test
    public void orderConfirmThenTheRefusalOnTheResultPanel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new MeasyClient("YOUR_MEASY_ACCOUNT", "app-key", "GS101", caller).executeTrx("T200", 30.0, "100 chips", false);
        GateActivity gate = runPanels(caller);
        assertEquals(MeasyClient.TRX_RESULT_ERROR_PAYMENT_NOT_SUPPORT, shadowOf(gate).getResultCode());
        assertEquals("T200", shadowOf(gate).getResultIntent().getStringExtra(MeasyClient.TRX_RESULT_PARAM_TRXNO));
    }

    @Test
    public void smsResendReopensTheSmsAppAndTheFlowGoesOn() throws Exception {
        MeasyServer.askSmsActivation(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new MeasyClient("YOUR_MEASY_ACCOUNT", "app-key", "GS101", caller).executeTrx("T201", 30.0, "100 chips", false);
        GateActivity gate = Robolectric.buildActivity(GateActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        Button send = awaitButton(gate, "發送");
        assertNotNull(send.getBackground());
        assertNotNull(button(gate.getWindow().getDecorView(), "取消").getBackground());
        send.performClick();
        ShadowActivity.IntentForResult sms = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals("SI-466890000000001", sms.intent.getStringExtra("sms_body"));

        awaitButton(gate, "重新發送").performClick();
        ShadowActivity.IntentForResult again = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals("sms:55968", again.intent.getData().toString());
        assertEquals(sms.intent.getStringExtra("sms_body"), again.intent.getStringExtra("sms_body"));
        awaitButton(gate, "繼續").performClick();
        awaitButton(gate, "確定").performClick();
        assertEquals(MeasyClient.TRX_RESULT_ERROR_PAYMENT_NOT_SUPPORT, shadowOf(gate).getResultCode());
    }

    @Test
    public void demoPaysAndShowsTheResult() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(demo.clientReady);
        button(demo.getWindow().getDecorView(), "Pay").performClick();
        runPanels(demo);
        ViewGroup layout = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("result: " + MeasyClient.TRX_RESULT_ERROR_PAYMENT_NOT_SUPPORT, ((TextView) layout.getChildAt(1)).getText().toString());
    }
}
