/*
 * Stand-in for the AppsFlyer SDK (a tracking service that can't be had): it records what the game
 * tells it (the dev key, the user id, the deep-link request and each event) and sends nothing.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mDevKey;
    private String mCustomerUserId;
    private boolean mDeepLinkDataSent;
    private final List<String> mEventNames = new ArrayList<String>();
    private final List<Map<String, Object>> mEventValues = new ArrayList<Map<String, Object>>();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String devKey) {
        mDevKey = devKey;
    }

    public synchronized void sendDeepLinkData(Activity activity) {
        mDeepLinkDataSent = true;
    }

    public synchronized void setCustomerUserId(String userId) {
        mCustomerUserId = userId;
    }

    /**
     * Only records the event; the AppsFlyer SDK sends it to its service.
     */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        mEventNames.add(eventName);
        mEventValues.add(new LinkedHashMap<String, Object>(eventValues));
    }

    public synchronized String getDevKey() {
        return mDevKey;
    }

    public synchronized boolean isDeepLinkDataSent() {
        return mDeepLinkDataSent;
    }

    public synchronized String getCustomerUserId() {
        return mCustomerUserId;
    }

    public synchronized List<String> getEventNames() {
        return new ArrayList<String>(mEventNames);
    }

    public synchronized List<Map<String, Object>> getEventValues() {
        return new ArrayList<Map<String, Object>>(mEventValues);
    }
}
