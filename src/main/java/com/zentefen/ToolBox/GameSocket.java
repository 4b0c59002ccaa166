/*
 * Opens one raw TCP connection through a Naga NIOService, writes byte arrays to it, and closes it
 * once pending writes are sent. Socket events go to an inner observer built in init, which
 * forwards each callback to whatever delegate is current, so setDelegate can change the receiver
 * after connect. Callbacks only run when the caller drives the service with one of the select
 * methods, on the thread that calls it. connect, the state checks, writeData and disconnect are
 * synchronized on the instance; the select methods are not. After disconnect the closing socket
 * stays reachable through getDisconnectSocket while getSocket returns null.
 */
package com.zentefen.ToolBox;

import java.io.IOException;

import naga.NIOService;
import naga.NIOSocket;
import naga.SocketObserver;
import naga.packetreader.RawPacketReader;
import naga.packetwriter.RawPacketWriter;

public class GameSocket {
	private static final String TAG = "GameSocket";
	private static final boolean DEBUG_LOG = false;

	private static void Log(int level, String msg) {
	}
	
	private SocketObserver socketDelegate = null;
	private NIOService nioService = null;
	private NIOSocket nioSocket = null;
	private NIOSocket disconnectSocket = null;
	private SocketObserver defaultDelegate = null;
	
	public GameSocket(GameSocketDelegate delegate) {
		// 64 * 0x400 = 65536, handed to init as maxBodyLength.
		init(delegate, 64 * 0x400);
	}

	public GameSocket(GameSocketDelegate delegate, int maxBodyLength) {
		init(delegate, maxBodyLength);
	}

	private void init(GameSocketDelegate delegate, int maxBodyLength) {
		try {
			nioService = new NIOService(maxBodyLength);
			// The observer reads socketDelegate at each event rather than capturing it here, so a
			// later setDelegate takes effect for an already open socket.
			defaultDelegate = new SocketObserver() {
	 
				@Override 
				public void connectionOpened(NIOSocket nioSocket) {
					GameSocket.this.socketDelegate.connectionOpened(nioSocket);
				}
				
				@Override
				public void connectionBroken(NIOSocket nioSocket, Exception exception) {
					GameSocket.this.socketDelegate.connectionBroken(nioSocket, exception);
					
				}

				@Override
				public void packetSent(NIOSocket socket, Object tag) {
					GameSocket.this.socketDelegate.packetSent(socket, tag);
					
				}
			 
				@Override
				public void packetReceived(NIOSocket socket, byte[] packet) {
					GameSocket.this.socketDelegate.packetReceived(socket, packet);
					
				}
			};			
			// The delegate may be null at this point; connect replaces a null with
			// SocketObserver.NULL before any event can be forwarded.
			socketDelegate = delegate;
		}
		catch ( IOException e ) {
		}
	}
	
	public void setDelegate(GameSocketDelegate delegate) {
		socketDelegate = delegate;
	}

	public synchronized void connect(String host, int port, int connectTimeout, int readTimeout) {
		try {
	        // Without this the forwarding observer and the catch below would call methods on null.
	        if(socketDelegate == null) {
	        	socketDelegate = SocketObserver.NULL;
	        }			
	        nioSocket = nioService.openSocket(host, port);
	        nioSocket.setPacketReader(RawPacketReader.INSTANCE);
	        nioSocket.setPacketWriter(RawPacketWriter.INSTANCE);
	        // The read timeout is set as SO_TIMEOUT on the underlying java.net.Socket.
	        nioSocket.socket().setSoTimeout(readTimeout);
	        // Registers the forwarding observer; its callbacks fire only during later select
	        // calls.
	        nioSocket.listen(defaultDelegate);
		}
		catch ( IOException e ) {
			// a connect that fails at once (an unknown host) is told as a broken connection
			socketDelegate.connectionBroken(nioSocket, e);
		}
	}

	public synchronized boolean isOpened() {
		// Reports the NIOSocket's own open state, while isConnected asks the underlying Socket
		// whether its connect has completed.
		return (nioSocket == null) ? false : nioSocket.isOpen();
	}
	
	public synchronized boolean isConnected() {
		return (nioSocket == null) ? false : nioSocket.socket().isConnected();
	}
	
	public synchronized void writeData(byte[] data) {
		if(nioSocket != null) {
			// Data is queued and sent during a select call, after which packetSent is forwarded;
			// with no socket the bytes are dropped.
			nioSocket.write(data);
		}
	}	
	
	public synchronized void disconnect() {
		if(nioSocket != null) {
			// The reference is kept so callbacks for the closing socket can still be matched after
			// nioSocket is cleared; closeAfterWrite lets queued writes go out before the close.
			disconnectSocket = nioSocket;
			disconnectSocket.closeAfterWrite();
			
			// With nioSocket null, isOpened and isConnected return false and writeData does
			// nothing until the next connect.
			nioSocket = null;
		}
	}
	
	/**
	 * Handles whatever events are ready and returns without waiting.
	 */
	public void selectNonBlocking() throws IOException {
		nioService.selectNonBlocking();
	}
	
	public void selectBlocking() throws IOException {
		nioService.selectBlocking();
	}
	
	/**
	 * Waits at most timeout milliseconds for events before returning.
	 */
	public void selectBlocking(int timeout) throws IOException {
		nioService.selectBlocking(timeout);
	}

	public NIOSocket getSocket() {
		return nioSocket;
	}
	
	public NIOSocket getDisconnectSocket() {
		return disconnectSocket;
	}
}
