package com.sylelor.showhand.Communication;

/**
 * Counts the reconnects of the game server link; the pings carry the count.
 */
public class Reconnector {

    private int mReconnectSequence = 0;

    public synchronized int getReconnectSequence() {
        return mReconnectSequence;
    }

    /**
     * Package-private: only classes in this package can move the count on.
     */
    synchronized void next() {
        mReconnectSequence++;
    }
}
