/*
 * Forwards typed custom keys and log lines to the Crashlytics core instance, one static method per
 * value type. Any exception from Crashlytics is caught and ignored, so a failed call neither stops
 * the game nor reports an error.
 */
package com.sylelor;

import com.crashlytics.android.Crashlytics;

public class GSCrashlyticsLog {


	private static void setBool(String key, boolean value) {
		try {
			Crashlytics.getInstance().core.setBool(key, value);
		} catch (Exception e) {
		}
	}

	private static void setInt(String key, int value) {
		try {
			Crashlytics.getInstance().core.setInt(key, value);
		} catch (Exception e) {
		}
	}

	private static void setFloat(String key, float value) {
		try {
			Crashlytics.getInstance().core.setFloat(key, value);
		} catch (Exception e) {
		}
	}

	private static void setString(String key, String value) {
		try {
			Crashlytics.getInstance().core.setString(key, value);
		} catch (Exception e) {
		}
	}

	private static void log(String logString) {
		try {
			Crashlytics.getInstance().core.log(logString);
		} catch (Exception e) {
		}
	}

}
