/*
 * Dialog button handler that closes the activity's alert dialog, then calls finishAndTransfer
 * without changing the result code in params.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {

	final GateNonUIActivity activity;
	
	DismissAndFinishListener(GateNonUIActivity activity) {
		this.activity = activity;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
    	activity.alertDialog.dismiss();
    	activity.finishAndTransfer();
    }
    
}
