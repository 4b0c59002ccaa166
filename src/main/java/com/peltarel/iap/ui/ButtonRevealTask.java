package com.peltarel.iap.ui;

// shows the hidden confirm button again after three seconds
final class ButtonRevealTask implements Runnable {
	final ServiceStatusView owner;

	ButtonRevealTask(final ServiceStatusView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// Sleeping here keeps the wait off the UI thread. The reveal is posted through the
			// owner's handler because only the UI thread may change views.
			Thread.sleep(3000);
			owner.handler.post(new ButtonRevealRunnable(this));
		} catch (final InterruptedException e) {
			// If the thread is interrupted, nothing is posted and the button stays hidden.
			e.printStackTrace();
		}
	}
}
