package com.obtario.measy2app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obtario.measy.client.MeasyClient;
import com.obtario.measy2app.gate.GateFactory;
import com.obtario.measy2app.gate.PaymentGate;

/**
 * The carrier-billing flow without screens of its own (translucent, dialogs only): device check,
 * identity check (with SMS activation when the server asks), payment request, the carrier's gate,
 * confirmation, then the result to the caller.
 */
public class GateNonUIActivity extends Activity {

	/**
	 * The request code for the SMS app; onActivityResult tells it apart from the gate's codes by
	 * this value.
	 */
	static final int OPTION_SEND_SMS = 1;
	static final int REQUESTCODE_SEND_SMS = 55968001;

	PaymentSession params;
	SmsFlow payment;
	AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	private PaymentGate gate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			setResult(MeasyClient.TRX_RESULT_ERROR_PARAM_INVALID);
			finish();
			return;
		}
		params = new PaymentSession(this, extras);
		params.advanceStep(1);
		new NonUiDeviceCheckTask(this).execute();
	}

	/**
	 * Moves on one step (or to the result once a result code is set) and runs it.
	 */
	void finishAndTransfer() {
		params.advanceStep(5);
		runStep();
	}

	private void runStep() {
		switch (params.step) {
			case 2:
				// Only MCC 466 goes on; the literal comes first so a null mcc gives false.
				if (!"466".equals(params.deviceInfo.simInfo.mcc)) {
					params.resultCode = MeasyClient.TRX_RESULT_ERROR_COUNTRY;
					finishAndTransfer();
				} else {
					new MoTokenTask(this).execute();
				}
				break;
			case 3:
				new AuthResultTask(this).execute();
				break;
			case 4:
				gate = GateFactory.createGate(params.mccmnc);
				// A null gate or a missing resultBundle ends with ERROR_UNKNOWN.
				if (gate == null || params.resultBundle == null) {
					params.resultCode = MeasyClient.TRX_RESULT_ERROR_UNKNOWN;
					finishAndTransfer();
				} else {
					gate.startPayment(this, params.measyTrxNo, params.resultBundle, params.production);
				}
				break;
			case 5:
				new TrxSubmitTask(this).execute();
				break;
			case 6:
				// Not cancelable, so the only way on is its button.
				alertDialog = new AlertDialog.Builder(this)
						.setTitle(params.paymentMethod)
						.setMessage(params.dialogMessage)
						.setCancelable(false)
						.setPositiveButton("確定", new DismissAndFinishListener(this))
						.create();
				alertDialog.show();
				break;
			case 7:
				setResult(params.resultCode, new Intent()
						.putExtra(MeasyClient.TRX_RESULT_PARAM_TRXNO, params.trxNo)
						.putExtra(MeasyClient.TRX_RESULT_PARAM_MEASY_TRXNO, params.measyTrxNo));
				finish();
				break;
		}
	}

	/**
	 * Answers the cancel confirmation: cancelled, or back to the step it was asked at.
	 */
	void proceed() {
		// On a decline, advanceStep(2) returns to the earlier step without running it again.
		if (params.userAgreed) {
			params.resultCode = MeasyClient.TRX_RESULT_STATUS_USER_CANCEL;
			finishAndTransfer();
		} else {
			params.advanceStep(2);
		}
	}

	/**
	 * SMS activation: 1 asks to send the SMS, 6 waits for the SMS app to come back, 5 carries on.
	 */
	void handlePaymentState(int state) {
		payment.state = state;
		if (state == 1) {
			showAlert("首次使用手機便利付需發送一則免費簡訊開通，請按繼續發送簡訊，簡訊發送後若未自動返回APP，請按返回鍵即可。");
		} else if (state == 5) {
			// Cleared before moving on, so a late return from the SMS app no longer matches in
			// onActivityResult.
			payment = null;
			finishAndTransfer();
		}
	}

	void handleOption(int option) {
		if (option == OPTION_SEND_SMS) {
			// State 6 is set before the SMS app starts, because onActivityResult looks for it when
			// the app returns.
			handlePaymentState(6);
			// ACTION_SENDTO with an sms: URI opens an SMS app addressed to that number with the
			// body filled in; the user still sends it.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:55968"));
			intent.putExtra("sms_body", payment.smsBody);
			intent.putExtra("exit_on_sent", true);
			startActivityForResult(intent, REQUESTCODE_SEND_SMS);
		}
	}

	/**
	 * A prompt of the SMS activation: continue sends the SMS, cancel ends the transaction.
	 */
	void showAlert(String message) {
		// Kept in alertDialog, replacing any earlier one.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("手機便利付")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("繼續", new OptionClickListener(this, OPTION_SEND_SMS))
				.setNegativeButton("取消", new CancelClickListener(this))
				.create();
		alertDialog.show();
	}

	void showProgress(String message) {
		dismissProgress();
		// Indeterminate and not cancelable by the user; only dismissProgress removes it.
		progressDialog = ProgressDialog.show(this, null, message, true, false);
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SMS app's resultCode and data are not read. Any return while in state 6 starts the
		// server check, which decides whether activation worked.
		if (requestCode == REQUESTCODE_SEND_SMS && payment != null && payment.state == 6) {
			new NonUiMsisdnCheckTask(this).execute();
		} else if (GateFactory.isGateRequestCode(requestCode) && params.step == 4) {
			if (data == null || data.getExtras() == null) {
				params.resultCode = MeasyClient.TRX_RESULT_ERROR_INTERRUPT;
			} else {
				params.extraData = gate.toResultJson(resultCode, data.getExtras());
			}
			params.advanceStep(3);
			runStep();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && params != null) {
			// The dialog shows only when advanceStep(4) returns true; the back key is consumed
			// either way.
			if (params.advanceStep(4)) {
				alertDialog = new AlertDialog.Builder(this)
						.setTitle(params.paymentMethod)
						.setMessage(params.dialogMessage)
						.setCancelable(false)
						.setPositiveButton("確定", new NonUiAcceptDialogListener(this))
						.setNegativeButton("取消", new NonUiDeclineDialogListener(this))
						.create();
				alertDialog.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
