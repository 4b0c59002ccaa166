package com.obtario.measy2app.gate.web;

import android.content.Intent;
import android.view.View;

final class PayRedirectListener
    implements android.view.View.OnClickListener
{

	final WEBActivity activity;

    PayRedirectListener(WEBActivity webactivity)
    {
        activity = webactivity;
    }

    public final void onClick(View view)
    {
        android.net.Uri uri = android.net.Uri.parse((new StringBuilder()).append(activity.errorUrl).append("?measyTrxNo=").append(activity.measyTrxNo).toString());
        android.content.Intent intent = new Intent("android.intent.action.VIEW", uri); 
        activity.startActivity(intent);
    }
}
