package com.sylelor.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sylelor.engine.NativeEngine;
import com.sylelor.showhand.Launcher;

import java.lang.reflect.Method;
import java.util.Arrays;

import mp.MpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Fortumo purchases as the engine makes them, from the running game. */
@RunWith(RobolectricTestRunner.class)
public class GSFortumoTest {

    @After
    public void unpaidAgain() {
        // The pays flag is static. It is reset so the next test starts unpaid.
        MpActivity.setPays(false);
    }

    /** The engine's purchase; the payment screen runs and its result goes back to the game. */
    private NativeEngine.Call purchase() throws Exception {
        Activity game = Launcher.start().get();
        // nativePurchase is private and called as the engine calls it through JNI. Its signature
        // is the four String arguments.
        Method nativePurchase = GSFortumo.class.getDeclaredMethod("nativePurchase",
                String.class, String.class, String.class, String.class);
        nativePurchase.setAccessible(true);
        nativePurchase.invoke(null, "service-1", "secret", "Royal Showhand", "100 chips");

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The request code must match for the result to be routed back to GSFortumo.
        assertEquals(GSFortumo.ACTIVITY_FORTUMO_ACTIVITY_CODE, started.requestCode);
        assertEquals(MpActivity.class.getName(), started.intent.getComponent().getClassName());
        // Running the payment activity sets its result code, paid or not according to
        // MpActivity.setPays.
        Activity payment = Robolectric.buildActivity(MpActivity.class, started.intent).setup().get();
        // No data intent is returned, so only the result code decides the outcome.
        shadowOf(game).receiveResult(started.intent, shadowOf(payment).getResultCode(), null);
        // The engine is told from work on the main looper.
        Launcher.idleUntil(() -> !NativeEngine.calls("GSFortumo.queryPayment").isEmpty());
        return NativeEngine.calls("GSFortumo.queryPayment").get(0);
    }

    @Test
    public void failedPaymentIsReportedToTheEngine() throws Exception {
        // Arguments: the paid flag, then the product name passed as the fourth argument of
        // nativePurchase.
        assertEquals(Arrays.asList(false, "100 chips"), purchase().args);
    }

    @Test
    public void paidPaymentIsReportedToTheEngine() throws Exception {
        MpActivity.setPays(true);
        assertEquals(Arrays.asList(true, "100 chips"), purchase().args);
    }
}
