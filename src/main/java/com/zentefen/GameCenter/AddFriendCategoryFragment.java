/*
 * Shows the add-friend menu with four choices, each opening an invite screen through the host
 * activity; the SMS choice first asks for confirmation. A one-shot flag set by
 * openFacebookInviteFragment makes the next view creation jump straight to the Facebook invite
 * screen.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AddFriendCategoryFragment extends AbstractGameCenterFragment {

    /**
     * Read and cleared in onCreateView, so it takes effect only if set before the view is built,
     * and only once.
     */
    public boolean b_goFacebook = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.zentefen_gamecenter_addfriend_layout, null);

        TextView zentefenTextView = (TextView)view.findViewById(R.id.zentefen_gamecenter_addfriend_zentefen_textview);
        zentefenTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new ZenteFenInviteFragment());        // 切换到选择密友界面
            }
        });
        TextView twitterTextView = (TextView)view.findViewById(R.id.zentefen_gamecenter_addfriend_twitter_textview);
        twitterTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new TwitterInviteFragment());        // 切换到选择twitter好友界面
            }
        });
        TextView smsTextView = (TextView)view.findViewById(R.id.zentefen_gamecenter_addfriend_sms_textview);
        smsTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builder.create is followed by setters on the dialog itself; the Cancel button
                // gets a null message, so pressing it only dismisses.
                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(AddFriendCategoryFragment.this.getActivity());
                AlertDialog ad = mAlertDialogBuilder.create();
                ad.setTitle(R.string.zentefen_invite_contact_dialog_title);
                ad.setMessage(getString(R.string.zentefen_invite_contact_dialog_message));
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (Message) null);
                ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchFragment(new SMSInviteFragment());        // 切换到选择短信界面
                    }
                });
                // Back also dismisses it with no invite.
                ad.setCancelable(true);
                ad.show();
            }
        });
        TextView emailTextView = (TextView)view.findViewById(R.id.zentefen_gamecenter_addfriend_email_textview);
        emailTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new EmailInviteFragment());        // 切换到选择email选择界面
            }
        });

        if(b_goFacebook)
        {
            // Cleared before switching so that a later recreation of this view shows the menu
            // instead of redirecting again.
            b_goFacebook = false;
            switchFragment(new FacebookInviteFragment());        // 切换到选择facebook好友界面
        }

        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the action bar on every resume, after the base class has registered this fragment
        // as processor.
        displayActionbar(true);
    }

    public void openFacebookInviteFragment()
    {
        b_goFacebook = true;
    }
}
