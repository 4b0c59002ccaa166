package com.peltarel.iap.activity;

import android.view.View;

final class SmallSizeClickListener
  implements View.OnClickListener
{
  SmallSizeClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Switches to the small display and rebuilds so the change shows.
    activity.displaySize = "SMALL";
    activity.rebuildView();
  }

  final FetLoginActivity activity;
}
