package com.peltarel.iap.activity;

import android.content.DialogInterface;

/**
 * Applies the same code mapping as NegativeButtonListener: 1 stays, 4 resets and rebuilds, and 2,
 * 3, 5, 6 and 7 finish.
 */
final class PositiveButtonListener
  implements DialogInterface.OnClickListener
{
  PositiveButtonListener(FetLoginActivity activity, int code)
  {
    this.activity = activity;

    this.code = code;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Codes other than 1 and 4 leave resultMode true.
    activity.resultMode = true;

    if (code == 1) {
      activity.resultMode = false;
    }
    else if (code == 3) {
      activity.finishWithCode("error_user_cancel");
    }
    else if (code == 2) {
      activity.finishWithCode("error_network");
    }
    else if (code == 4) {
      activity.session.resetState();
      activity.rebuildView();
      activity.resultMode = false;
    }
    else if (code == 5) {
      activity.finishWithCode("error_op");
    }
    else if (code == 6) {
      activity.finishWithCode("error_nonactive");
    }
    else if (code == 7) {
      activity.finishWithCode("error_other");
    }
  }

  final FetLoginActivity activity;
  private final int code;
}
