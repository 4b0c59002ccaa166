package com.sylelor.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.easy2pay.Easy2Pay;
import com.sylelor.showhand.Launcher;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Easy2Pay purchases as the engine makes them, from the running game. */
@RunWith(RobolectricTestRunner.class)
public class GSEasyToPayTest {

    @After
    public void unpaidAgain() {
        // The charges flag is static. It is reset so each test starts from the default, which is
        // no charge.
        Easy2Pay.setCharges(false);
    }

    private String purchase() throws Exception {
        ActivityController<? extends Activity> game = Launcher.start();
        GSEasyToPay.init(game.get(), "merchant", "secret");
        GSEasyToPay.nativePurchase("order-1", "player-1", "sku-10");
        // The dialog is shown from work posted to the main looper, so the looper is idled until it
        // appears.
        Launcher.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void purchaseEndsInTheChargingFailureDialog() throws Exception {
        // With no charge, the purchase always ends in this failure text.
        assertEquals("Charging fail! Please try again later.", purchase());
    }

    @Test
    public void paidPurchaseShowsItsResult() throws Exception {
        Easy2Pay.setCharges(true);
        String message = purchase();
        // Matched with the exact spacing of the result message.
        assertTrue(message, message.contains("ptxId  = order-1") && message.contains("priceId      = sku-10"));
    }

    @Test
    public void gameForwardsPauseAndResume() throws Exception {
        ActivityController<? extends Activity> game = Launcher.start();
        GSEasyToPay.init(game.get(), "merchant", "secret");
        // The Easy2Pay object is reachable only through the private static field sInstance, so
        // this name must stay as it is.
        Field instance = GSEasyToPay.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Easy2Pay easy2Pay = (Easy2Pay) instance.get(null);

        game.pause();
        assertTrue(easy2Pay.isPaused());
        game.resume();
        assertEquals(false, easy2Pay.isPaused());
    }
}
