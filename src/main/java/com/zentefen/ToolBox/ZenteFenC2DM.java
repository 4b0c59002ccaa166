/*
 * Handles Cloud to Device Messaging for the app. startRegisterC2DM sends a registration request to
 * the Google services package, and onReceive, as a broadcast receiver, stores the returned
 * registration id in a static field read through getC2DMString. Push messages go to
 * onMessageReceived, which scans running tasks to see whether this app is in front and posts a
 * status-bar notification when it is not, or when the push carries a link. Tapping that
 * notification opens the link, the app's current top activity, or its launch activity.
 * addStatusBarNotify posts a similar notification on behalf of a given activity.
 */
package com.zentefen.ToolBox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.List;

public class ZenteFenC2DM extends BroadcastReceiver {

    /**
     * Null until a REGISTRATION broadcast carries an id without an error; being static, it is per
     * process.
     */
    private static String C2DM_String = null;

    public static String getC2DMString()
    {
        return C2DM_String;
    }

    public static void startRegisterC2DM(Activity activity) {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.setPackage("com.google.android.gsf");
        // Under C2DM the app extra is a PendingIntent that identifies the requesting application.
        PendingIntent pni = PendingIntent.getBroadcast(activity, 0, new Intent(), 0);
        registrationIntent.putExtra("app", pni);
        // The sender extra names the account allowed to push to this app.
        registrationIntent.putExtra("sender", "push.sender@mail.example");
        activity.startService(registrationIntent);
    }

    public static void addStatusBarNotify(Activity activity, String message)
    {
        ApplicationInfo aInfo = activity.getApplicationInfo();
        // The app name comes from the label resource of the application info.
        CharSequence appName = (aInfo != null) ? activity.getString(aInfo.labelRes) : "(unknown)";
        int icon = aInfo.icon;
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent ntfIntent = new Intent();
        ntfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ntfIntent.setClassName(activity.getPackageName(), activity.getLocalClassName());
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, ntfIntent, 0);
        notification.setLatestEventInfo(activity, appName, message, contentIntent);
        // The fixed id 999 makes each call replace the previous one of these, separate from id 0
        // used for pushes.
        nm.notify(RUNNING_TAG, notification);
    }

    private final static int RUNNING_TAG = 999;

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            String strRegistrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            // On an error or a missing id the previously stored value is kept.
            if ((error == null) && (strRegistrationId != null)) {
                C2DM_String = strRegistrationId;
            }
        } else
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            onMessageReceived(context, intent);
        }
    }

    protected void onMessageReceived(Context context, Intent intent) {
        try {

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for up to 0xFF = 255 tasks, most recent first.
            List<ActivityManager.RunningTaskInfo> appTaskList = manager.getRunningTasks(0xFF);
            // stays true only while no other task precedes this app's task
            boolean appOnTop = true;
            String topClsName = null, packName = context.getPackageName();
            // Stops at the first task whose base activity is in this package and records that
            // task's top activity. With tasks [other app, this app], appOnTop ends false and
            // topClsName is taken from the second task; if this app has no task, topClsName stays
            // null.
            for(ActivityManager.RunningTaskInfo add : appTaskList) {

                if (add.baseActivity.getPackageName().equals(packName)) {
                    topClsName = add.topActivity.getClassName();
                    break;
                }
                appOnTop = false;
            }

            String pushMessage, pushLink;
            pushLink = intent.getStringExtra("GGLink");
            // Reduces to: notify when the app is not in front, or when a non-empty GGLink is
            // present; an app in front with no link gets no notification.
            if ((!appOnTop) || (appOnTop && (pushLink != null) && (pushLink.length() > 0)))
            {
                ApplicationInfo aInfo = context.getApplicationInfo();
                pushMessage = intent.getStringExtra("GGMessage");
                CharSequence appName = (aInfo != null) ? context.getString(aInfo.labelRes) : "(unknown)";

                int icon = aInfo.icon;
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(icon, pushMessage, System.currentTimeMillis());

                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                Intent ntfIntent;
                // A link opens in whatever handles ACTION_VIEW for its URI instead of the app.
                if ((pushLink != null) && (pushLink.length() > 0)) {
                    ntfIntent = new Intent(Intent.ACTION_VIEW);
                    ntfIntent.setData(Uri.parse(pushLink));
                }
                else {
                    // Without a running task for this app, the notification starts the app through
                    // its launch intent.
                    if (topClsName == null) {
                        ntfIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
                        ntfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    } else {
                        ntfIntent = new Intent();
                        ntfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // Otherwise the intent targets the activity that was on top of the app's
                        // task.
                        ntfIntent.setClassName(packName, topClsName);
                    }
                }

                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, ntfIntent, 0);
                notification.setLatestEventInfo(context, appName, pushMessage, contentIntent);
                // Id 0 makes each push replace the previous push notification.
                nm.notify(0, notification);

            }
        } catch (Exception e) {
        }
    }

}
