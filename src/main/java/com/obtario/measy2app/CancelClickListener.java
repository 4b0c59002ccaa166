/*
 * Dialog button handler that marks the payment with result code 201 and hands control back through
 * finishAndTransfer.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final GateNonUIActivity activity;
	
	CancelClickListener(GateNonUIActivity activity) {
		this.activity = activity;
	}
	
    public final void onClick(DialogInterface dialog, int id) {
    	activity.params.resultCode = 201;
    	activity.finishAndTransfer();
    }
    
}
