package com.sylelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sylelor.server.WebServer;
import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The device facts and the forced update that the engine asks the running game for. */
@RunWith(RobolectricTestRunner.class)
public class GSDeviceInfoTest {

    /**
     * Calls the static method by name, as the engine would through JNI. The result is compared as
     * a string, so booleans read "true"/"false" and null reads "null".
     */
    private static String fact(String name) throws Exception {
        return String.valueOf(Launcher.jni(GSDeviceInfo.class, name));
    }

    @Test
    public void everyDeviceFactComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each fact is planted in the platform shadows before the game starts, so the values the
        // game reads are known.
        shadowOf(tm).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
        // This installer name is what makes getIsDownloadFromGooglePlay report true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // The notify ID comes from the GCM_NOTIFY_ID extra on the intent that launched the game.
        Intent fromPush = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("GCM_NOTIFY_ID", "n-42");
        ActivityController<GameInstance> controller = Robolectric.buildActivity(GameInstance.class, fromPush).setup();
        GameInstance game = controller.get();

        assertEquals(java.util.Locale.getDefault().toString(), fact("getCountry"));
        assertEquals("1.1.4", fact("getGameVersion"));
        assertEquals("com.sylelor.android.royalshowhand", fact("getBundleID"));
        assertEquals(game.getDeviceUUID(), fact("getUUID"));
        assertEquals("AndroidPhone", fact("getDevice"));
        assertEquals(Build.VERSION.RELEASE, fact("getDeviceVersion"));
        assertEquals(GameInstance.DEVICE_STRING, fact("getDeviceName"));
        assertEquals("n-42", fact("getNotifyID"));
        assertEquals("true", fact("checkInternetConnection"));
        assertEquals("true", fact("getIsDownloadFromGooglePlay"));
        assertEquals("a1b2c3", fact("getAndroidID"));
        assertEquals("0a:1b:2c:3d:4e:5f", fact("getMacAddress"));
        assertEquals("356938035643809", fact("getIMEI"));
        controller.destroy();
    }

    private static AlertDialog needUpdate(String... message) throws Exception {
        // The cast passes the whole array as one varargs argument instead of spreading it into
        // separate ones.
        Launcher.jni(GSDeviceInfo.class, "needUpdateGame", (Object) message);
        // The dialog is shown on the main looper, so the looper is idled before the dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDialogTeachesOpensTheStoreOrDownloadsAndInstalls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final byte[] apk = "stand-in apk".getBytes("UTF-8");
        // Only /apk/ on this host is routed. The help URL is opened by intent, and the missing
        // path fails to download.
        WebServer.route("www.portal.example", "/apk/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WebServer.reply(exchange, 200, "application/vnd.android.package-archive", apk);
            }
        });
        // No installer is set in this test until near its end, so the positive button downloads
        // rather than opening the store.
        GameInstance game = (GameInstance) Launcher.start().get();

        // The arguments are the message, the update file URL and an optional help URL. The help
        // URL is what adds the negative button.
        AlertDialog dialog = needUpdate("Please update", "http://www.portal.example/apk/new.apk", "http://www.help.example/update.php");
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.help.example/update.php", shadowOf(game).getNextStartedActivity().getDataString());

        dialog = needUpdate("Please update", "http://www.portal.example/apk/new.apk");
        // Without a help URL, the negative button is not shown.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(app.getFilesDir(), "newUpdate.apk");
        // The download is asynchronous. The install intent only appears after the file has been
        // saved as newUpdate.apk in the files directory.
        Launcher.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(saved.toPath())));

        needUpdate("Please update", "http://www.studio.example/missing/new.apk").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog download = ShadowDialog.getLatestDialog();
        // The download dialog also closes when the download fails. After a failure nothing is
        // installed and no file is left.
        Launcher.idleUntil(() -> !download.isShowing());
        assertNull("a failed download installs nothing", shadowOf(game).getNextStartedActivity());
        assertFalse("a failed download leaves no apk", saved.exists());

        // With the installer set, the positive button opens the store page for the package instead
        // of downloading.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        needUpdate("Please update", "http://www.portal.example/apk/new.apk").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
    }
}
