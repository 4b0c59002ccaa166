package com.peltarel.iap.activity;

import android.view.View;

final class ErrorClickListener
  implements View.OnClickListener
{
  ErrorClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Finishes with result code 1 through the result_auth_error path.
    activity.finishWithCode("result_auth_error");
  }

  final FetLoginActivity activity;
}
