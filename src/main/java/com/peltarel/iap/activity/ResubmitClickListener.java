package com.peltarel.iap.activity;

import android.view.View;

import com.peltarel.iap.ui.LoginView;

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
    String password = ((LoginView)activity.layout).getPassword();
    new AuthTask(activity).execute(new String[] { password });
  }

  final FetLoginActivity activity;
}
