/*
 * Stand-in for the game server (it can't be had): a loopback TCP server speaking the line format of
 * com.sylelor.showhand.Communication.DataProcess. It answers "_ping" (with the reconnect sequence
 * it carries) and "online_num" (the count of its open connections), and takes every other command
 * without an answer. It keeps the commands it received.
 */
package com.sylelor.server;

import com.sylelor.showhand.Communication.DataProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class GameServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ServerSocket sServerSocket = null;
    private static final List<Socket> sConnections = new ArrayList<Socket>();
    private static final List<String> sReceived = new ArrayList<String>();

    /** Listens at the host and port that the game's setting gives (the hosts file maps the host here). */
    public static synchronized void start(String host, int port) throws IOException {
        if (sServerSocket != null) {
            return;
        }
        final ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        sServerSocket = serverSocket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        serve(serverSocket.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "GameServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Closes the server and every connection to it. */
    public static synchronized void stop() throws IOException {
        if (sServerSocket != null) {
            sServerSocket.close();
            sServerSocket = null;
        }
        for (Socket socket : sConnections) {
            socket.close();
        }
        sConnections.clear();
    }

    /** The commands received so far, oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<String>(sReceived);
    }

    /** Waits until a received command starts with the prefix; that command, or null. */
    public static synchronized String await(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (String command : sReceived) {
                if (command.startsWith(prefix)) {
                    return command;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            GameServer.class.wait(left);
        }
    }

    public static synchronized void clearReceived() {
        sReceived.clear();
    }

    private static synchronized void connected(Socket socket) {
        sConnections.add(socket);
    }

    private static synchronized void closed(Socket socket) {
        sConnections.remove(socket);
    }

    private static synchronized String answer(String command) {
        sReceived.add(command);
        GameServer.class.notifyAll();
        String[] words = command.split(" ");
        if (words[0].equals("_ping")) {
            return DataProcess.KEY_PING + " " + (words.length > 2 ? words[2] : "");
        }
        if (words[0].equals("online_num")) {
            return DataProcess.KEY_ONLINE_NUMBER + " " + sConnections.size();
        }
        return null;
    }

    private static void serve(final Socket socket) {
        connected(socket);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
                    OutputStream out = socket.getOutputStream();
                    String command;
                    while ((command = in.readLine()) != null) {
                        String reply = answer(command);
                        if (reply != null) {
                            out.write((reply + DataProcess.LINE_END).getBytes(UTF8));
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                } finally {
                    closed(socket);
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        }, "GameServer connection");
        thread.setDaemon(true);
        thread.start();
    }

    private GameServer() {
    }
}
