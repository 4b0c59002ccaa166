/*
 * Offers an app update and carries it out, either by opening the store listing or by downloading
 * the APK itself and launching the package installer. The download is an AsyncTask: onPreExecute
 * shows a progress dialog, and doInBackground streams the URL into one fixed file in the app's
 * files directory. onProgressUpdate moves the bar by bytes read, and onPostExecute starts the
 * install only when a path came back. startDownloadAPK deletes any earlier file before each new
 * task.
 */
package com.sylelor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zentefen.ToolBox.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GSUpdateAPK extends AsyncTask<String, String, String>
{	
	//progress dialog
	private ProgressDialog mProgressDialog;
	
	//context var
	private Context mContext;
	
	//download file path string
	private String mDownloadFilePathString;
	
	//============================================================
	//get installer name string
	public static String getInstallerPackageName(Context context)
	{
		String returString = "";
		try
		{
			PackageManager packageManager	= context.getPackageManager();
			String packageString			= context.getPackageName();
			
			// Can return null when no installer is recorded. The empty default is kept only when
			// an exception is thrown.
			returString = packageManager.getInstallerPackageName(packageString);
		}
		catch (Exception e)
		{
			//nothing
		}
		
		return returString;
	}
	
	public static boolean checkIsDownloadFromGooglePlay(Context context)
	{
		// Starts as true, so an exception keeps the answer true, while a null or any other
		// installer name gives false.
		boolean isFromGooglePlay = true;
		try
		{
			String downloadString = getInstallerPackageName(context);
			if(downloadString == null || !downloadString.equals("com.android.vending"))
			{
				isFromGooglePlay = false;
			}
		}	
		catch (Exception e)
		{
			//nothing
		}
		return isFromGooglePlay;
	}
	
	public static void startDownloadAPK(String apkUrlString, Context context)
	{
		//移除舊的下載檔案
		removeDownloadAPK(context);
		//開始下載
		GSUpdateAPK updateApk = new GSUpdateAPK(context);
		// Each download uses a new task, since an AsyncTask instance can execute only once.
		updateApk.execute(apkUrlString);
	}
	
	public static void showNeedUpdateDialog(String message, final String apkUrl, final String teachUrl, final Context context)
	{
		final Context fcontext = context;
		
		//warning
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fcontext);
		alertDialogBuilder.setCancelable(false);
		AlertDialog ad = alertDialogBuilder.create();
		
		ad.setMessage(message);
		ad.setButton(AlertDialog.BUTTON_POSITIVE
				, GSNativeMethod.getSafeNativeLocalizedString("更新"
				, context.getString(R.string.zentefen_update_dialog_confirm))
				, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						boolean downloadFromGoogle = checkIsDownloadFromGooglePlay(fcontext);
						boolean haveApkUrl = (apkUrl!=null && apkUrl.length()>0);
						
						// Installs from the store, or a missing APK URL, lead to the store
						// listing; only otherwise is the APK fetched directly.
						if(downloadFromGoogle || !haveApkUrl)
						{
							String marketString = String.format("market://details?id=%s", fcontext.getPackageName());
							fcontext.startActivity(
									new Intent(Intent.ACTION_VIEW,
											Uri.parse(marketString)));
						}
						else
						{
							startDownloadAPK(apkUrl, fcontext);
						}
					}
				});
		
		// The second button appears only for a non-empty teaching URL.
		if(teachUrl != null && teachUrl.length() > 0)
		{
			ad.setButton(AlertDialog.BUTTON_NEGATIVE
					, GSNativeMethod.getSafeNativeLocalizedString("教學"
					, fcontext.getString(R.string.zentefen_update_dialog_teach))
					, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							fcontext.startActivity(
									new Intent(Intent.ACTION_VIEW,
											Uri.parse(teachUrl)));
						}
					});
		}
		//Show dialog
		ad.show();
	}
	
	public static void removeDownloadAPK(Context context)
	{
		try
		{
			File file = new File(getSaveFileNameString(context));
			if(file != null)
			{
				// Deleting a file that does not exist just returns false, so a first run needs no
				// check.
				file.delete();
			}
		}
		catch (Exception e)
		{
			//nothing
		}
	}
	
	private static String getSaveFileNameString(Context context)
	{
		//檔案名稱，如果是直接加檔名不給路徑會找不到檔案
		File externalFile = context.getFilesDir();
		String externalString = externalFile.getAbsolutePath();
		// A fixed name means every download overwrites the same file.
		return externalString + "/newUpdate.apk";
	}
	
	//============================================================
	public GSUpdateAPK(Context context)
	{
		mContext 					= context;
		
		mProgressDialog				= new ProgressDialog(context);
		
		mProgressDialog.setMessage("Downloading file. Please wait...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		
		//取的要存檔的string
		mDownloadFilePathString = getSaveFileNameString(context);
	}
	
	private void downloadComplete()
	{
		Intent promptInstall = new Intent(Intent.ACTION_VIEW);
		File saveFile = new File(getSaveFileNameString(mContext));
		// Made readable by all so the installer app can open a file inside this app's private
		// directory.
		saveFile.setReadable(true, false);
		promptInstall.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
		promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(promptInstall);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... f_url)
	{
		int count;
		InputStream input = null;
		FileOutputStream output = null;
		try
		{
			//建立連線
			URL url = new URL(f_url[0]);
			URLConnection conection = url.openConnection();
			conection.connect();
			//取的長度
			int lenghtOfFile = conection.getContentLength();
			// The bar's maximum is the byte length reported by the server, which is -1 when
			// unknown.
			mProgressDialog.setMax(lenghtOfFile);
			
			//把內容讀出
			input = new BufferedInputStream(url.openStream(), 8192);
			//把內容存進檔案
			File apkFile = new File(mDownloadFilePathString);
			
			// 開啟與權限
			apkFile.setReadable(true, false);
    		apkFile.setWritable(true, true);
    		
    		//要寫入的檔案
			output = new FileOutputStream(apkFile);
			
			//buffer
			byte data[] = new byte[1024];
			long total = 0;
			while ((count = input.read(data)) != -1)
			{
				total += count;
				// Publishes the running byte total as a string, which onProgressUpdate parses
				// back. For example, three full 1024-byte reads report "3072".
				publishProgress("" + total);
				
				output.write(data, 0, count);
			}
			//flush
			output.flush();
			output.close();
			input.close();
			//完成
			return mDownloadFilePathString;
		}
		catch (Exception e)
		{
			// Any failure is logged and falls through to return null, which skips the install.
			Log.e("Error: ", e.getMessage());
		}
		finally
		{
			try
			{
				if (output != null) output.close();
				if (input != null) input.close();
			}
			catch (Exception e)
			{
				//nothing
			}
		}
		//失敗
		return null;
	}
	
	protected void onProgressUpdate(String... progress)
	{
		// Progress and max are both in bytes, so the bar fills as the file arrives.
		mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String result)
	{
		// The dialog closes on both outcomes; only a non-null path triggers the installer.
		mProgressDialog.dismiss();
		//下載成功才安裝
		if (result != null)
		{
			downloadComplete();
		}
	}
}
