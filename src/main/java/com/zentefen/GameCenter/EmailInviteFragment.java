/*
 * Shows a form for inviting a friend by e-mail, with the sender's name and address prefilled from
 * GameCenterActivity.mMyParam. Each checkbox switches its field between that stored value and
 * empty. The send button stays disabled until the friend's address field has text. A click checks
 * the address with CodeUtility.checkIsVaildEmail, then sends it as request 1342177280 or shows an
 * error dialog. Only the friend's address goes into the request, and its reply just closes the
 * progress dialog.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zentefen.ToolBox.CodeUtility;

import java.net.URLEncoder;

public class EmailInviteFragment extends AbstractGameCenterFragment implements TextWatcher {
	private Button mSendButton;
	private EditText mFriendNameText;
	private EditText mFriendEmailText;
	private EditText mUserNameText;
	private EditText mUserEmailText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zentefen_gamecenter_invite_email_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mFriendNameText = (EditText) getView().findViewById(R.id.zentefen_gamecenter_invite_email_friend_name_edittext);
		mFriendNameText.setText("");

		mFriendEmailText = (EditText) getView().findViewById(R.id.zentefen_gamecenter_invite_email_friend_email_edittext);
		mFriendEmailText.setText("");
		// Only this field has the watcher, so afterTextChanged always sees the friend's address.
		mFriendEmailText.addTextChangedListener(this);

		mUserNameText = (EditText) getView().findViewById(R.id.zentefen_gamecenter_invite_email_user_name_edittext);
		mUserNameText.setText(GameCenterActivity.mMyParam.mNickname);

		mUserEmailText = (EditText) getView().findViewById(R.id.zentefen_gamecenter_invite_email_user_email_edittext);
		mUserEmailText.setText(GameCenterActivity.mMyParam.mAccount);

		CheckBox nameBox = (CheckBox) getView().findViewById(R.id.zentefen_gamecenter_invite_email_user_name_checkbox);
		// Checked restores the stored nickname and unchecked empties the field; the box's initial
		// state is not read.
		nameBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mUserNameText.setText(GameCenterActivity.mMyParam.mNickname);
				} else {
					mUserNameText.setText("");
				}
			}
		});

		CheckBox emailBox = (CheckBox) getView().findViewById(R.id.zentefen_gamecenter_invite_email_user_email_checkbox);
		emailBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mUserEmailText.setText(GameCenterActivity.mMyParam.mAccount);
				} else {
					mUserEmailText.setText("");
				}
			}
		});

		mSendButton = (Button) getView().findViewById(R.id.zentefen_gamecenter_invite_email_send_button);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				String email = mFriendEmailText.getText().toString();
				// The address is validated locally before any request is made; an invalid one
				// shows an alert instead.
				if (CodeUtility.checkIsVaildEmail(email)) {
					showProgressDialog();
					// act=3 sends the e-mail invitation
					callHttpRequest(
							String.format(GameCenterActivity.GAMECENTER_REQUEST_URL, GameCenterActivity.mPackageName,
									GameCenterActivity.mClientVersion, GameCenterActivity.mPSKey, "",
									"&act=3&input=" + URLEncoder.encode(email)),
							1342177280);
				} else {
					final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
					final AlertDialog ad = mAlertDialogBuilder.create();
					ad.setMessage(getString(R.string.zentefen_invite_email_format_error));
					ad.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The OK button only closes the dialog, leaving the typed address in
							// place for correction.
							ad.dismiss();
						}
					});
					ad.show();
				}
			}
		});
		// Starts disabled because the friend's address field was just cleared; afterTextChanged
		// enables it.
		mSendButton.setEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		displayActionbar(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// invitation response
		case 1342177280:
			// Whatever the reply contains, it only closes the progress dialog opened by the send
			// click.
			dismissProgressDialog();
			break;
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text enables the button, even spaces; the format is checked only on click.
		mSendButton.setEnabled(!s.toString().equals(""));
	}
}
