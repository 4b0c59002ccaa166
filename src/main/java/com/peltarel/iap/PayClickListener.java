package com.peltarel.iap;

import android.app.Activity;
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
    Bundle extras = new Bundle();

    extras.putString("param_spid", "CSE0000002");
    extras.putString("param_serviceid", "CSPAY60100");
    extras.putString("param_xid", "0IA5123TC516698");
    extras.putString("param_msisdn", "0900000000");
    extras.putString("param_price", "10");
    extras.putString("param_productname", "WG");
    extras.putString("param_imsi", "466010000000000");
    extras.putBoolean("param_production", false);

    new FetClient((Activity) activity, extras);
  }

  final MainActivity activity;
}
