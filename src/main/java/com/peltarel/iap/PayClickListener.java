package com.peltarel.iap;

import android.os.Bundle;
import android.view.View;

import com.peltarel.iap.client.FetClient;

final class PayClickListener
  implements View.OnClickListener
{
  PayClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Fixed sample values for one payment at price 10, with PARAM_PRODUCTION passed as false.
    Bundle extras = new Bundle();

    extras.putString(FetClient.PARAM_SPID, "CSE0000002");
    extras.putString(FetClient.PARAM_SERVICEID, "CSPAY60100");
    extras.putString(FetClient.PARAM_XID, "0IA5123TC516698");
    extras.putString(FetClient.PARAM_MSISDN, "0900000000");
    extras.putString(FetClient.PARAM_PRICE, "10");
    extras.putString(FetClient.PARAM_PRODUCTNAME, "WG");
    extras.putString(FetClient.PARAM_IMSI, "466010000000000");
    extras.putBoolean(FetClient.PARAM_PRODUCTION, false);

    // The constructor is called only for its effect; the instance is not kept.
    new FetClient(activity, extras);
  }

  final MainActivity activity;
}
