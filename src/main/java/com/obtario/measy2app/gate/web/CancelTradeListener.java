/*
 * Handles a cancel click by ending WEBActivity through finishWithResult. The code 201 is passed
 * both as the result code and as ErrorCode in a bundle, together with a fixed message.
 */
package com.obtario.measy2app.gate.web;

import android.os.Bundle;
import android.view.View;

final class CancelTradeListener
    implements android.view.View.OnClickListener
{

    final WEBActivity activity;

    CancelTradeListener(WEBActivity webactivity)
    {
        activity = webactivity;
    }

    public final void onClick(View view)
    {	
    	Bundle bundle = new Bundle();
		bundle.putInt("ErrorCode", 201);
		bundle.putString("ErrorMsg", "您已成功取消交易。");
        activity.finishWithResult(201, bundle);
    }
}
