package com.peltarel.iap.activity;

import android.view.View;

final class BigSizeClickListener
  implements View.OnClickListener
{
  BigSizeClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Switches to the large display and rebuilds so the change shows.
    activity.displaySize = "BIG";
    activity.rebuildView();
  }

  final FetLoginActivity activity;
}
