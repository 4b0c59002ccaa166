/*
 * Click handler that opens WEBActivity's errorUrl, with measyTrxNo appended as a query parameter,
 * in whichever app handles ACTION_VIEW for that URI.
 */
package com.obtario.measy2app.gate.web;

import android.content.Intent;
import android.net.Uri;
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
        // Both values are joined as they are, with no encoding, and the "?" assumes errorUrl
        // carries no query of its own.
        Uri uri = Uri.parse(activity.errorUrl + "?measyTrxNo=" + activity.measyTrxNo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
