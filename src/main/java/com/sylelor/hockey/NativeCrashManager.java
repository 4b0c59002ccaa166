/*
 * Finds minidump files ending in .dmp in a directory and writes a small text log for each one. The
 * log holds the package, version code, Android release, device, time and last room id. Each dump
 * and its log are then sent as one multipart POST on a background thread, and both files are
 * deleted afterwards. handleDumpFiles has to run first, because it sets filePathString, which
 * every other path-building method reads. setLastRoomID can be called at any time and affects only
 * logs created after it. The two native methods are only declared here.
 */
package com.sylelor.hockey;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class NativeCrashManager {

	private static final String TAG = "GSHockeyCrashManager";
	private static final boolean IS_DEBUG = false;
	
	public native static void setUpBreakpad(String path);
	public native static void nativeCrash();
	
	/**
	 * Assigned only in handleDumpFiles; createLogFile, uploadDumpAndLog and searchForDumpFiles all
	 * build their paths from it.
	 */
	private static String filePathString;
	/**
	 * An empty or null value means the log gets no LastRoomID line.
	 */
	private static String lastRoomID = "";
	
	public static void setLastRoomID(String roomid){
		lastRoomID = roomid;
	}
	
	/**
	 * Each dump gets its own new log file. If createLogFile returns null, that dump is skipped and
	 * stays on disk for the next call.
	 */
	public static void handleDumpFiles(Activity activity, String appID, String path) {
		filePathString = path;
		
		String[] list = searchForDumpFiles();

		// The names are relative to filePathString; uploadDumpAndLog resolves them against it
		// again.
		for (String file : list) {
			String logFile = createLogFile(activity);
			if (logFile != null) {
				uploadDumpAndLog(activity, appID, file, logFile);
			}
		}
	} 

	/**
	 * Returns only the file name, for example "<uuid>.faketrace", not the full path, because
	 * uploadDumpAndLog joins it with filePathString. Any exception, such as a failed package
	 * lookup or a failed write, gives null.
	 */
	public static String createLogFile(Activity activity) {
		Date now = new Date();

		ApplicationInfo app = activity.getApplicationInfo();

		BufferedWriter write = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);

			UUID uuid = UUID.randomUUID();
			String path = filePathString + "/" + uuid.toString() + ".faketrace";
			
			write = new BufferedWriter(new FileWriter(path));
			write.write("Package: " + app.packageName + "\n");
			write.write("Version: " + packageInfo.versionCode + "\n");
			write.write("Android: " + Build.VERSION.RELEASE + "\n");
			write.write("Manufacturer: " + Build.MANUFACTURER + "\n");
			write.write("Model: " + getDeviceName() + "\n");
			write.write("Date: " + now + "\n");
			
			// The line is written only when a non-empty room id was set.
			if((lastRoomID != null) && (lastRoomID.length() > 0)){
				write.write("LastRoomID: " + lastRoomID + "\n");
			}
			
			// A blank line separates the header fields from the trailing marker text.
			write.write("\n");
			write.write("MinidumpContainer");
			write.flush();
			// The finally block closes the writer a second time; closing an already closed
			// BufferedWriter has no effect.
			write.close();

			return uuid.toString() + ".faketrace";
		} catch (Exception another) {
			return null;
		} finally {
			if (write != null) {
				try {
					write.close();
				} catch (IOException ioEx) {
				}
			}
		}
	}

	/**
	 * Every call starts its own thread, so handleDumpFiles can run several uploads at once, one
	 * per dump.
	 */
	public static void uploadDumpAndLog(final Activity activity,
			final String appID, final String dumpFile, final String logFile) {
		Thread uploadThread = new Thread() {
			@Override
			public void run() {

				try {

					MultipartEntityBuilder entity = MultipartEntityBuilder
							.create();

					File dump = new File(filePathString, dumpFile);
					entity.addPart("attachment0", new FileBody(dump));

					File log = new File(filePathString, logFile);
					entity.addPart("log", new FileBody(log));

					// A zero-length dump is not sent, but it and its log are still deleted below.
					if (dump.length() != 0) {

						Log(String.format("File Name=%s Size=%d", dumpFile,
								dump.length()));
						Log(readFileAsString(log));

						// upload here
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(
								"https://rink.hockeyapp.net/api/2/apps/"
										+ appID + "/crashes/upload");

						httpPost.setEntity(entity.build());
						try {
							// The response is not examined, so the files are deleted after any
							// execute that returns, whatever the HTTP status.
							httpClient.execute(httpPost);
						} finally {
							httpClient.close();
						}
					}

					// Reached only if nothing above threw. A failed build or send goes to the
					// catch, leaving both files for a later handleDumpFiles.
					dump.delete();
					log.delete();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		uploadThread.start();
	}

	private static String[] searchForDumpFiles() {
		// List all .dmp files in the filePath
		if (filePathString != null) {
			File dir = new File(filePathString + "/");
			// mkdir returns false when the directory already exists, so the early return happens
			// only when the directory neither was created nor exists.
			boolean created = dir.mkdir();
			if (!created && !dir.exists()) {
				return new String[0];
			}

			FilenameFilter filter = new FilenameFilter() {

				public boolean accept(File dir, String name) {
					return name.endsWith(".dmp");
				}
			};

			return dir.list(filter);
		} else {
			Log("Can't search for exception as file path is null.");
		}

		return new String[0];
	}

	private static String readFileAsString(File file) {
		String stacktrace = "";
		if (file.exists()) {
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				// Reads one byte at a time, casting each byte to a char, until available() reports
				// 0. The result is used only for debug logging.
				while (inputStream.available() > 0) {
					char c = (char) inputStream.read();
					stacktrace += c;
				}
			} catch (Exception e) {
				Log(e.toString());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ioEx) {
					}
				}
			}
		}
		return stacktrace;
	}

	/**
	 * Example: manufacturer "samsung" with model "SM-G900" gives "Samsung SM-G900". A model of
	 * "samsung X" starts with the manufacturer and gives "Samsung X".
	 */
	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		}

		return capitalize(manufacturer) + " " + model;
	}

	/**
	 * Null or empty input gives "". A string whose first character is already uppercase is
	 * returned unchanged.
	 */
	private static String capitalize(String s) {
		if ((s == null) || (s.length() == 0)) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		}
		return Character.toUpperCase(first) + s.substring(1);
	}

	/**
	 * IS_DEBUG is a constant false, so nothing is written. The callers' arguments are still built,
	 * so readFileAsString still reads the log.
	 */
	private static void Log(String msg) {
		if (IS_DEBUG) {
			android.util.Log.d(TAG, msg);
		}
	}
	

}
