package com.peltarel.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.peltarel.iap.client.FetClient;

/**
 * The SDK's demo screen: Pay starts a FET login with test parameters, and the result shows in a
 * dialog.
 */
public class MainActivity extends Activity
{
  Dialog dialog;

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    Button payButton = new Button(this);
    payButton.setText("Pay");
    payButton.setOnClickListener(new PayClickListener(this));
    setContentView(payButton);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Results with other request codes are ignored.
    if (requestCode != FetClient.FET)
      return;

    StringBuilder message = new StringBuilder("resultCode: ").append(resultCode);
    // data may be null, and then only the result code shows. A missing extra comes back null and
    // appends as the text "null".
    if (data != null) {
      message.append("\nreturnCode: ").append(data.getStringExtra(FetClient.KEY_RETURNCODE));
      message.append("\nstatusDesp: ").append(data.getStringExtra(FetClient.KEY_STATUSDESP));
      message.append("\napprovedcode: ").append(data.getStringExtra(FetClient.KEY_APPROVEDCODE));
    }
    // Kept in the dialog field, replacing any earlier one.
    dialog = new AlertDialog.Builder(this)
        .setTitle("FET")
        .setMessage(message.toString())
        .setPositiveButton("OK", new DismissClickListener(this))
        .create();
    dialog.show();
  }
}
