/*
 * Dialog button handler that passes the option number fixed at construction to the activity's
 * handleOption, ignoring the button id it receives.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class OptionClickListener implements DialogInterface.OnClickListener {

	final GateNonUIActivity activity;
	private final int option;
	
	OptionClickListener(GateNonUIActivity activity, int option) {
		this.activity = activity;
		this.option = option;
	}
	
    public final void onClick(DialogInterface dialog, int id) {
    	activity.handleOption(option);
    }
    
}
