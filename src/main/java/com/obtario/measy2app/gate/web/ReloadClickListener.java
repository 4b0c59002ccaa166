/*
 * Click handler that reloads the current page of the WEBActivity's webView.
 */
package com.obtario.measy2app.gate.web;

import android.view.View;

final class ReloadClickListener
    implements android.view.View.OnClickListener
{

    final WEBActivity activity;

    ReloadClickListener(WEBActivity webactivity)
    {
        activity = webactivity;
    }

    public final void onClick(View view)
    {
        activity.webView.reload();
    }
}
