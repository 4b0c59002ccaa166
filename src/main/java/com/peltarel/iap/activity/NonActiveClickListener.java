package com.peltarel.iap.activity;

import android.view.View;

final class NonActiveClickListener
  implements View.OnClickListener
{
  NonActiveClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Finishes with result code 2 using the session's response values.
    activity.finishWithCode("error_nonactive");
  }

  final FetLoginActivity activity;
}
