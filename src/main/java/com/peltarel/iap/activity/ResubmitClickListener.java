package com.peltarel.iap.activity;

import android.view.View;


final class ResubmitClickListener
  implements View.OnClickListener
{
  ResubmitClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Resends the stored password without reading the input field.
    String password = activity.inputText;
    new AuthTask(activity).execute(password);
  }

  final FetLoginActivity activity;
}
