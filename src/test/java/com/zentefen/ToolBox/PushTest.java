package com.zentefen.ToolBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sylelor.GSDeviceInfo;
import com.sylelor.android.royalshowhand.R;
import com.sylelor.server.WebServer;
import com.sylelor.showhand.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration and notifications, C2DM and the install referrer, from the running game. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context app;
    private NotificationManager notifications;

    @Before
    public void startGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test sends the push broadcasts itself, so the app is granted the C2DM send
        // permission that push receivers check on the sender.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        // Any path under /push/ gets a 64x32 PNG. Other paths, such as /missing/, have no route,
        // so those image fetches fail.
        WebServer.route("www.portal.example", "/push/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, png);
                WebServer.reply(exchange, 200, "image/png", png.toByteArray());
            }
        });
        Launcher.start();
    }

    /** The push service's part: its broadcast reaches the GCM receiver, whose service runs. */
    private void deliver(Intent broadcast) throws Exception {
        // GCM broadcasts are addressed to the app's package and carry the package name as a
        // category. Without both, the receiver does not match.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        // Runs the receiver before the test looks for the service it started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ZenteFenGCM.GCMService.class.getName(), service.getComponent().getClassName());
        // Flags 0, start id 1.
        Robolectric.buildService(ZenteFenGCM.GCMService.class, service).create().startCommand(0, 1);
    }

    private Notification awaitNotification(final int id) throws Exception {
        // The notification is posted after background work, so this polls until it appears rather
        // than reading it once.
        Launcher.idleUntil(() -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    /**
     * Extras are given as key/value pairs. An odd count throws, for example push("msg") reads
     * extras[1].
     */
    private static Intent push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        return push;
    }

    @Test
    public void registrationIdIsKeptAndReportedToTheEngine() throws Exception {
        // Launcher.start has already triggered registration. Idling delivers the service start
        // that carries the registration id.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String registrationId = service.getStringExtra("registration_id");
        assertNotNull(registrationId);
        Robolectric.buildService(ZenteFenGCM.GCMService.class, service).create().startCommand(0, 1);
        // The id is stored asynchronously, so this waits for the registrar before asking the
        // engine for it.
        Launcher.idleUntil(() -> registrationId.equals(com.google.android.gcm.GCMRegistrar.getRegistrationId(app)));
        assertEquals(registrationId, Launcher.jni(GSDeviceInfo.class, "getPushNotifyToken"));
    }

    @Test
    public void pushesBecomeTheirNotifications() throws Exception {
        // Drops the services started during startup, so deliver() sees only the one its push
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        deliver(push("msg", "Daily bonus", "serial", "5", "notify_id", "n-5"));
        // The notification id is the push's "serial" value, here 5.
        Notification plain = awaitNotification(5);
        assertEquals("Daily bonus", plain.tickerText);
        assertEquals(R.drawable.icon, plain.icon);
        Intent open = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals("com.sylelor.showhand.GameInstance", open.getComponent().getClassName());
        assertEquals("n-5", open.getStringExtra("GCM_NOTIFY_ID"));

        // The background image URL has no route. The framed notification must still be posted and
        // open GGLink.
        deliver(push("msg", "Event", "serial", "6", "GGLink", "http://www.portal.example/event.php",
                "background_img", "http://www.portal.example/missing/bg.png"));
        Notification framed = awaitNotification(6);
        assertNotNull(framed.contentView);
        assertEquals(R.drawable.icon, framed.icon);
        assertEquals("http://www.portal.example/event.php", shadowOf(framed.contentIntent).getSavedIntent().getDataString());

        deliver(push("msg", "Jackpot", "serial", "7", "big_img", "http://www.portal.example/push/big.png"));
        Notification big = awaitNotification(7);
        assertEquals("Jackpot", big.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(R.drawable.icon, big.getSmallIcon().getResId());

        // With the user's notify preference off, a push must post nothing.
        app.getSharedPreferences("SYLELOR_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("UserDefaultNotify", false).commit();
        deliver(push("msg", "Muted", "serial", "8"));
        // The absence of a notification cannot be awaited, so the background work gets a fixed
        // time before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(notifications).getNotification(8));
    }

    /**
     * Two live notifications must not share one pending intent's extras. Each must open with its
     * own notify id.
     */
    @Test
    public void eachNotificationOpensWithItsOwnNotifyId() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        deliver(push("msg", "First", "serial", "11", "notify_id", "n-11"));
        Notification first = awaitNotification(11);
        deliver(push("msg", "Second", "serial", "12", "notify_id", "n-12"));
        Notification second = awaitNotification(12);
        assertEquals("n-11", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("GCM_NOTIFY_ID"));
        assertEquals("n-12", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("GCM_NOTIFY_ID"));
    }

    @Test
    public void c2dmRegistersAndNotifies() throws Exception {
        // Registration starts from the game activity, so the REGISTER service is read from its
        // shadow.
        Activity game = com.sylelor.GSGameInstance.getSharedInstance().getActivity();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ZenteFenC2DM.startRegisterC2DM(game);
        Intent register = shadowOf(game).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("push.sender@mail.example", register.getStringExtra("sender"));

        ZenteFenC2DM receiver = new ZenteFenC2DM();
        receiver.onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "c2dm-1"));
        assertEquals("c2dm-1", ZenteFenC2DM.getC2DMString());
        receiver.onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("GGMessage", "Come back")
                .putExtra("GGLink", "http://www.portal.example/back.php"));
        // The C2DM receive path posts synchronously with id 0, so the notification is read right
        // after onReceive without idling.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Come back", notification.tickerText);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("http://www.portal.example/back.php", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    /** A receiver that an install-referrer forward names. */
    public static class ForwardedReceiver extends BroadcastReceiver {
        /**
         * Static because the framework creates the receiver instance, so the test can only read
         * the value through the class.
         */
        static String sReferrer;

        @Override
        public void onReceive(Context context, Intent intent) {
            sReferrer = intent.getStringExtra("referrer");
        }
    }

    @Test
    public void installReferrerIsKeptParsedAndForwarded() throws Exception {
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, ZenteFenInstallReferrer.class), 0);
        // Adds forward.tracker metadata to the declared receiver in the package info, where the
        // referrer receiver looks up its forward target.
        for (ActivityInfo declared : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).receivers) {
            if (declared.name.equals(receiver.name)) {
                declared.metaData = new Bundle();
                declared.metaData.putString("forward.tracker", ForwardedReceiver.class.getName());
            }
        }
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store&enc=abc123"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=store&enc=abc123", ZenteFenInstallReferrer.getInstallReferrerString(app));
        // The engine gets only the "enc" parameter, abc123, parsed from the referrer.
        assertEquals("abc123", Launcher.jni(GSDeviceInfo.class, "getEncToken"));
        assertTrue("utm_source=store&enc=abc123".equals(ForwardedReceiver.sReferrer));
    }
}
