package com.peltarel.iap.activity;

import android.view.View;

final class SuccessClickListener
  implements View.OnClickListener
{
  SuccessClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Finishes with result code 0 and the session's response values.
    activity.finishWithCode("result_auth_sucess");
  }

  final FetLoginActivity activity;
}
