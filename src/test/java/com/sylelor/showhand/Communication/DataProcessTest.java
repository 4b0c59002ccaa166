package com.sylelor.showhand.Communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sylelor.engine.NativeEngine;
import com.sylelor.server.GameServer;
import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Launcher;
import com.sylelor.showhand.Data.LobbyInfo;
import com.sylelor.showhand.Data.PingData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game server link, started as the program starts it, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataProcessTest {

    private ActivityController<?> game;
    private GetHost host;

    @Before
    public void startGame() throws Exception {
        game = Launcher.start();
        host = GameInstance.getSharedInstance().getGetHost();
        // Cleared before start, so received() holds only this test's commands.
        GameServer.clearReceived();
        // Listens on the host and port the game reads from GetHost, so the game connects to it.
        GameServer.start(host.getGameServerHost(), host.getGameServerPort());
    }

    @After
    public void endGame() throws Exception {
        game.destroy();
        // Stopped after the game, freeing the port for the next test's start.
        GameServer.stop();
    }

    @Test
    public void onlineNumberReachesTheEngine() throws Exception {
        LobbyInfo.startGetOnlineNumber_();

        // This wait allows 11 s, longer than the other waits in this class.
        NativeEngine.Call count = NativeEngine.await("LobbyInfo.processKeyValue", 0, 11000);
        assertNotNull(count);
        assertEquals(DataProcess.KEY_ONLINE_NUMBER, count.args.get(0));
        assertEquals("1", count.args.get(1));
        LobbyInfo.stopGetOnlineNumber_();
    }

    @Test
    public void pingIsAnsweredAndReported() throws Exception {
        PingData.start_();

        // The second number follows the reconnect sequence: "_ping 0 0" here, "_ping 0 1" after
        // one reconnect.
        assertNotNull(GameServer.await("_ping 0 0", 5000));
        assertNotNull(GameServer.await("_PONG ", 5000));
        assertNotNull(NativeEngine.await("PingData.notifyTargetUpdateNetwork", 0, 5000));
        PingData.end_();
    }

    @Test
    public void afterAShortDropTheRoundTripsAreThoseOfTheNewReplies() throws Exception {
        PingData.start_();
        assertNotNull(GameServer.await("_PONG ", 5000));

        GameServer.stop();
        // The drop is kept short. The timeout case below needs up to 12 s to be reported.
        Thread.sleep(3000);
        GameServer.clearReceived();
        GameServer.start(host.getGameServerHost(), host.getGameServerPort());

        List<String> pongs = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        while (pongs.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // received() returns every command so far, so the pongs are collected afresh on each
            // pass.
            pongs.clear();
            for (String command : GameServer.received()) {
                if (command.startsWith("_PONG ")) {
                    pongs.add(command);
                }
            }
        }
        assertTrue(pongs.size() >= 2);
        for (String pong : pongs) {
            // The second field of _PONG is the round trip. Each must be under 1000, so no wait
            // from before the drop is counted.
            assertTrue(pong, Integer.parseInt(pong.split(" ")[1]) < 1000);
        }
        PingData.end_();
    }

    @Test
    public void lostServerGivesLagThenTimeoutAndTheLinkComesBackWithTheNextSequence() throws Exception {
        PingData.start_();
        assertNotNull(NativeEngine.await("PingData.notifyTargetUpdateNetwork", 0, 5000));

        GameServer.stop();
        assertNotNull(NativeEngine.await("PingData.notifyTargetUpdateLag", 0, 5000));
        // Lag is reported first, then the timeout, and then the reconnect sequence is 1.
        assertNotNull(NativeEngine.await("PingData.notifyTargetUpdateTimeout", 0, 12000));
        assertEquals(1, GameInstance.getSharedInstance().getReconnector().getReconnectSequence());

        GameServer.start(host.getGameServerHost(), host.getGameServerPort());
        assertNotNull(GameServer.await("_ping 0 1", 8000));
        PingData.end_();
    }
}
