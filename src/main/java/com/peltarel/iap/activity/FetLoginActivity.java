package com.peltarel.iap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.peltarel.iap.client.FetException;
import com.peltarel.iap.core.AuthSession;
import com.peltarel.iap.ui.LoginView;
import com.peltarel.iap.ui.PaymentView;
import com.peltarel.iap.ui.ServiceStatusView;

/**
 * Steps the user through the session's states and returns result code 0 on success, 1 on an auth
 * error and 2 otherwise.
 */
public class FetLoginActivity extends Activity
{
  private final int stateContinue = 1;
  private final int stateNetworkError = 2;
  private final int stateUserCancel = 3;
  private final int stateRetry = 4;
  private final int stateOpError = 5;
  private final int stateNonActive = 6;
  private final int stateOther = 7;

  /**
   * Either SMALL or BIG; passed to PaymentView on every rebuild.
   */
  String displaySize = "SMALL";
  /**
   * Keeps the password across pauses and rebuilds so a new LoginView or a resubmit can reuse it.
   */
  String inputText = "";
  AuthSession session;
  /**
   * True while a result screen is shown; onPause saves the password only when it is false.
   */
  boolean resultMode = false;

  private AlertDialog alertDialog;
  private PaymentView loginView;
  LinearLayout layout;
  ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // session is null on every new instance, so this always runs here; the first view is built in
    // onResume.
    if (session == null)
      try
      {
        session = new AuthSession(this);
      } catch (FetException e) {
        Bundle data = new Bundle();

        // Any other FetException code is reported as error_invalid_param; both cases use result
        // code 2.
        if (e.getErrorCode().equals("error_param_non_imsi")) {
          data.putString("returnCode", "error_param_non_imsi");
          data.putString("statusDesp", "用戶身份認證IMSI錯誤。");
        } else {
          data.putString("returnCode", "error_invalid_param");

          data.putString("statusDesp", "交易參數錯誤。");
        }
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(2, intent);
        finish();
      }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Only LoginView has a password field; other layouts are skipped.
    if (!resultMode && layout instanceof LoginView)
      inputText = ((LoginView)layout).getPassword();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (session != null)
     {
      // In state 6 the current screen is kept; every other state rebuilds on resume.
      if (session.state != 6)
        rebuildView();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Builds a confirm dialog; its cancel button, action 1, only closes it.
      Message dialogMessage = Message.obtain();
      Bundle showData = dialogMessage.getData();
          showData.putString("Title", "示範通訊");
      showData.putString("Message", "您確認要取消此筆交易？");
      showData.putString("NegativeButtonName", "取消");
      showData.putInt("NegativeButtonAction", 1);
      showData.putString("PositiveButtonName", "確定");
      // the confirm button's action depends on the current session state
      int positiveAction = session.state == 7 ? 6 : session.state == 3 ? 7 : session.state == 5 ? 5 : 3;
      // States 7, 3 and 5 map to actions 6, 7 and 5, and any other state maps to 3; for example,
      // state 3 finishes with error_other.
      showData.putInt("PositiveButtonAction", positiveAction);
      showMessageDialog(dialogMessage);
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  /**
   * Builds a new PaymentView each time. The casts below assume state 1 gives a LoginView and every
   * other state a ServiceStatusView.
   */
  public final void rebuildView()
  {
    loginView = new PaymentView(this, displaySize, session);
    layout = loginView.getContentView();

    if (session.state == 1) {
      resultMode = false;
      ((LoginView)layout).setUserId(session.msisdn);
      ((LoginView)layout).setPassword(inputText);
      ((LoginView)layout).setConfirmListener(new SubmitClickListener(this));
    }
    else if (session.state == 4) {
      resultMode = true;
      ((ServiceStatusView)layout).setConfirmListener(new RetryClickListener(this));
    }
    else if (session.state == 2) {
      resultMode = true;
      ((ServiceStatusView)layout).setConfirmListener(new SuccessClickListener(this));
    }
    else if (session.state == 5) {
      // State 5 stays in input mode, so ResubmitClickListener resends the saved password.
      resultMode = false;
      ((ServiceStatusView)layout).setConfirmListener(new ResubmitClickListener(this));
    }
    else if (session.state == 7) {
      resultMode = true;
      ((ServiceStatusView)layout).setConfirmListener(new NonActiveClickListener(this));
    }
    else {
      resultMode = true;
      ((ServiceStatusView)layout).setConfirmListener(new ErrorClickListener(this));
    }

    loginView.setLargeButtonListener(new BigSizeClickListener(this));
    loginView.setSmallButtonListener(new SmallSizeClickListener(this));
    super.setContentView(loginView.createScrollView());
  }

  /**
   * Replaces any dialog already showing; it cannot be cancelled, so only code dismisses it.
   */
  final void showProgressDialog()
  {
    if ((progressDialog != null) && (progressDialog.isShowing())) {
      progressDialog.dismiss();
      progressDialog = null;
    }

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("認證身份中...");
    progressDialog.setCancelable(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setTitle("示範通訊");
    progressDialog.setIcon(android.R.drawable.ic_dialog_info);
    progressDialog.show();
  }

  /**
   * Closes the progress dialog first; a button whose name is empty or missing is left out.
   */
  final void showMessageDialog(Message message)
  {
    if ((progressDialog != null) && (progressDialog.isShowing())) {
      progressDialog.dismiss();
      progressDialog = null;
    }

    String title = message.getData().getString("Title");
    String text = message.getData().getString("Message");
    String negativeName = message.getData().getString("NegativeButtonName");
    int negativeCode = message.getData().getInt("NegativeButtonAction");
    String positiveName = message.getData().getString("PositiveButtonName");
    // A missing action key reads as 0, which the button listeners act on only by setting
    // resultMode.
    int positiveCode = message.getData().getInt("PositiveButtonAction");

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setMessage(text).setTitle(title);
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    if (!TextUtils.isEmpty(positiveName)) {
      builder.setPositiveButton(positiveName, new PositiveButtonListener(this, positiveCode));
    }
    if (!TextUtils.isEmpty(negativeName)) {
      builder.setNegativeButton(negativeName, new NegativeButtonListener(this, negativeCode));
    }

    alertDialog = builder.create();
    alertDialog.show();
  }

  final void finishWithCode(String resultType)
  {
    Intent intent = new Intent();
    AuthSession session = this.session;
    Bundle data = new Bundle();

    // These branches read session.response, so a response must already be set. An unknown
    // resultType still finishes with code 2 and an empty bundle.
    if ((resultType.equals("result_auth_sucess")) || (resultType.equals("result_auth_error"))) {
      data.putString("returnCode", session.response.returnCode);
      data.putString("statusDesp", session.response.description);
      data.putString("approvedcode", session.response.approvedCode);
    }
    else if (resultType.equals("error_param_non_imsi")) {
      data.putString("returnCode", "error_param_non_imsi");
      data.putString("statusDesp", "用戶身份認證IMSI錯誤。");

    }
    else if (resultType.equals("error_invalid_param")) {
      data.putString("returnCode", "error_invalid_param");
      data.putString("statusDesp", "交易參數錯誤。");
    }
    else if (resultType.equals("error_user_cancel")) {
      data.putString("returnCode", "error_user_cancel");
      data.putString("statusDesp", "用戶自行取消交易。");
    }
    else if (resultType.equals("error_network")) {
      data.putString("returnCode", "error_network");
      data.putString("statusDesp", "網路異常，請稍後再試。");
    }
    else if (resultType.equals("error_op")) {
      data.putString("returnCode", "error_op");
      data.putString("statusDesp", "系統繁忙中，請稍後再試。");
    }
    else if (resultType.equals("error_nonactive")) {
      data.putString("returnCode", session.response.returnCode);
      data.putString("statusDesp", session.response.description);
    }
    else if (resultType.equals("error_other")) {
      data.putString("returnCode", session.response.returnCode);
      data.putString("statusDesp", session.response.description);
    }

    intent.putExtras(data);
    if (resultType.equals("result_auth_sucess"))
      setResult(0, intent);
    else if (resultType.equals("result_auth_error"))
      setResult(1, intent);
    else {
      setResult(2, intent);
    }
    // Set before finish so that the onPause that follows does not save the password.
    resultMode = true;
    finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
