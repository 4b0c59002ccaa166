/*
 * Polls the server for the online player count: start makes a timer that sends an "online_num"
 * request at once and then every five seconds, and stop cancels it. The static wrappers reach the
 * lobby object of the shared game instance, and the native methods pass lobby events to native
 * code.
 */
package com.sylelor.showhand.Data;

import com.sylelor.showhand.Communication.DataProcess;
import com.sylelor.showhand.GameInstance;

import java.util.Timer;
import java.util.TimerTask;

public class LobbyInfo {

    private static final int ONLINE_NUMBER_UPDATE_INTERVAL = 5000;

    private Timer                 updateOnlineNumberTimer   = null;         // 获取在线人数的timer

    public static void startGetOnlineNumber_() {
        GameInstance.getSharedInstance().getLobbyInfo().startGetOnlineNumber();
    }

    public static void stopGetOnlineNumber_() {
        GameInstance.getSharedInstance().getLobbyInfo().stopGetOnlineNumber();
    }

    public void startGetOnlineNumber() {
        // Cancels any earlier timer first, so repeated starts never leave two timers sending
        // requests.
        if (updateOnlineNumberTimer != null) {
            updateOnlineNumberTimer.cancel();
            updateOnlineNumberTimer = null;
        }
        // Daemon timer, so it never keeps the JVM from exiting.
        updateOnlineNumberTimer = new Timer("OnlineNumber", true);
        updateOnlineNumberTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                DataProcess.sendString("online_num");
            }
        }, 0, ONLINE_NUMBER_UPDATE_INTERVAL);
    }

    public void stopGetOnlineNumber() {
        if (updateOnlineNumberTimer != null) {
            updateOnlineNumberTimer.cancel();
            updateOnlineNumberTimer = null;
        }
    }

    public static native void notifyPushToAnyLayer(int frontLayerTag, int backLayerTag);

    public static native void notifyPurchaseCheckBackButton(boolean bBlock);
    public static native void processKeyValue(int key, String value);
}
