package com.peltarel.iap.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.peltarel.iap.ui.LoginView;

final class SubmitClickListener
  implements View.OnClickListener
{
  SubmitClickListener(FetLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    String password = ((LoginView)activity.layout).getPassword();
    // An empty password only shows a dialog. Its button has no action code, so pressing it just
    // closes the dialog.
    if (TextUtils.isEmpty(password))
    {
      Message dialogMessage = Message.obtain();
      Bundle showData = new Bundle();
      showData.putString("Title", "示範通訊");
      showData.putString("Message", "密碼或身份証字號不得為空白");
      showData.putString("PositiveButtonName", "確定");
      showData.putBoolean("Cancelable", false);
      dialogMessage.setData(showData);
      activity.showMessageDialog(dialogMessage);
    }
    else
    {
      // Saved before the task starts so that a resubmit sends the same value.
      activity.inputText = password;
      new AuthTask(activity).execute(password);
    }
  }

  final FetLoginActivity activity;
}
