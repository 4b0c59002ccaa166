package com.sylelor.showhand.Communication;

import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Data.LobbyInfo;
import com.sylelor.showhand.Data.PingData;
import com.sylelor.showhand.Data.ProfileData;
import com.zentefen.ToolBox.GameSocket;
import com.zentefen.ToolBox.GameSocketDelegate;

import java.io.IOException;
import java.nio.charset.Charset;

import naga.NIOSocket;

/**
 * The link to the game server. The wire format: one text command a line to the server, and one
 * "<key> <value>" a line back. Sending never blocks: naga queues the bytes for the link's thread,
 * which runs the select loop and (re)connects.
 */
public class DataProcess implements GameSocketDelegate {
    public static final String LINE_END = "\n";
    public static final int KEY_PING = 0;                    // 回覆 _ping
    public static final int KEY_ONLINE_NUMBER = 1;           // 回覆 online_num

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int SELECT_TIMEOUT = 100;
    private static final int RECONNECT_DELAY = 1000;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 0;

    private static DataProcess sharedInstance = null;

    private final String mHost;
    private final int mPort;
    private final PingData mPingData;
    private final Reconnector mReconnector;
    private final GameSocket mSocket;
    private final StringBuilder mReceived = new StringBuilder();
    private volatile boolean mRunning = false;
    private volatile long mConnectTime = -1;                 // when to (re)connect, -1: not needed

    public DataProcess(String host, int port, PingData pingData, Reconnector reconnector) {
        mHost = host;
        mPort = port;
        mPingData = pingData;
        mReconnector = reconnector;
        mSocket = new GameSocket(this);
    }

    /**
     * With no started link, or after stop, the command is dropped without notice. Callers pass the
     * bare command; the line end is added here.
     */
    public static void sendString(String command) {
        DataProcess dataProcess = sharedInstance;
        if (dataProcess != null) {
            // UTF-8 here matches the decoding in packetReceived.
            dataProcess.mSocket.writeData((command + LINE_END).getBytes(UTF8));
        }
    }

    public static void sendString_(String command) {
        sendString(command);
    }

    /**
     * Drops the link; it comes back on the link's thread with the next reconnect sequence.
     */
    public static void disconnectWithReconnect_() {
        DataProcess dataProcess = sharedInstance;
        if (dataProcess != null) {
            // The sequence moves on before the drop, so anything sent after it reads the new
            // count.
            dataProcess.mReconnector.next();
            dataProcess.mSocket.disconnect();
            // A connect time of now makes the link's thread reconnect on its next pass, within
            // about SELECT_TIMEOUT (100 ms).
            dataProcess.mConnectTime = System.currentTimeMillis();
        }
    }

    public void start() {
        // Set before the thread runs, so sendString reaches this instance from here on.
        sharedInstance = this;
        mRunning = true;
        mConnectTime = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink();
            }
        }, "DataProcess");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The thread sees the flag within one select pass (100 ms) or after a connect in progress,
     * then disconnects.
     */
    public void stop() {
        mRunning = false;
        if (sharedInstance == this) {
            sharedInstance = null;
        }
    }

    private void runLink() {
        while (mRunning) {
            // The volatile field is read once, so the check and the clearing below act on the same
            // value while other threads change it.
            long connectTime = mConnectTime;
            if (connectTime >= 0 && System.currentTimeMillis() >= connectTime) {
                mConnectTime = -1;
                mPingData.dropUnanswered();
                mSocket.connect(mHost, mPort, CONNECT_TIMEOUT, READ_TIMEOUT);
                // A failed connect is retried after RECONNECT_DELAY (1000 ms).
                if (!mSocket.isOpened()) {
                    mConnectTime = System.currentTimeMillis() + RECONNECT_DELAY;
                }
            }
            // A select error ends only this pass; the loop goes on while mRunning.
            try {
                mSocket.selectBlocking(SELECT_TIMEOUT);
            } catch (IOException e) {
            }
        }
        // After the loop ends, the link is closed and one last non-blocking select runs.
        mSocket.disconnect();
        try {
            mSocket.selectNonBlocking();
        } catch (IOException e) {
        }
    }

    @Override
    public void connectionOpened(NIOSocket nioSocket) {
        synchronized (mReceived) {
            // Each new connection starts with an empty buffer, so a partial line from the old link
            // is never joined to new data.
            mReceived.setLength(0);
        }
    }

    @Override
    public void connectionBroken(NIOSocket nioSocket, Exception exception) {
        // Callbacks from an older socket are ignored. After stop, no reconnect is scheduled.
        if (nioSocket == mSocket.getSocket() && mRunning) {
            mConnectTime = System.currentTimeMillis() + RECONNECT_DELAY;
        }
    }

    @Override
    public void packetSent(NIOSocket socket, Object tag) {
    }

    @Override
    public void packetReceived(NIOSocket socket, byte[] packet) {
        // Packets from an older socket are ignored.
        if (socket != mSocket.getSocket()) {
            return;
        }
        // Any data from the current socket is reported to PingData, not only ping replies.
        mPingData.forceNotifyNetworkAlive();
        synchronized (mReceived) {
            mReceived.append(new String(packet, UTF8));
            int end;
            // The buffer can hold several lines or part of one. From "0 12\n1 3", only "0 12" is
            // processed and "1 3" waits for its "\n".
            while ((end = mReceived.indexOf(LINE_END)) >= 0) {
                // trim also strips a "\r" before the "\n".
                String line = mReceived.substring(0, end).trim();
                mReceived.delete(0, end + LINE_END.length());
                // processLine runs while the mReceived lock is held.
                processLine(line);
            }
        }
    }

    /**
     * A ping reply goes to PingData; the lobby's data and the rest go to the engine on the GL
     * thread.
     */
    private void processLine(String line) {
        final int key;
        final String value;
        int space = line.indexOf(' ');
        try {
            // An empty line or a non-numeric key is dropped. A line with no space is a key with
            // value "".
            key = Integer.parseInt(space < 0 ? line : line.substring(0, space));
        } catch (NumberFormatException e) {
            return;
        }
        value = space < 0 ? "" : line.substring(space + 1);

        // Ping replies are handled here on the link's thread; all other keys go to the GL thread.
        if (key == KEY_PING) {
            mPingData.processKeyValue(key, value);
            return;
        }
        // key and value are final so the Runnable can carry them to the GL thread.
        GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (key == KEY_ONLINE_NUMBER) {
                    LobbyInfo.processKeyValue(key, value);
                } else {
                    ProfileData.processKeyValue(key, value);
                }
            }
        });
    }
}
