/*
 * Runs one OTP login attempt off the UI thread for the owning login activity, then shows a dialog
 * or rebuilds the view. onPreExecute shows a progress dialog. doInBackground calls login, which
 * sends the session's purchase fields and the OTP through LoginRequest, stores the reply and state
 * in the shared session, and maps any FetException to an integer code. onPostExecute dismisses the
 * dialog and acts on that code; the session fields it relies on are written on the worker thread.
 */
package com.peltarel.iap.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.peltarel.iap.bean.PaymentResult;
import com.peltarel.iap.client.FetClient;
import com.peltarel.iap.client.FetException;
import com.peltarel.iap.helper.LoginRequest;

public final class AuthTask extends AsyncTask<String, Void, Integer> {
	final FetLoginActivity loginActivity;

	public AuthTask(FetLoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		loginActivity.showProgressDialog();
	}

	@Override
	protected final Integer doInBackground(String... params) {
		return login(params);
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		loginActivity.progressDialog.dismiss();

		// Codes from login: 0 is success; 1 is a network failure, offering retry (action 4) or
		// cancel (action 3); 2 is a busy-system error with a single OK (action 5); 4 is any other
		// error. Codes 0 and 4 both fall through to rebuildView.
		if (result == 1) {
			Message showDialogMessage = Message.obtain();
			showDialogMessage.getData().putString("Title", "遠傳電信");
			showDialogMessage.getData().putString("Message",
					"請檢查您的網路連線是否正常，重新嘗試登入請按確定，離開請按取消。");
			showDialogMessage.getData().putString("PositiveButtonName", "確定");
			showDialogMessage.getData().putInt("PositiveButtonAction", 4);
			showDialogMessage.getData().putString("NegativeButtonName", "取消");
			showDialogMessage.getData().putInt("NegativeButtonAction", 3);
			loginActivity.showMessageDialog(showDialogMessage);
		} else if (result == 2) {
			Message showDialogMessage = Message.obtain();
			showDialogMessage.getData().putString("Title", "遠傳電信");
			showDialogMessage.getData().putString("Message", "系統繁忙中，請稍後再試。");
			showDialogMessage.getData().putString("PositiveButtonName", "確定");
			showDialogMessage.getData().putInt("PositiveButtonAction", 5);
			loginActivity.showMessageDialog(showDialogMessage);
		} else {
			// success and all other results rebuild the login view
			loginActivity.rebuildView();
		}
	}

	private Integer login(String... params) {
		Integer authState = 0;

		try {
			String mOTP = params[0];

			// The session reads as requesting until the reply below sets a final state.
			loginActivity.session.state = loginActivity.session.stateRequesting;
			try {
				loginActivity.session.response = LoginRequest
						.login(loginActivity.session.spid,
								loginActivity.session.serviceId,
								loginActivity.session.xid, mOTP,
								loginActivity.session.imsi,
								loginActivity.session.msisdn,
								loginActivity.session.price.toString(),
								loginActivity.session.productName,
								loginActivity.session.production);
			} catch (FetException e) {
				e.getMessage();
				// Any transport failure becomes error_network, so the outer catch maps it to code
				// 1.
				throw new FetException("requestPayment", "error_network", "網路異常，請稍後再試。");
			}

			if (loginActivity.session.response == null) {
				loginActivity.session.errorCode = FetClient.RESULT_ERROR_OP;
				loginActivity.session.errorMessage = "系統繁忙中，請稍後再試。";

				throw new FetException("requestPayment",
						FetClient.RESULT_ERROR_OP, "系統繁忙中，請稍後再試。");
			}
			loginActivity.session.errorCode = loginActivity.session.response.returnCode;
			loginActivity.session.errorMessage = loginActivity.session.response.description;
			PaymentResult respons = loginActivity.session.response;

			// Trace: code E00000000 with activated N sets needOtp and renames the code to
			// user_need_otp, so the check below throws and the result is 4. E00000000 with
			// activated Y passes both checks and returns 0. A null code also fails the check below
			// and yields 4.
			if (loginActivity.session.errorCode == null)
				loginActivity.session.state = loginActivity.session.stateSuccess;
			else if (loginActivity.session.errorCode
					.equals("E00000000"))
				if (respons.activated
						.equals("N")) {
					loginActivity.session.state = loginActivity.session.stateNeedOtp;
					loginActivity.session.errorCode = "user_need_otp";
				} else {
					loginActivity.session.state = loginActivity.session.stateNotActivated;
				}
			else if (loginActivity.session.errorCode
					.equals("E04450003"))
				loginActivity.session.state = loginActivity.session.stateNonActive;
			else if (loginActivity.session.errorCode
					.equals("E04450009"))
				loginActivity.session.state = loginActivity.session.stateSuspended;
			else
				loginActivity.session.state = loginActivity.session.stateOtherError;

			if ("E00000000".equals(loginActivity.session.errorCode))
				new StringBuilder(String.valueOf(loginActivity.session.errorCode))
						.append(" : ")
						.append(loginActivity.session.errorMessage);
			else {
				new StringBuilder(String.valueOf(loginActivity.session.errorCode))
						.append(" : ")
						.append(loginActivity.session.errorMessage);
				throw new FetException("requestPayment",
						loginActivity.session.errorCode,
						loginActivity.session.errorMessage);
			}

			// A success code whose activated flag is not Y, in any letter case, still fails with
			// user_need_otp, which gives 4.
			if (!loginActivity.session.response.activated
					.equalsIgnoreCase("Y")) {
				throw new FetException("requestPayment",
						"user_need_otp", "未開通之帳戶");
			}
		} catch (FetException e) {
			e.getMessage();
			if (FetClient.RESULT_ERROR_NETWORK.equals(e.getErrorCode())) {
				authState = 1;
			} else if (FetClient.RESULT_ERROR_OP.equals(e
					.getErrorCode())) {
				authState = 2;
			} else {
				authState = 4;
			}
		}

		return authState;
	}
}
