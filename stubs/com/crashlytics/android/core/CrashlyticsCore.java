/*
 * Stand-in for Crashlytics' core (a crash-reporting service that can't be had): it keeps the
 * custom keys and the log lines, and sends nothing.
 */
package com.crashlytics.android.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashlyticsCore {

    private final Map<String, Object> mKeys = new LinkedHashMap<String, Object>();
    private final List<String> mLog = new ArrayList<String>();

    public synchronized void setBool(String key, boolean value) {
        mKeys.put(key, value);
    }

    public synchronized void setInt(String key, int value) {
        mKeys.put(key, value);
    }

    public synchronized void setFloat(String key, float value) {
        mKeys.put(key, value);
    }

    public synchronized void setString(String key, String value) {
        mKeys.put(key, value);
    }

    public synchronized void log(String message) {
        mLog.add(message);
    }

    public synchronized Map<String, Object> getKeys() {
        return new LinkedHashMap<String, Object>(mKeys);
    }

    public synchronized List<String> getLog() {
        return new ArrayList<String>(mLog);
    }
}
