/*
 * Makes the owner's confirm button visible again; ButtonRevealTask posts it through the owner's
 * handler after its delay.
 */
package com.peltarel.iap.ui;

import android.view.View;

final class ButtonRevealRunnable implements Runnable {

	final ButtonRevealTask task;

	ButtonRevealRunnable(final ButtonRevealTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.confirmButton.setVisibility(View.VISIBLE);
	}
}
