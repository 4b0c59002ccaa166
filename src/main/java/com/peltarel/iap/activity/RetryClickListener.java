package com.peltarel.iap.activity;

import android.view.View;

final class RetryClickListener
  implements View.OnClickListener
{
  RetryClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Resets the session state before rebuilding, so the rebuilt view follows the new state.
    activity.session.resetState();
    activity.rebuildView();
  }

  final FetLoginActivity activity;
}
