/*
 * Stand-in for the Easy2Pay carrier billing SDK (no registry serves it; a billing service). It
 * never charges: a purchase ends in the listener's onError with 306 (charging failed). Only a
 * test's own call of setCharges(true) makes a purchase end in onPurchaseResult (paid).
 */
package com.android.easy2pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Easy2Pay {

    public enum Language {
        EN
    }

    private static final int ERROR_CHARGING_FAILED = 306;
    private static final int PURCHASE_CHARGED = 100;
    private static boolean sCharges = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Easy2PayListener mListener;
    private boolean mPaused = false;

    public Easy2Pay(Context context, String merchantId, String secretKey, int waitSeconds, boolean fullscreen,
            Language language) {
    }

    /** Only for a test: purchases are charged (paid) from now on, or not. */
    public static void setCharges(boolean charges) {
        sCharges = charges;
    }

    public void setEasy2PayListener(Easy2PayListener listener) {
        mListener = listener;
    }

    public void purchase(final String ptxId, final String userId, final String priceId) {
        final boolean charged = sCharges;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (charged) {
                    mListener.onPurchaseResult(ptxId, userId, UUID.randomUUID().toString(), priceId, PURCHASE_CHARGED,
                            "charged");
                } else {
                    mListener.onError(ptxId, userId, null, ERROR_CHARGING_FAILED, "charging unavailable");
                }
            }
        });
    }

    public void onActivityPause() {
        mPaused = true;
    }

    public void onActivityResume() {
        mPaused = false;
    }

    /** Whether the host activity is paused, as the host reported it. */
    public boolean isPaused() {
        return mPaused;
    }
}
