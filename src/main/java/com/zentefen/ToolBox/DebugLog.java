package com.zentefen.ToolBox;

import android.util.Log;

/**
 * Debug reports of the app. No debug-log server exists, so a report goes to the log.
 */
public final class DebugLog
{
	private static final String TAG = "DebugLog";

	public static void sendDebugLog(String packageName, String versionName, String message)
	{
		Log.w(TAG, packageName + " " + versionName + ": " + message);
	}

	private DebugLog()
	{
	}
}
