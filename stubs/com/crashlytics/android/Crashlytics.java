/*
 * Stand-in for Crashlytics (a crash-reporting service that can't be had): its core keeps the keys
 * and log lines the game sets.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final Crashlytics sInstance = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return sInstance;
    }
}
