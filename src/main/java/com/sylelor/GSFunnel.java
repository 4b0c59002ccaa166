/*
 * Records the first time each numbered funnel node is reached, as a JSON object mapping node
 * number to Unix seconds. The object is kept in shared preferences and the whole set is POSTed to
 * FUNNEL_URL on background threads. onStartSession must run first: it opens both preference files,
 * sends the stored set and loads it into Data. After that, logEvent adds new nodes and saves them,
 * and onEndSession sends a copy. The saved set is reset only when it fails to parse, so each node
 * keeps its first timestamp and is sent again every session.
 */
package com.sylelor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GSFunnel {
	private static final boolean DEBUG = false;
	private static void Log(int level, String msg){
	}

	/**
	 * "rand=" is appended to this text directly, so any URL set here must end in '?' or '&'.
	 */
	private static String FUNNEL_URL = "http://funnel.example/strike/strike_funnel.php?";
	private static final Random RAND = new Random();

	private static JSONObject Data;
	private static final String PREFS_ID_NAME = "GSFunnel_UserID";
	private static SharedPreferences sp_userID;
	private static final String PREFS_NAME = "GSFunnel";
	private static SharedPreferences sp;
	private static String UserId;
	/**
	 * Read by the send runnable when it runs, not when it is built, so the latest setMemorySize
	 * value applies.
	 */
	private static int MemSize = 0;

	public static void setFunnelURL(String url){
		FUNNEL_URL = url;
	}

	public static void onStartSession(Context context,String machineID) {
		Log(Log.DEBUG, "onStartSession");

		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sp_userID = context.getSharedPreferences(PREFS_ID_NAME, Context.MODE_PRIVATE);
		String UUID = machineID;
		String bdId = context.getPackageName();
		String version = getVersion(context);
		// Null when nothing has been saved. Both null and "" make the JSONObject constructor
		// throw, which leads to the catch below.
		String data = sp.getString(PREFS_NAME, null);
		UserId = sp_userID.getString(PREFS_ID_NAME, "");
		try {
			JSONObject json = new JSONObject(data);
			// Sends last run's stored nodes on a background thread. Data keeps a copy of the same
			// nodes, so logEvent does not change the data being posted; the copy is sent again at
			// session end.
			new Thread(new GSFunnelSendRunnable(
					json, bdId, version, UUID, UserId)).start();

			Data = new JSONObject(data);

		} catch (Exception e) {
			// parse failure is not a problem, just create a new container
			Data = new JSONObject();
			// Overwrites unparseable saved data with "" so the next start takes the same empty
			// path.
			sp.edit().putString(PREFS_NAME, "").commit();
		}
	}

	public static void onEndSession(Context context,String machineID) {
		Log(Log.DEBUG, "onEndSession");

		try {
			String data_str = Data.toString();
			// Copying through a string gives the background send its own object while logEvent
			// keeps writing to Data.
			JSONObject json = new JSONObject(data_str);

			String UUID = machineID;
			String bdId = context.getPackageName();
			String version = getVersion(context);

			new Thread(new GSFunnelSendRunnable(
					json, bdId, version, UUID, UserId)).start();

		} catch (Exception e) {
		}
	}

	/**
	 * Before onStartSession, sp_userID is null, so the save fails silently and the value lives
	 * only in memory until onStartSession replaces it with the stored one.
	 */
	public static void setUserId(String account){
		UserId = account;
		try{
			sp_userID.edit().putString(PREFS_ID_NAME, UserId).commit();
		}catch (Exception e) {
		}
	}

	public static void setMemorySize(int size){
		MemSize = size;
	}

	/**
	 * Only the first call per node is recorded. For example, logEvent(3) on an empty set stores
	 * {"3": now}, and later calls with 3 change nothing. Before onStartSession, Data is null and
	 * the call is silently dropped.
	 */
	public static void logEvent(int node) {
		try {
			String key = Integer.toString(node);
			if (!Data.has(key)) {
				long timestamp = System.currentTimeMillis() / 1000L;
				Data.put(key, timestamp);
				Log(Log.DEBUG, "Record node #" + key + ", timestamp = " + timestamp);

				String data_str = Data.toString();
				sp.edit().putString(PREFS_NAME, data_str).commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * "1.0" is returned only when the package is not found; otherwise versionName is returned even
	 * if it is null.
	 */
	private static String getVersion(Context context) {
		String rst = "1.0";
		String pkg = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
			rst = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return rst;
	}

	private static class GSFunnelSendRunnable implements Runnable {
		private JSONObject mData;
		private String mPackageName;
		private String mVersion;
		private String mUUID;
		private String mUserId;

		public GSFunnelSendRunnable(JSONObject data, String pkg, String ver, String uuid, String userId)
				throws JSONException {
			mData = data;
			mPackageName = pkg;
			mVersion = ver;
			mUUID = uuid;
			mUserId = (userId == null) ? "" : userId;
		}

		public void run() {
			HttpURLConnection conn = null;
			try {
				Log(Log.DEBUG, "Sending funnel to server...");

				// An empty node set sends no request.
				if (mData.length() > 0) {
					// A random number from 0 to 9999 is appended, making each request URL differ.
					String url = String.format(Locale.ENGLISH, "%srand=%d",
							FUNNEL_URL, RAND.nextInt(10000));
					// The values are inserted without URL encoding, and node is the raw JSON text
					// of the set.
					String post = String.format(Locale.ENGLISH,
							"machineID=%s&userID=%s&mem=%d&bundleID=%s&version=%s&node=%s",
							mUUID, mUserId, MemSize, mPackageName, mVersion, mData.toString());
					Log(Log.DEBUG, String.format("Post=%s", post));

					conn = (HttpURLConnection)
							(new URL(url)).openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					OutputStream o = conn.getOutputStream();
					o.write(post.getBytes());
					o.flush();
					o.close();

					// The status code is only logged and there is no retry. The nodes stay in
					// preferences, so the next session sends them again.
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						Log(Log.DEBUG, "Sending funnel to server complete");
					} else {
						Log(Log.DEBUG, "Sending funnel to server failed, code = " + code);
					}
				}
			} catch (Exception e) {
				Log(Log.ERROR, "Error while sending funnel to server " + e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
