package com.sylelor.showhand.Communication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The hosts the game talks to. The game server's address is a setting: the manifest's meta-data
 * game_server_host and game_server_port.
 */
public class GetHost {

    private static final String META_GAME_SERVER_HOST = "game_server_host";
    private static final String META_GAME_SERVER_PORT = "game_server_port";

    private String mGameServerHost = null;
    private int mGameServerPort = 0;
    /**
     * Nothing in this class sets it, so getNeedDrt returns 0.
     */
    private int mNeedDrt = 0;

    public GetHost(Context context) {
        // Any failure, including an app with no meta-data, leaves the host null and the port 0.
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            mGameServerHost = meta.getString(META_GAME_SERVER_HOST);
            // A missing or non-integer port gives 0.
            mGameServerPort = meta.getInt(META_GAME_SERVER_PORT);
        } catch (Exception e) {
        }
    }

    /**
     * No other host has been assigned to the game, so a URL keeps its own host.
     */
    public static String getChangeUrl(String url) {
        return url;
    }

    /**
     * 1 when the shop must ask for the device reference token.
     */
    public int getNeedDrt() {
        return mNeedDrt;
    }

    public String getGameServerHost() {
        return mGameServerHost;
    }

    public int getGameServerPort() {
        return mGameServerPort;
    }
}
