package com.sylelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.sylelor.hockey.NativeCrashManager;
import com.sylelor.server.ReportServer;
import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Launcher;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Funnel events, AppsFlyer, Crashlytics and the native crash upload of the running game. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /**
     * The server is started before each test and then emptied, so funnels().get(0) and
     * crashes().get(0) see only posts made by the current test.
     */
    @Before
    public void servers() throws Exception {
        ReportServer.start();
        ReportServer.clear();
    }

    @Test
    public void funnelNodesArePostedAtSessionEndAndStart() throws Exception {
        ActivityController<? extends Activity> controller = Launcher.start();
        GameInstance game = (GameInstance) controller.get();
        GSFunnel.setUserId("player-9");
        GSFunnel.setMemorySize(512);
        GSFunnel.logEvent(3);
        GSFunnel.logEvent(7);
        // Pausing the game ends the session, which posts the funnel. Nodes 3 and 7 were logged, so
        // "node" holds two entries.
        controller.pause();
        Launcher.idleUntil(() -> ReportServer.funnels().size() == 1);

        Map<String, String> post = ReportServer.funnels().get(0);
        assertEquals(game.getDeviceUUID(), post.get("machineID"));
        assertEquals("player-9", post.get("userID"));
        assertEquals("512", post.get("mem"));
        assertEquals("1.1.4", post.get("version"));
        JSONObject nodes = new JSONObject(post.get("node"));
        assertEquals(2, nodes.length());
        // The time node 3 was first reached is kept so it can be compared after the next session
        // starts.
        long firstReach = nodes.getLong("3");

        controller.resume();
        GSFunnel.logEvent(3);
        Launcher.idleUntil(() -> ReportServer.funnels().size() == 2);
        // Logging node 3 again in the new session must not replace its first reach time.
        assertEquals(firstReach, new JSONObject(ReportServer.funnels().get(1).get("node")).getLong("3"));
    }

    @Test
    public void appsFlyerAndCrashlyticsGetWhatTheEngineSends() throws Exception {
        Launcher.start();
        Launcher.jni(GSAppsFlyer.class, "start", "dev-key-1");
        Launcher.jni(GSAppsFlyer.class, "setCustomUserID", "player-9");
        Launcher.jni(GSAppsFlyer.class, "logEvent", "purchase", new String[] { "item", "price" }, new String[] { "chips", "30" });
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals("dev-key-1", appsFlyer.getDevKey());
        assertTrue(appsFlyer.isDeepLinkDataSent());
        assertEquals("player-9", appsFlyer.getCustomerUserId());
        assertEquals("purchase", appsFlyer.getEventNames().get(0));
        assertEquals("30", appsFlyer.getEventValues().get(0).get("price"));

        Launcher.jni(GSCrashlyticsLog.class, "setBool", "vip", true);
        Launcher.jni(GSCrashlyticsLog.class, "setInt", "room", 12);
        Launcher.jni(GSCrashlyticsLog.class, "setFloat", "fps", 59.5f);
        Launcher.jni(GSCrashlyticsLog.class, "setString", "scene", "lobby");
        Launcher.jni(GSCrashlyticsLog.class, "log", "entered lobby");
        // Keys keep the boxed type they were set with: 12 is an Integer and 59.5f a Float. That is
        // why the assertEquals calls below match.
        Map<String, Object> keys = Crashlytics.getInstance().core.getKeys();
        assertEquals(true, keys.get("vip"));
        assertEquals(12, keys.get("room"));
        assertEquals(59.5f, keys.get("fps"));
        assertEquals("lobby", keys.get("scene"));
        assertTrue(Crashlytics.getInstance().core.getLog().contains("entered lobby"));
    }

    /**
     * Written before Launcher.start, so that startup finds the file in files/dumps.
     */
    private static File dump(byte[] content) throws Exception {
        File dumps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dumps");
        dumps.mkdirs();
        File dump = new File(dumps, "crash1.dmp");
        Files.write(dump.toPath(), content);
        return dump;
    }

    @Test
    public void nativeCrashIsUploadedWithItsLogThenRemoved() throws Exception {
        byte[] minidump = "MDMP stand-in dump".getBytes("UTF-8");
        File dump = dump(minidump);
        // Set before start, because the log sent with the dump must carry "LastRoomID: room-77".
        NativeCrashManager.setLastRoomID("room-77");
        Launcher.start();
        Launcher.idleUntil(() -> !dump.exists());

        // The first argument of Breakpad setup is the dumps directory, the one that holds
        // crash1.dmp.
        assertEquals(dump.getParent(), Launcher.awaitEngine("NativeCrashManager.setUpBreakpad", 0).args.get(0));
        Map<String, byte[]> upload = ReportServer.crashes().get(0);
        assertArrayEquals(minidump, upload.get("attachment0"));
        String log = new String(upload.get("log"), "UTF-8");
        assertTrue(log, log.startsWith("Package: com.sylelor.android.royalshowhand\nVersion: 25\n"));
        assertTrue(log, log.contains("LastRoomID: room-77\n"));
        // A successful upload leaves the directory empty: the dump and anything written beside it
        // are gone.
        assertEquals(0, dump.getParentFile().list().length);
    }

    @Test
    public void failedUploadKeepsTheDump() throws Exception {
        File dump = dump("MDMP stand-in dump".getBytes("UTF-8"));
        ReportServer.setCrashServiceDown(true);
        Launcher.start();
        // A fixed wait is used here: the expected outcome is that nothing gets uploaded, so there
        // is no condition to idle for.
        Thread.sleep(1000);
        assertTrue(dump.exists());
        assertFalse(ReportServer.crashes().size() > 0);
        // The dump plus one more file written during the failed attempt. A successful upload
        // removes both.
        assertEquals(2, dump.getParentFile().list().length);
    }
}
