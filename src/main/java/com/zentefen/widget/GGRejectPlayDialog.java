/*
 * A full-screen translucent dialog that shows a message with a button layout picked by a numeric
 * type, and sends an optional Message when the confirm button is pressed. Type 0 shows only the
 * third button, types 1 to 3 show confirm and cancel with different confirm labels, and any other
 * type returns without showing the dialog. Every way of closing it (back or cancel, any of the
 * buttons) goes through dismiss, which drops the pending Message, so one show delivers it at most
 * once. setImages can restyle the background and buttons at any time.
 */
package com.zentefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentefen.GameCenter.R;

public class GGRejectPlayDialog extends Dialog implements DialogInterface.OnCancelListener,View.OnClickListener {
    private RelativeLayout mContentLayout;
    private TextView mMessageTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private Button mSuckButton;

    /**
     * Delivered to its handler only when confirm is pressed; null whenever the dialog is not
     * armed.
     */
    private Message mConfirmMessage;

    public GGRejectPlayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        setOnCancelListener(this);
        setContentView(R.layout.zentefen_rejectplay_window_layout);

        // Fills the window behind the content with partly transparent black.
        findViewById(android.R.id.content).setBackgroundColor(0xaa000000);

        mContentLayout = (RelativeLayout)findViewById(R.id.zentefen_rejectplay_window_content_layout);
        mMessageTextView = (TextView)findViewById(R.id.zentefen_rejectplay_window_message_textview);
        mConfirmButton = (Button)findViewById(R.id.zentefen_rejectplay_window_confirm_button);
        mCancelButton = (Button)findViewById(R.id.zentefen_rejectplay_window_cancel_button);
        mSuckButton = (Button)findViewById(R.id.zentefen_rejectplay_window_suck_button);

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSuckButton.setOnClickListener(this);
    }

    /**
     * Confirm and the third button share the positive background; cancel gets the neutral one.
     */
    public void setImages(int contentBackgroundId,int positiveButtonId, int neutralButtonId) {
        mContentLayout.setBackgroundResource(contentBackgroundId);

        mConfirmButton.setBackgroundResource(positiveButtonId);
        mSuckButton.setBackgroundResource(positiveButtonId);
        mCancelButton.setBackgroundResource(neutralButtonId);
    }

    /**
     * All three buttons and the cancel label are reset first, so nothing from an earlier show
     * carries over into this type's layout.
     */
    public void show(int type,String message,Message msg) {
        mConfirmMessage = msg;

        mMessageTextView.setText(message);

        mCancelButton.setText(R.string.zentefen_rejectplay_cancel);

        mConfirmButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mSuckButton.setVisibility(View.INVISIBLE);

        switch (type) {
        case 0:
            mConfirmButton.setVisibility(View.INVISIBLE);
            mCancelButton.setVisibility(View.INVISIBLE);
            mSuckButton.setVisibility(View.VISIBLE);
            break;
        case 1:
            mConfirmButton.setText(R.string.zentefen_rejectplay_button_1);
            break;
        case 2:
            mConfirmButton.setText(R.string.zentefen_rejectplay_button_2);
            break;
        case 3:
            mConfirmButton.setText(R.string.zentefen_rejectplay_button_3);
            break;
        // An unknown type returns without showing, but the message and Message set above stay
        // stored until the next show or dismiss.
        default:
            return;
        }

        super.show();
    }

    /**
     * Clearing the Message here means a stray click after closing cannot send it again.
     */
    @Override
    public void dismiss() {
        mConfirmMessage = null;

        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    /**
     * Only confirm sends the Message; cancel and the third button just close the dialog, and
     * clicks from other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mConfirmButton)) {
            if (mConfirmMessage != null) {
                mConfirmMessage.sendToTarget();
            }
            dismiss();
        } else if (v.equals(mCancelButton) || v.equals(mSuckButton)) {
            dismiss();
        }
    }
}
