/*
 * Measures round trip to the server and detects a stalled link. A timer pings every two seconds
 * and queues a send-time record; each reply closes the oldest open record, and readers take
 * records from the head. A ping unanswered after one second reports lag and arms a timeout that,
 * eight seconds later, calls disconnectWithReconnect_ and reports it. The queue, timer and tasks
 * are shared by timer, GL and caller threads, so access to them locks this object.
 */
package com.sylelor.showhand.Data;

import com.sylelor.showhand.Communication.DataProcess;
import com.sylelor.showhand.GameInstance;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PingData {
    private static final int PING_PER_TIME = 2000;   // ping 的间隔
    private static final int PING_LAG      = 1000;   // 认为延迟的时间
    private static final int PING_TIMEOUT  = 9000;   // 认为超时的时间

    private Vector<PingParam> pingArray  = new Vector<PingParam>();
    /**
     * While set, LagTimerTask arms no new timeout; start and forceNotifyNetworkAlive clear it.
     */
    private boolean           hasTimeout = false;
	private LagTimerTask lagTimerTask;
	private TimeoutTimerTask timeoutTimerTask;

    public static int getNewestPingMS_() {
        return GameInstance.getSharedInstance().getPingData().getNewestPingMS();
    }


    public static void start_() {
        GameInstance.getSharedInstance().getPingData().start();
    }

    public static void end_() {
        GameInstance.getSharedInstance().getPingData().end();
    }

    public synchronized void forceNotifyNetworkAlive() {
    	if(timeoutTimerTask != null) {
    		timeoutTimerTask.cancel();
    		timeoutTimerTask = null;
    	}
        hasTimeout = false;
    }

    public synchronized void processKeyValue(int key, String value) {
        // Key and value are not read: each call ends the oldest unanswered ping, which also sends
        // a pong with its time.
        for (PingParam p : pingArray) {
            if (!p.hasEnded()) {
                p.end();
                break;
            }
        }
        // Only the latest ping has a lag task, since each new ping replaces it.
        if(lagTimerTask != null) {
			lagTimerTask.cancel();
			lagTimerTask = null;
        }
        
        GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // If the native call returns false the head record is dropped, under the lock
                // since the timer thread adds records concurrently.
                if (!notifyTargetUpdateNetwork()) {
                    synchronized (PingData.this) {
                        if (pingArray.size() > 0) {
                            pingArray.removeElementAt(0);
                        }
                    }
                }
            }
        });
    }

	/**
	 * A new link to the server: the pings still open went out on the old one and get no reply, so
	 * they must not take the new link's replies.
	 */
	public synchronized void dropUnanswered() {
		// Walks backwards so removals shift only entries already checked.
		for (int i = pingArray.size() - 1; i >= 0; i--) {
			if (!pingArray.get(i).hasEnded()) {
				pingArray.removeElementAt(i);
			}
		}
	}

	/**
	 * Removes the head record and returns its time: 0 on an empty queue, Integer.MAX_VALUE while
	 * unanswered; begin 1000 and end 1150 give 150.
	 */
	public synchronized int getNewestPingMS() {
		int ret = 0;
		if (pingArray.size() > 0) {
			PingParam p = pingArray.get(0);
			ret = p.getNetMS();
			pingArray.remove(0);
		}
		return ret;
	}

	public String getNewestPingMSString()
    {
        return Integer.toString(this.getNewestPingMS());
    }

    private Timer netTimer;

	public synchronized void start() {
		if(netTimer != null) {
			netTimer.cancel();
			netTimer.purge();
			netTimer = null;
		}
		
		hasTimeout = false;
		// The old timeout task needs no cancel here: cancelling the old timer discarded it.
		timeoutTimerTask = null;
		pingArray.clear();
		
		netTimer = new Timer("PingPong", true);
		netTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				synchronized (PingData.this) {
					PingParam pingParam = new PingParam();
					pingArray.addElement(pingParam);

					if(lagTimerTask != null) {
						lagTimerTask.cancel();
						lagTimerTask = null;
					}
					// If end cleared netTimer (NullPointerException) or cancelled it
					// (IllegalStateException) while this run waited for the lock, the error is
					// swallowed and the ping still goes out.
					try {
						lagTimerTask = new LagTimerTask();
						netTimer.schedule(lagTimerTask,  PING_LAG);
					} catch (NullPointerException e) {
					} catch (IllegalStateException e) {
					}

					pingParam.start();

                    DataProcess.sendString_(String.format("_ping %d %d", 0, GameInstance.getSharedInstance().getReconnector().getReconnectSequence()));
				}
			}
		}, 0, PING_PER_TIME);
	}

    /**
     * Cancelling the timer also discards any pending lag or timeout task.
     */
    public synchronized void end()
    {
        if (netTimer != null)
        {
        	netTimer.cancel();
        	netTimer.purge();
            netTimer = null;
        }
        pingArray.removeAllElements();
        
        GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				notifyTargetUpdateNetwork();
			}
		});
    }

	private class PingParam
    {
        private long beginMS = -1;
        private long endMS   = -1;

        public PingParam()
        {
        }

        public void start()
        {
            beginMS = System.currentTimeMillis();
        }

        public void end()
        {
            endMS = System.currentTimeMillis();
            // Reports the measured milliseconds back to the server.
            DataProcess.sendString_(String.format("_PONG %d %d", endMS-beginMS, 0));
        }

        public boolean hasEnded()
        {
            return endMS >= 0;
        }

        public int getNetMS()
        {
            return (int)(endMS < 0 ? Integer.MAX_VALUE : endMS - beginMS);
        }

        public String getNetMSString()
        {
            return Long.toString(this.getNetMS());
        }
    }

	/**
	 * Fires one second after a ping unless a reply cancels it; arms the timeout only if none is
	 * pending and none has fired.
	 */
	private class LagTimerTask extends TimerTask{
		@Override
		public void run() {
			synchronized (PingData.this) {
	            GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						notifyTargetUpdateLag();
					}
				});

				try {
					if(timeoutTimerTask == null && hasTimeout == false) {
						timeoutTimerTask = new TimeoutTimerTask();
						// the lag delay has already passed, so only the remainder is waited for
						netTimer.schedule(timeoutTimerTask, PING_TIMEOUT - PING_LAG);
					}
				} catch (NullPointerException e) {
				} catch (IllegalStateException e) {
				} 
			}
		}
	};

	/**
	 * Fires nine seconds after the lagging ping unless cancelled first; the flag then stops
	 * further timeouts until it is cleared.
	 */
	private class TimeoutTimerTask extends TimerTask {
		@Override
		public void run() {
			synchronized (PingData.this) {
				hasTimeout = true;
				DataProcess.disconnectWithReconnect_();

				GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						notifyTargetUpdateTimeout();
					}
				});
			}
		}
	};

	private native boolean notifyTargetUpdateNetwork();
	private native void notifyTargetUpdateLag();
	private native void notifyTargetUpdateTimeout();
}
