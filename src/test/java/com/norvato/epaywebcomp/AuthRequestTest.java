package com.norvato.epaywebcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.sylelor.showhand.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

/** The CHT e-pay step, started as the MEASY flow's CHT gate starts it. */
@RunWith(RobolectricTestRunner.class)
public class AuthRequestTest {

    @Test
    public void pageResultIsReturnedToTheCaller() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("466920000000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthRequest.class)
                .putExtra("AuthURL", "https://epay.example/auth").putExtra("MerchantId", "M1").putExtra("TokenId", "T1");
        AuthRequest activity = Robolectric.buildActivity(AuthRequest.class, intent).setup().get();

        WebView webView = Launcher.find(activity.getWindow().getDecorView(), WebView.class);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://epay.example/auth?MerchantId=M1&TokenId=T1&IMSI=466920000000001&"));
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        ((AuthRequest.JSInvokeClass) shadowOf(webView).getJavascriptInterface("js2java")).RtnResult("V9", "0000", "OK");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("V9", result.getStringExtra("VerifyResultId"));
        assertEquals("0000", result.getStringExtra("StatusCode"));
        assertEquals("OK", result.getStringExtra("StatusDesc"));
    }

    @Test
    public void backAndMissingExtrasReturnTheirCodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthRequest.class)
                .putExtra("AuthURL", "https://epay.example/auth").putExtra("MerchantId", "M1").putExtra("TokenId", "T1");
        AuthRequest activity = Robolectric.buildActivity(AuthRequest.class, intent).setup().get();
        activity.onBackPressed();
        assertEquals("203", shadowOf(activity).getResultIntent().getStringExtra("StatusCode"));

        activity = Robolectric.buildActivity(AuthRequest.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthRequest.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("401", shadowOf(activity).getResultIntent().getStringExtra("StatusCode"));
    }
}
