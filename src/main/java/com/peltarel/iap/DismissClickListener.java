package com.peltarel.iap;

import android.content.DialogInterface;

/**
 * Dismisses MainActivity's dialog, whichever button was pressed.
 */
final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.dialog.dismiss();
  }

  final MainActivity activity;
}
