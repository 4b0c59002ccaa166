package com.obtario.measy2app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obtario.measy.client.MeasyClient;
import com.obtario.measy2app.gate.GateFactory;
import com.obtario.measy2app.gate.PaymentGate;
import com.obtario.measy2app.ui.OrderConfirmPanel;

/**
 * The carrier-billing flow with its own screens: device check, identity check (with SMS
 * activation when the server asks), the order to confirm, the carrier's gate, confirmation and
 * the result screen, then the result to the caller.
 */
public class GateActivity extends Activity {

    PaymentSession params;
    SmsFlow payment;
    OrderConfirmPanel statusDialog;
    private ProgressDialog progressDialog;
    private PaymentGate gate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras there are no payment parameters, so it ends at once with PARAM_INVALID
        // and no result Intent.
        if (extras == null) {
            setResult(MeasyClient.TRX_RESULT_ERROR_PARAM_INVALID);
            finish();
            return;
        }
        params = new PaymentSession(this, extras);
        params.advanceStep(1);
        new DeviceCheckTask(this).execute();
    }

    /**
     * Moves on one step (or to the result once a result code is set) and runs it; at the cancel
     * confirmation it cancels, or goes back to the step it was asked at.
     */
    void proceed() {
        // Step 99 is the cancel confirmation. A decline returns without runStep, so the step it
        // went back to is not started again.
        if (params.step == 99) {
            if (!params.userAgreed) {
                params.advanceStep(2);
                return;
            }
            params.resultCode = MeasyClient.TRX_RESULT_STATUS_USER_CANCEL;
        }
        params.advanceStep(5);
        runStep();
    }

    private void runStep() {
        switch (params.step) {
            case 2:
                // Only SIMs with MCC 466 (Taiwan's mobile country code) go on; any other ends with
                // ERROR_COUNTRY. The literal comes first, so a null mcc gives false instead of
                // throwing.
                if (!"466".equals(params.deviceInfo.simInfo.mcc)) {
                    params.resultCode = MeasyClient.TRX_RESULT_ERROR_COUNTRY;
                    proceed();
                } else {
                    new IdentityCheckTask(this).execute();
                }
                break;
            case 3: {
                OrderConfirmPanel panel = newPanel("手機便利付", "請確認以下交易內容，按「繼續」完成付款。");
                panel.setCancelButton("取消", new CancelTradeClickListener(this));
                panel.setConfirmButton("繼續", new ConfirmIdentityClickListener(this));
                showPanel(panel);
                break;
            }
            case 4:
                // A null gate or a missing resultBundle ends with ERROR_UNKNOWN instead of
                // starting the gate.
                gate = GateFactory.createGate(params.mccmnc);
                if (gate == null || params.resultBundle == null) {
                    params.resultCode = MeasyClient.TRX_RESULT_ERROR_UNKNOWN;
                    proceed();
                } else {
                    // The gate's answer comes back through onActivityResult, which takes it only
                    // while step is still 4.
                    gate.startPayment(this, params.measyTrxNo, params.resultBundle, params.production);
                }
                break;
            case 5:
                new TransactionSubmitTask(this).execute();
                break;
            case 6: {
                OrderConfirmPanel panel = newPanel(params.paymentMethod, params.dialogMessage);
                panel.setCancelButton("問題回報", new FeedbackClickListener(this));
                panel.setConfirmButton("確定", new RetryClickListener(this));
                showPanel(panel);
                break;
            }
            case 7:
                // The caller gets both transaction numbers whatever the result code is.
                setResult(params.resultCode, new Intent()
                        .putExtra(MeasyClient.TRX_RESULT_PARAM_TRXNO, params.trxNo)
                        .putExtra(MeasyClient.TRX_RESULT_PARAM_MEASY_TRXNO, params.measyTrxNo));
                finish();
                break;
        }
    }

    /**
     * SMS activation: 1 asks to send the SMS, 6 waits until the player confirms it was sent, 5
     * carries on (the payment stays, as a resend reads its SMS body after).
     */
    void handlePaymentState(int state) {
        // Stored before the branch, so states other than 1, 6 and 5 are recorded but show nothing.
        payment.state = state;
        if (state == 1) {
            statusDialog = newPanel("手機便利付", "首次使用手機便利付需發送一則免費簡訊開通，請按「發送」開啟簡訊。");
            statusDialog.setCancelButton("取消", new CancelTradeClickListener(this));
            statusDialog.setConfirmButton("發送", new SmsSendClickListener(this));
            showPanel(statusDialog);
        } else if (state == 6) {
            statusDialog = newPanel("手機便利付", "簡訊發送後，請按「確定」確認開通。");
            statusDialog.setCancelButton("取消", new CancelTradeClickListener(this));
            statusDialog.setConfirmButton("確定", new VerifyMsisdnClickListener(this));
            statusDialog.addActionButton("重新發送", new SmsResendClickListener(this));
            statusDialog.actionButton.setVisibility(View.VISIBLE);
            showPanel(statusDialog);
        } else if (state == 5) {
            proceed();
        }
    }

    /**
     * Only builds the panel; nothing appears until showPanel.
     */
    private OrderConfirmPanel newPanel(String title, String message) {
        OrderConfirmPanel panel = new OrderConfirmPanel(this);
        panel.setVertical();
        panel.setTitle(title);
        panel.setShopInfo(params.applicationName, params.productName, params.price);
        panel.buildBody();
        panel.addButtons();
        panel.setMessage(message);
        return panel;
    }

    private void showPanel(OrderConfirmPanel panel) {
        panel.addBody();
        // Each panel replaces the whole content view, with no stack of screens, so the back key is
        // handled in onKeyDown.
        setContentView(panel.scrollView);
    }

    void setupProgress(String message) {
        // The earlier dialog goes first, so at most one is tracked. The new one is indeterminate
        // and can't be cancelled by the user.
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so a later call never touches a stale dialog.
        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or arriving after the step has left 4, are ignored.
        if (GateFactory.isGateRequestCode(requestCode) && params.step == 4) {
            // No extras means the gate ended without an answer. The gate's own result code
            // survives only inside extraData.
            if (data == null || data.getExtras() == null) {
                params.resultCode = MeasyClient.TRX_RESULT_ERROR_INTERRUPT;
            } else {
                params.extraData = gate.toResultJson(resultCode, data.getExtras());
            }
            // Both branches move on from the gate; a set result code steers what runs next.
            params.advanceStep(3);
            runStep();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && params != null) {
            // A dialog shows only when advanceStep(4) returns true. The back key is consumed
            // either way, so it never closes the activity while params exists.
            if (params.advanceStep(4)) {
                new AlertDialog.Builder(this)
                        .setTitle(params.paymentMethod)
                        .setMessage(params.dialogMessage)
                        .setCancelable(false)
                        .setPositiveButton("確定", new AcceptDialogListener(this))
                        .setNegativeButton("取消", new DeclineDialogListener(this))
                        .show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
