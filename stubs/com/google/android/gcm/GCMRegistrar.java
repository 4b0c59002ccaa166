/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no registry serves; the
 * GCM push service itself is gone. register() makes a registration id here (no network) and
 * hands it to the app's GCM receiver as the REGISTRATION broadcast, as the push service would;
 * the intent service keeps it, and getRegistrationId() gives it back.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    /**
     * No check; the library throws UnsupportedOperationException on unfit devices.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * No check; the library throws IllegalStateException for an unfit manifest.
     */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, "stand-in:" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }

    public static void onDestroy(Context context) {
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private GCMRegistrar() {
    }
}
