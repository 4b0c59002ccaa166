/*
 * Registers the app for Google Cloud Messaging and turns each incoming push into a status-bar
 * notification, an optional asset sound and a brief screen wake. start() checks the device and
 * manifest, then either reports an existing registration id or asks GCMRegistrar to register with
 * sender ids read from a string-array resource. GCMReceiver routes GCM broadcasts to GCMService,
 * whose onMessage does the work. onMessage first hands some pushes to another receiver named in
 * meta-data. Then, unless a user preference turns notifications off, it picks a target intent and
 * builds one of three notification layouts, chosen by the image extras.
 */
package com.zentefen.ToolBox;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ZenteFenGCM
{
	private static final String TAG = "ZenteFenGCM";
	private static final boolean IS_DEBUG = false;
	
	/**
	 * Name of the string-array resource holding the sender ids; getSenderIdsFromRes looks it up by
	 * name at run time, so the host app must define an array with exactly this name.
	 */
	public static final String ZENTEFEN_GCM_SENDERIDS_RES_KEY = "_zentefen_gcm_senderids_res_key_";
	private static final String INTENT_GGLINK_EXTRA = "GGLink";
	private static final String INTENT_GGMESSAGE_EXTRA = "msg";
	private static final String INTENT_SERIAL_EXTRA = "serial";
	private static final String INTENT_BACKGROUND_IMAGE_EXTRA = "background_img";
	private static final String INTENT_BIG_IMAGE_EXTRA = "big_img";
	private static final String INTENT_ICON_IMAGE_EXTRA = "icon_img";
	private static final String INTENT_NOTIFY_ID = "notify_id";
	private static final String INTENT_SOUND_EXTRA = "sound";
	private static final String UNKNOWN_STRING = "(unknown)";
	
	/**
	 * Returns true only when a registration id already exists; a new registration finishes
	 * asynchronously through GCMService, so the first call returns false. Any exception from the
	 * device or manifest checks is caught and also yields false.
	 */
	public static boolean start(Context context)
	{
		boolean ret = false;
		
		try 
		{
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			String regId = GCMRegistrar.getRegistrationId(context);
			String[] senderIds = getSenderIdsFromRes(context);
			// An empty id means the device is not registered yet.
			if ("".equals(regId)) 
			 GCMRegistrar.register(context, senderIds);
			else
				ret = true;
		} 
		catch (Exception e) 
		{
			Log(android.util.Log.ERROR, e.getLocalizedMessage());
		}
		
		return ret;
	}
	
	public static void stop(Context context)
	{
		GCMRegistrar.onDestroy(context);
	}
	
	public static class GCMService extends GCMBaseIntentService
	{
		@Override
		protected String[] getSenderIds(Context context) 
		{
			// 當呼叫GCMRegistrar.register(context, senderID)時會先去取得senderID
			return getSenderIdsFromRes(context);
		}
		
		/**
		 * The registration id is not stored here; start() reads it back from GCMRegistrar instead.
		 */
		@Override
		protected void onRegistered(Context context, String registrationId) 
		{
			return;
		}

		@Override
		protected void onUnregistered(Context context, String registrationId)
		{
			return;
		}

		@Override
		protected void onMessage(Context context, Intent intent) 
		{
			ComponentName comp = new ComponentName(context, GCMReceiver.class);
			Bundle bundle = intent.getExtras();
			try 
			{
				// Reads GCMReceiver's manifest meta-data, where keys starting with "push" name
				// BroadcastReceiver classes. When the push carries a "_p" extra and the key also
				// contains the checked literal, a new instance of that class receives the push.
				// onMessage then returns without building its own notification, even if creating
				// that instance failed.
				ActivityInfo ai = context.getPackageManager().getReceiverInfo(comp, PackageManager.GET_META_DATA);
				Bundle meta = ai.metaData;
				if (meta != null) 
				{
					Set<String> keys = meta.keySet();
					Iterator<String> it = keys.iterator();
					while (it.hasNext()) 
					{
						String name = it.next();
						if (name.startsWith("push")) 
						{
							String className = meta.getString(name);
							
							if (bundle.get("_p") != null && (name.contains("swrve"))) 
							{//鎖定wrve的推播資源
								try 
								{
									Class<?> cls = Class.forName(className);
									BroadcastReceiver receiverclass = (BroadcastReceiver)cls.newInstance();
									receiverclass.onReceive(context, intent);
								}
								catch (Exception e) 
								{
								}
								return;
							}
						}
					}
				}
			}
			catch (PackageManager.NameNotFoundException e1) 
			{
				// If GCMReceiver is not declared in the manifest, the push is dropped entirely.
				e1.printStackTrace();
				return;
			}
			
			// UserDefaultNotify defaults to true, so a missing key still shows notifications; when
			// it is false, no notification, sound or wake happens.
			SharedPreferences settings = context.getSharedPreferences("SYLELOR_PREFERENCES", MODE_PRIVATE);
			boolean doNotify = true;
			if (settings != null)
				doNotify = settings.getBoolean("UserDefaultNotify", true);
			
			if (doNotify == true)
			{
				// Vibration pattern: no delay, then 400 ms on.
				long[] vibrate = { 0, 400 };
				
				//get message item
				String link = intent.getStringExtra(INTENT_GGLINK_EXTRA);
				String message = intent.getStringExtra(INTENT_GGMESSAGE_EXTRA);
				String sn = intent.getStringExtra(INTENT_SERIAL_EXTRA);
				String backgroundImageUrl = intent.getStringExtra(INTENT_BACKGROUND_IMAGE_EXTRA);
				String bigImageUrl = intent.getStringExtra(INTENT_BIG_IMAGE_EXTRA);
				String iconImageUrl = intent.getStringExtra(INTENT_ICON_IMAGE_EXTRA);
				String notifyIDString = intent.getStringExtra(INTENT_NOTIFY_ID);
				String soundString = intent.getStringExtra(INTENT_SOUND_EXTRA);
				
				String packageName = context.getPackageName();
				String topClassName = null;
				boolean isAppOnTop = false;
				
				try 
				{
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					// Finds the first task whose base activity belongs to this package. The app
					// counts as on top only when that task is index 0, the front task, and its top
					// activity is remembered as the return target. Any failure here leaves
					// isAppOnTop false and topClassName null.
					List<ActivityManager.RunningTaskInfo> RunningTaskList = am.getRunningTasks(Integer.MAX_VALUE);
					if (RunningTaskList != null)
					{
						for (int i = 0 ; i < RunningTaskList.size() ; i++)
						{
							ActivityManager.RunningTaskInfo RunningTask = RunningTaskList.get(i);
							if (RunningTask.baseActivity.getPackageName().equals(packageName))
							{
								if (i == 0)
									isAppOnTop = true;
								else
									isAppOnTop = false;
									
								topClassName = RunningTask.topActivity.getClassName();
								
								break;
							}
						}
					}
				}
				catch (Exception e)
				{
				}
				
				PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				// A dark screen counts as not on top, so the notification still appears.
				if (pm.isScreenOn() == false)
					isAppOnTop = false;
				
				// A notification is skipped only when the app is in front with the screen on and
				// the push has no link.
				if (isAppOnTop == false || (link != null && link.length() > 0))
				{
					ApplicationInfo ai = context.getApplicationInfo();
			
					String appName;
					// A labelRes of 0 means the label is not a resource, so a fixed placeholder is
					// used.
					if(ai.labelRes == 0)
					{
						appName = UNKNOWN_STRING;
					}
					else
					{
						appName = context.getString(ai.labelRes);
					}
					
					NotificationManager nm;
					nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					 
					// set intent so it does not start a new activity
					Intent notificationIntent; 
					// Target precedence: a link opens in whatever handles ACTION_VIEW. Otherwise
					// the app's last top activity is reopened, and failing that the launcher
					// intent is used.
					if (link != null && link.length() > 0)
					{
						notificationIntent = new Intent(Intent.ACTION_VIEW);
						
						notificationIntent.setData(Uri.parse(link));
					}
					else if (topClassName != null)
					{
						notificationIntent = new Intent();
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						notificationIntent.setClassName(packageName, topClassName);
					}
					else
					{
						notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					
					// Hands the push's notify id to the opened activity as the GCM_NOTIFY_ID
					// extra.
					if (notifyIDString != null && notifyIDString.length() > 0)
					{
						notificationIntent.putExtra(
								"GCM_NOTIFY_ID",
								notifyIDString);
					}
					// a push's own request code, so its PendingIntent carries its own extras
					final int requestCode = notifyIDString == null ? 0 : notifyIDString.hashCode();
					
					// Build up the notification display.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && 
						bigImageUrl != null && bigImageUrl.length() > 0)
					{
						// Copies into final locals so the anonymous Runnable can capture them.
						final String f_bigImageUrl = bigImageUrl;
						final String f_iconImageUrl = iconImageUrl;
						final String f_appName = appName;
						final String f_message = message;
						final Context f_context = context;
						final ApplicationInfo f_ai = ai;
						final Intent f_notificationIntent = notificationIntent;
						final String f_sn = sn;
						final NotificationManager f_nm = nm;
						final GCMService service = this;
						
						// The images are downloaded off the service thread
						new Thread(new Runnable() 
				        {
				    		public void run() 
				    		{
				    			try
				    			{
				    				// Both downloads run on this new thread. If either one fails,
				    				// the exception is printed and no notification is posted for
				    				// this push.
				    				Bitmap bigImage = BitmapFactory.decodeStream(new URL(f_bigImageUrl).openStream());
				    				Bitmap iconImage = null; 
				    				if (f_iconImageUrl != null && f_iconImageUrl.length() > 0)
				    					iconImage = BitmapFactory.decodeStream(new URL(f_iconImageUrl).openStream());
				    				
				    				// The expanded view shows the big image with the app name and
				    				// message; the collapsed view uses the custom remote layout
				    				// below.
				    				NotificationCompat.BigPictureStyle nStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigImage);
				    				
				    				nStyle.setBigContentTitle(f_appName);
				    				nStyle.setSummaryText(f_message);
				    				
				    				NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(service);
				    				nBuilder.setSmallIcon(f_ai.icon);
				    				nBuilder.setWhen(System.currentTimeMillis());
				    				nBuilder.setStyle(nStyle);
				    				nBuilder.setContentIntent(PendingIntent.getActivity(f_context, requestCode, f_notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				    				nBuilder.setAutoCancel(true);
				    				nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
				    				nBuilder.setVibrate(vibrate);
				    				
				    				RemoteViews remoteview = new RemoteViews(f_context.getPackageName(), R.layout.zentefen_gcm_remoteview);
				    				if (f_iconImageUrl != null && f_iconImageUrl.length() > 0)
				    				{
				    					remoteview.setImageViewBitmap(R.id.zentefen_gcm_icon, iconImage);
				    				}
				    				else
				    				{
				    					remoteview.setImageViewResource(R.id.zentefen_gcm_icon, f_ai.icon);
				    				}
				    				remoteview.setTextViewText(R.id.zentefen_gcm_title, f_appName);
				    				remoteview.setTextViewText(R.id.zentefen_gcm_contextText, f_message);
				    				
				    				nBuilder.setContent(remoteview);
				    				
				    				int serial = 0;
				    				try 
				    				{
				    					// The serial extra becomes the notification id, so a later
				    					// push with the same serial replaces the earlier one. A
				    					// missing or non-numeric serial falls back to 0; for
				    					// example, " 12 " becomes 12.
				    					serial = f_sn == null ? 0 : Integer.parseInt(f_sn.trim());
				    				} 
				    				catch (Exception e)
				    				{
				    				}
				    				f_nm.notify(serial, nBuilder.build());
				    			}
				    			catch (MalformedURLException e) 
				    			{
				    				e.printStackTrace();
				    			}
				    			catch (IOException e) 
				    			{
				    				e.printStackTrace();
				    			}
				    			catch (Exception e)
				    			{
				    				e.printStackTrace();
				    			}
				    		}
				        }).start();
					}
					else
					{
						Notification n;
						
				        // This path runs when there is no big image or the device is below Jelly
				        // Bean. A background image selects the custom layout; otherwise the plain
				        // title-and-message notification is used.
				        if(backgroundImageUrl != null && backgroundImageUrl.length() > 0)
				        {
				        	n = new Notification();
				        	n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
				        	n.icon = ai.icon;
				        	n.tickerText = message;
				        	n.when = System.currentTimeMillis();
				        	n.defaults = Notification.DEFAULT_VIBRATE;
				        	n.vibrate = vibrate;
				        	
				        	RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.zentefen_gcm_remoteview);
				        	
				        	
				        	if (iconImageUrl != null && iconImageUrl.length() > 0)
				        	{
				        		
				        	}
				        	else
				        	{
				        		remoteview.setImageViewResource(R.id.zentefen_gcm_icon, ai.icon);
				        	}
				        	
				        	remoteview.setTextViewText(R.id.zentefen_gcm_title, appName);
				        	remoteview.setTextViewText(R.id.zentefen_gcm_contextText, message);
				        	
				        	try 
				        	{
				        		// These downloads run on the service thread. If the icon download
				        		// fails, the background is not fetched, but the notification is
				        		// still posted with the text already set.
				        		if (iconImageUrl != null && iconImageUrl.length() > 0)
				        			remoteview.setImageViewBitmap(R.id.zentefen_gcm_icon, 
				        							BitmapFactory.decodeStream(new URL(iconImageUrl).openStream()));
								// The background bitmap is applied by calling the view's
								// setImageBitmap method through RemoteViews.
								remoteview.setBitmap(R.id.zentefen_gcm_backgroundImage, "setImageBitmap", 
												BitmapFactory.decodeStream(new URL(backgroundImageUrl).openStream()));
							} 
				        	catch (MalformedURLException e) 
							{
								e.printStackTrace();
							} 
				        	catch (IOException e)
							{
								e.printStackTrace();
							}
				        	catch (Exception e)
				        	{
				        		e.printStackTrace();
				        	}
				        	
				        	n.contentView=remoteview;
				        	n.contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				        }
				        else
				        {
				        	n = new Notification(ai.icon, message,
				        						System.currentTimeMillis());
				        	
				        	n.defaults = Notification.DEFAULT_VIBRATE;
				        	n.vibrate = vibrate;
				        	
				        	PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				        	n.setLatestEventInfo(context, appName, message, contentIntent);
				        	n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
				        }
				        
						int serial = 0;
				        // Same id rule as the big-picture path: a missing or unparsable serial
				        // posts with id 0.
				        if(sn == null)
				        {
				        	serial = 0;
				        }
				        else
				        {
				        	try{serial = Integer.parseInt(sn.trim());}catch(Exception e){}
				        }
				        
				        nm.notify(serial, n);
					}
				}
		        
		        // The sound extra names a file in the app's assets. It plays even when no
		        // notification was shown, as long as notifications are enabled.
		        if (soundString != null && soundString.length() > 0)
		        {
		        	MediaPlayer mp = new MediaPlayer();
		        	
		        	try 
		        	{
						AssetFileDescriptor afd = context.getAssets().openFd(soundString);
						if (afd != null)
						{
							// The descriptor's offset and length pick the file out of the packed
							// assets, so the descriptor can be closed once the source is set.
							mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
							// the player is released once the sound has played
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							mp.prepare();
							mp.start();
						}
					} 
		        	catch (IOException e) 
					{
						e.printStackTrace();
					}	
		        }
		        
		        try
		        {
			        // Turns the screen on when it was off; the lock is held for 10 ms and then
			        // released by its timeout.
			        if (pm.isScreenOn() == false)
			        {
			        	PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
			    												  PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wake lock");
			        	wl.acquire(10);
			        }
		        }
		        catch (IllegalArgumentException e)
		        {
		        	e.printStackTrace();
		        }
			}
		}

		@Override
		protected void onError(Context context, String errorId) 
		{
			Log(android.util.Log.ERROR, "ZenteFenGCM error = " + errorId);
		}
	}
	
	public static class GCMReceiver extends GCMBroadcastReceiver
	{
		@Override
		protected String getGCMIntentServiceClassName(Context context) 
		{
			// Tells the GCM library which intent service handles the broadcasts this receiver
			// gets.
			return GCMService.class.getName();
		}
	}

	/**
	 * Throws Resources.NotFoundException when the app has no array with that name (identifier 0);
	 * in start() that exception is caught and yields false.
	 */
	private static String[] getSenderIdsFromRes(Context context)
	{
		Resources r = context.getResources();
		int res = r.getIdentifier(ZENTEFEN_GCM_SENDERIDS_RES_KEY,
				"array", context.getPackageName());
		
		return r.getStringArray(res);
	}
	
	private static void Log(int level, String message)
	{
	}
			
	private ZenteFenGCM()
	{
		
	}
}
