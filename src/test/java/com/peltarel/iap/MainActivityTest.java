package com.peltarel.iap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.sylelor.server.FetLoginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The FET SDK demo: Pay runs a login, and its result shows in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void payShowsTheLoginResult() throws Exception {
        // The login step reads the SIM's subscriber ID, so it has to be set before the demo
        // starts.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("466010000000000");
        // The server is started before the demo so that the login has something to answer it.
        FetLoginServer.start();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((android.view.ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Robolectric only records the started activity. The test builds it from that intent and
        // hands its result back by hand.
        ShadowActivity.IntentForResult started = shadowOf(demo).getNextStartedActivityForResult();
        com.peltarel.iap.activity.FetLoginActivity login = Robolectric.buildActivity(
                com.peltarel.iap.activity.FetLoginActivity.class, started.intent).setup().get();
        // Back asks for confirmation. Confirming cancels the login, which the demo reports as
        // error_user_cancel.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the queued finish and result run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(demo).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result.isShowing());
        assertTrue(shadowOf(result).getMessage().toString().contains("returnCode: error_user_cancel"));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!result.isShowing());
    }
}
