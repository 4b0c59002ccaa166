/*
 * Shows the user's Facebook friends in a searchable list and lets them pick up to
 * MAX_INVITE_NUMBER friends to send app requests to. onActivityCreated wires the buttons and ends
 * by clicking login: authorization reports to onComplete, which saves the token and calls
 * refreshFacebook. refreshFacebook posts FETCH_LIST, whose background thread runs the FQL query
 * and posts FETCH_FINISH so the rows are appended on the handler side. Checkbox changes and the
 * select button edit mInvitedList. A successful send moves those ids into the static
 * mInviteCompleteList and reports them to the server with callHttpRequest.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.zentefen.GameCenter.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own login-dialog listener, the listener for every row checkbox and the
 * search-field listener, so these callbacks share the selection state held in the fields below.
 */
public class FacebookInviteFragment extends AbstractGameCenterFragment implements Facebook.DialogListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    /**
     * Passed to authorize when the login button finds no valid session.
     */
    private static final String[] FB_PERMISSIONS = new String[] {
            "user_birthday",
    };
    
    /**
     * Fetches each friend's name, uid, small picture URL, first name and app-user flag, ordered by
     * first name joined with last name; the fetch thread reads name, uid, pic_small and
     * first_name.
     */
    private static final String FACEBOOK_FQL =
            "SELECT name,uid, pic_small,first_name,is_app_user FROM user " +
            "WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) order by concat(first_name,last_name) asc";

    /**
     * Keys under which onComplete stores the access token and its expiry, in preferences named
     * after GameCenterActivity.mPackageName.
     */
    private static final String SP_KEY_FACEBOOK_TOKEN   = "facebookToken";
    private static final String SP_KEY_FACEBOOK_EXPIRE  = "facebookExpire";

    /**
     * Message ids handled by handleMessage; FETCH_LIST starts the download and FETCH_FINISH
     * carries its result back.
     */
    private static final int GAMECENTER_MSG_FACEBOOK_FETCH_LIST     = 0x70000002;
    private static final int GAMECENTER_MSG_FACEBOOK_REFRESH_LIST   = 0x70000003;
    private static final int GAMECENTER_MSG_FACEBOOK_FETCH_FINISH   = 0x70000004;

    /**
     * Caps the selection: manual checks stop at this size and the random pick adds at most this
     * many ids.
     */
    private final int               MAX_INVITE_NUMBER   = 50;

    private Facebook                mFacebook;

    /**
     * Full fetched friend list; the adapter shares this same object until a non-empty filter
     * replaces its view with a copy.
     */
    private ArrayList<UserParam>    mFacebookList;
    /**
     * Uids currently selected for the next send; changeInviteButtonText removes duplicates and may
     * reorder it.
     */
    private ArrayList<Long>         mInvitedList;

    /**
     * Static, so uids already sent to stay marked as invited across new fragment instances in the
     * same process; only logout clears it.
     */
    private static ArrayList<Long>  mInviteCompleteList = new ArrayList<Long>();

    private FacebookListAdapter     mFacebookListAdapter;

    private ListView                mFacebookListView;

    private EditText                mFacebookEditText;

    private Button                  mFacebookLoginButton;
    private Button                  mFacebookLogoutButton;
    private Button                  mFacebookSelectAllButton;
    private Button                  mFacebookInviteButton;

    /**
     * Comma-separated uids of the last send, kept in a field because inviteSent clears
     * mInvitedList before the server call needs them.
     */
    private String                  mInvitedString;
    
    private ImageLoader             mImageLoader;
    
    /**
     * True only after a random pick from a list of at least MAX_INVITE_NUMBER friends; any manual
     * checkbox change resets it, so the next select click picks again instead of clearing.
     */
    private boolean                 IS_SELECT_ALL = false;
    /**
     * Set once a fetch finishes; while true an empty list shows one "no result" row instead of no
     * rows.
     */
    private boolean                 DISPLAY_EMPTY_RESULT = false; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFacebookList = new ArrayList<UserParam>();
        mInvitedList = new ArrayList<Long>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zentefen_gamecenter_invite_facebook_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFacebookListView = (ListView) getView().findViewById(R.id.zentefen_gamecenter_invite_facebook_listview);

        mFacebookEditText = (EditText) getView().findViewById(R.id.zentefen_gamecenter_invite_facebook_edittext);
        mFacebookEditText.setOnEditorActionListener(this);
        View view = getActivity().getLayoutInflater().inflate(R.layout.zentefen_gamecenter_facebook_foot_cell_layout, null, false);
        // The footer is added before setAdapter is called further down, because older Android
        // releases reject addFooterView on a ListView that already has an adapter.
        mFacebookListView.addFooterView(view, null, false);
        // add the foot cell
        mFacebookLoginButton = (Button) getView().findViewById(R.id.zentefen_gamecenter_facebook_foot_login_button);
        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched rows are appended to mFacebookList, so it is cleared first to keep a new
                // login or fetch from duplicating rows.
                mFacebookList.clear();
                mFacebookListAdapter.notifyDataSetChanged();
                if (!mFacebook.isSessionValid()) {
                    // With no valid session this opens the login flow with this fragment as
                    // listener, so success arrives in onComplete, which runs refreshFacebook.
                    mFacebook.authorize(getActivity(), FB_PERMISSIONS, 64507, FacebookInviteFragment.this);
                } else {
                    refreshFacebook();
                }
            }
        });

        mFacebookLogoutButton = (Button) getView().findViewById(R.id.zentefen_gamecenter_facebook_foot_logout_button);
        mFacebookLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Logout errors are ignored so the local reset below runs either way.
                    mFacebook.logout(getActivity());
                } catch (Exception e) {

                }
                GameCenterActivity.isFacebookModified = true;
                // clear the list
                mFacebookList.clear();
                mInviteCompleteList.clear();
                mInvitedList.clear();
                mFacebookEditText.setText("");
                DISPLAY_EMPTY_RESULT = false;
                // Filtering with an empty string points the adapter back at mFacebookList,
                // dropping any filtered copy left from a search.
                mFacebookListAdapter.getFilter().filter("");
                mFacebookListAdapter.notifyDataSetChanged();

                mFacebookLoginButton.setVisibility(View.VISIBLE);
                mFacebookLogoutButton.setVisibility(View.INVISIBLE);
                mFacebookSelectAllButton.setVisibility(View.GONE);
                mFacebookInviteButton.setEnabled(false);
                changeInviteButtonText();
            }
        });
        
        mFacebookSelectAllButton = (Button) getView().findViewById(R.id.zentefen_gamecenter_invite_facebook_select_button);
        mFacebookSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the selection. It selects when there is room and no random pick
                // is active; otherwise it clears the selection. Friends already invited can't be
                // selected, so the selection is full once it holds all the others.
                int selectable = 0;
                // Example: 30 friends with 5 already invited gives selectable = 25; if 25 are
                // already selected, the click takes the else branch and clears them.
                for (UserParam friend : mFacebookList) {
                    if (!mInviteCompleteList.contains(friend.mFid)) {
                        selectable++;
                    }
                }
                if (mInvitedList.size() < selectable && mInvitedList.size() < MAX_INVITE_NUMBER && !IS_SELECT_ALL) {
                    
                    mInvitedList.clear();
                    
                    // With fewer friends than the limit, every friend not yet invited is selected
                    // and IS_SELECT_ALL stays false. A second click clears the selection, since
                    // everyone remaining is selected.
                    if(mFacebookList.size()<MAX_INVITE_NUMBER) {
                        for (int i = 0; i < mFacebookList.size(); i++) {
                            if (!mInviteCompleteList.contains(mFacebookList.get(i).mFid)) {
                                mInvitedList.add(mFacebookList.get(i).mFid);
                            }
                        }
                    } else {
                        // Indices are shuffled rather than the friends themselves, so
                        // mFacebookList keeps its query order for display.
                        ArrayList<Integer> number = new ArrayList<Integer>();
                        for(int i = 0; i<mFacebookList.size(); i++) {
                            number.add(i);
                        }
                        Collections.shuffle(number);
                        
                        int added = 0;
                        // Example: 120 friends with 10 invited gives 50 random uids from the other
                        // 110; if fewer than 50 remain, all of them are taken and IS_SELECT_ALL is
                        // still set.
                        for(int i=0; i<mFacebookList.size() && added<MAX_INVITE_NUMBER; i++) {
                            if (!mInviteCompleteList.contains(mFacebookList.get(number.get(i)).mFid)) {
                                mInvitedList.add(mFacebookList.get(number.get(i)).mFid);
                                added++;
                            }
                        }
                        
                        IS_SELECT_ALL = true;
                    }
                } else {
                    mInvitedList.clear();
                    IS_SELECT_ALL = false;
                }
                mFacebookListAdapter.notifyDataSetChanged();
                mFacebookInviteButton.setEnabled(mInvitedList.size() > 0);
                changeInviteButtonText();
            }
        });
        mFacebookSelectAllButton.setVisibility(View.GONE);

        mFacebookInviteButton = (Button) getView().findViewById(R.id.zentefen_gamecenter_invite_facebook_send_button);
        mFacebookInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInviteRequest();
            }
        });
        mFacebookInviteButton.setEnabled(false);
        
        ImageButton mFacebookSearchButton = (ImageButton) getView().findViewById(
                R.id.zentefen_gamecenter_invite_facebook_search_imagebutton);
        mFacebookSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                hideSoftKeyboard();
                
                mFacebookListAdapter.getFilter().filter(mFacebookEditText.getText().toString());

            }
        });

        mFacebookListAdapter = new FacebookListAdapter();
        mImageLoader = ImageLoader.getInstance(getActivity());
        mFacebook = ((GameCenterActivity)getActivity()).mFacebook;
        mFacebookListView.setAdapter(mFacebookListAdapter);
        
        // Runs last because the login click uses mFacebookListAdapter and mFacebook, which are
        // only assigned just above.
        mFacebookLoginButton.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        displayActionbar(false);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_NULL covers the Enter key when the field has no IME action; returning true consumes
        // the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                        
            hideSoftKeyboard();
            
            mFacebookListAdapter.getFilter().filter(mFacebookEditText.getText().toString());

            // Perform action on key press
            handled = true;
        }
        return handled;
        
    }    

    /**
     * Called after each selection change; besides updating the label it rebuilds mInvitedList
     * through a HashSet, because onCheckedChanged can add a uid that is already present when a
     * recycled row's checkbox is re-checked for a selected friend.
     */
    private void changeInviteButtonText() {
        HashSet<Long> hs = new HashSet<Long>();
        hs.addAll(mInvitedList);
        mInvitedList.clear();
        mInvitedList.addAll(hs);
        if (mInvitedList.size() == 0) {
            mFacebookInviteButton.setText(R.string.zentefen_invite_email_send);
        } else {
            // The format string receives the count, e.g. 3 selected friends fill in 3.
            mFacebookInviteButton.setText(String.format(getString(R.string.gamecenter_invite_send), mInvitedList.size()));
        }
    }

    /**
     * Opens the Facebook apprequests dialog addressed to every selected uid; it expects a
     * non-empty mInvitedList, which holds because the invite button is enabled only once entries
     * are added and the limit dialog appears only when the list is full.
     */
    private void sendInviteRequest() {

        Bundle params = new Bundle();
        params.putString("frictionless", "1");
        params.putString("title", "invite");
        params.putString("message", "invite");
        params.putString("data", "Test data from Facebook");
        
        mInvitedString = "";
        // Joins the uids with commas, e.g. [11, 22, 33] gives "11,22,33"; the last id is appended
        // outside the loop so no trailing comma is left.
        for(int i=0; i<mInvitedList.size()-1; i++){
            mInvitedString = mInvitedString + String.valueOf(mInvitedList.get(i)) + ",";
        }
        mInvitedString = mInvitedString +String.valueOf(mInvitedList.get(mInvitedList.size()-1));
        params.putString("to", mInvitedString);

        mFacebook.dialog(getActivity(), "apprequests", params, new Facebook.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // A send counts as done only when the result bundle is non-empty and has no
                // error_msg; cancel and errors leave the selection untouched so the user can
                // retry.
                if (values != null && !values.isEmpty() && values.getString("error_msg") == null) {
                    // sent successfully
                    inviteSent();
                    // The server call reuses mInvitedString because inviteSent has already emptied
                    // mInvitedList.
                    callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
                            GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion,
                            GameCenterActivity.mPSKey, "", "&act=4"),
                            1879048193, "input=" + mInvitedString);
                }
            }

            @Override
            public void onCancel() { 
            }

            @Override
            public void onError(DialogError error) { 
            }

            @Override
            public void onFacebookError(FacebookError e) { 
            }
        });
    }

    /**
     * Moves the sent uids into mInviteCompleteList, so their rows show the invited label and both
     * selection paths skip them.
     */
    private void inviteSent() {
        for (Long param : mInvitedList) {
            mInviteCompleteList.add(param);
        }
        mInvitedList.clear();
        mFacebookListAdapter.notifyDataSetChanged();
        mFacebookInviteButton.setEnabled(false);
        changeInviteButtonText();
    }

    /**
     * Swaps the login button for logout and posts FETCH_LIST, whose case in handleMessage starts
     * the background download.
     */
    private void refreshFacebook() {
        showProgressDialog();
        mFacebookLoginButton.setVisibility(View.INVISIBLE);
        mFacebookLogoutButton.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(GAMECENTER_MSG_FACEBOOK_FETCH_LIST);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // This message id also triggers a full refresh.
            case 1879048192:
                refreshFacebook();
                break;
            case GAMECENTER_MSG_FACEBOOK_FETCH_LIST:
                // The network request is blocking, so it runs off the UI thread. Rows are collected
                // in a new list here, and appended to mFacebookList, with the adapter notified,
                // on the handler thread via FETCH_FINISH. Any failure leaves whatever was parsed
                // so far.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ArrayList<UserParam> friends = new ArrayList<UserParam>();

                        Bundle params = new Bundle();
                        params.putString("method", "fql.query");
                        params.putString("query", FACEBOOK_FQL);
                        try {
                            JSONArray fbArray = new JSONArray(mFacebook.request(null, params, "GET"));
                            for (int i = 0; i < fbArray.length(); i++) {
                                JSONObject fbData = fbArray.optJSONObject(i);
                                if (fbData != null) {
                                    UserParam param = new UserParam();
                                    param.mAccount = fbData.optString("name");
                                    param.mFid = fbData.optLong("uid");
                                    param.mPhotoUri = fbData.optString("pic_small");
                                    param.mNickname = fbData.optString("first_name");
                                    param.mIsFriend = false;
                                    friends.add(param);
                                }
                            }
                        } catch (Exception e) {

                        }

                        // The result is sent even after a failure, so FETCH_FINISH always
                        // dismisses the progress dialog, possibly with an empty or partial list.
                        mHandler.obtainMessage(GAMECENTER_MSG_FACEBOOK_FETCH_FINISH, friends).sendToTarget();
                    }
                }).start();
                break;
                
                
            case GAMECENTER_MSG_FACEBOOK_REFRESH_LIST:
                mFacebookListAdapter.notifyDataSetChanged();
                break;
            case GAMECENTER_MSG_FACEBOOK_FETCH_FINISH:
                // Appends rather than replaces; callers that start a fetch from login clear the
                // list first.
                mFacebookList.addAll((ArrayList<UserParam>) msg.obj);
                GameCenterActivity.Log(Log.INFO, "GameCenterSlideActivity", "Facebook FriendSize = " + mFacebookList.size());
                mFacebookListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                // The select button is shown only when the region code does not contain "en".
                if(!GameCenterActivity.mRegionCode.contains("en"))
                    mFacebookSelectAllButton.setVisibility(View.VISIBLE);
                // From here on an empty list (no friends, or a search with no match) shows the
                // no-result row.
                DISPLAY_EMPTY_RESULT = true;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onComplete(Bundle values) {
        // Function: user clicks the confirm button in login dialog
        if (values != null && values.containsKey("access_token")) {

            GameCenterActivity.isFacebookModified = true;
            SharedPreferences sp = getActivity().getSharedPreferences(GameCenterActivity.mPackageName, Context.MODE_PRIVATE);
            sp.edit().putString(SP_KEY_FACEBOOK_TOKEN, mFacebook.getAccessToken())
                    .putLong(SP_KEY_FACEBOOK_EXPIRE, mFacebook.getAccessExpires()).commit();

            refreshFacebook();
        }
    }

    @Override
    public void onCancel() {
        // Function: user cancel the login dialog
    }

    @Override
    public void onError(DialogError error) {
        // Function: error occurs
        error.printStackTrace();
    }

    @Override
    public void onFacebookError(FacebookError error) {
        // Function: Facebook error occurs
        error.printStackTrace();
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class FacebookListCellViewHolder {
        public View         mContentView;
        public TextView     mNicknameTextView;
        public TextView     mInvitedTextView;
        public TextView     mNoResultTextView;
        public ImageView    mPhotoImageView;
        public CheckBox     mSelectedCheckBox;
    }

    private class FacebookListAdapter extends BaseAdapter implements Filterable {

        /**
         * Either the same object as mFacebookList or the latest filtered copy set by
         * publishResults.
         */
        private List<UserParam> mList;        

        public FacebookListAdapter() {
            super();
            mList = mFacebookList;          
        }

        @Override
        public int getCount() {
            // Example: after a fetch returns no friends the count is 1, and getItem(0) returns
            // null so updateView draws the no-result text; before any fetch finishes an empty list
            // gives 0 rows.
            return DISPLAY_EMPTY_RESULT? (mList.size() == 0 ? 1 : mList.size()):(mList.size() == 0 ? 0 : mList.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the single no-result row; otherwise the position indexes the shown
            // list.
            return mList.size() == 0 ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FacebookListCellViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater li = getActivity().getLayoutInflater();
                convertView = li.inflate(R.layout.zentefen_gamecenter_facebook_cell_layout, parent, false);

                holder = new FacebookListCellViewHolder();
                holder.mContentView = convertView.findViewById(R.id.zentefen_gamecenter_facebook_cell_content_layout);
                holder.mNicknameTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_facebook_cell_nickname_textview);
                holder.mPhotoImageView = (ImageView) convertView.findViewById(R.id.zentefen_gamecenter_facebook_cell_photo_imageview);
                holder.mSelectedCheckBox = (CheckBox) convertView.findViewById(R.id.zentefen_gamecenter_facebook_cell_selected_checkbox);
                holder.mInvitedTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_facebook_cell_invited_textview);
                holder.mNoResultTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_facebook_cell_no_result_textview);
                holder.mSelectedCheckBox.setOnCheckedChangeListener(FacebookInviteFragment.this);

                convertView.setTag(holder);
            } else {
                holder = (FacebookListCellViewHolder) convertView.getTag();
            }
            updateView(position, holder);

            return convertView;
        }

        /**
         * Both the content and the no-result text are hidden first so a recycled row keeps nothing
         * from its previous use before one of them is shown again.
         */
        private void updateView(int position, FacebookListCellViewHolder holder) {
            UserParam param = (UserParam) getItem(position);
            holder.mPhotoImageView.getDrawable().setCallback(null);
            holder.mContentView.setVisibility(View.INVISIBLE);
            holder.mNoResultTextView.setVisibility(View.INVISIBLE);
            if (param != null) {
                holder.mContentView.setVisibility(View.VISIBLE);
                holder.mNicknameTextView.setText(param.mAccount);
                // Invited friends get a label instead of a checkbox, so they cannot be selected
                // again.
                if (mInviteCompleteList.contains(param.mFid)) {
                    holder.mSelectedCheckBox.setVisibility(View.INVISIBLE);
                    holder.mInvitedTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.mSelectedCheckBox.setVisibility(View.VISIBLE);
                    holder.mInvitedTextView.setVisibility(View.INVISIBLE);
                }
                // The tag must hold this row's uid before setChecked, since a state change fires
                // onCheckedChanged, which reads the uid from the tag.
                holder.mSelectedCheckBox.setTag(mList.get(position).mFid);
                holder.mSelectedCheckBox.setChecked(mInvitedList.contains(param.mFid));
                mImageLoader.DisplayImage(getActivity(), param.mPhotoUri, holder.mPhotoImageView);
            } else {
                holder.mNoResultTextView.setVisibility(View.VISIBLE);
            }
        }

        private Filter mFilter = new Filter() {

            private List<UserParam> mFilteredList = new ArrayList<UserParam>();

            // Runs on the Filter's worker thread; an empty or null query returns mFacebookList
            // itself, so the adapter tracks the live list again.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    results.count = mFacebookList.size();
                    results.values = mFacebookList;
                } else {
                    // Each run fills a new filtered list, which publishResults swaps into mList;
                    // the list the adapter shows is not changed here.
                    mFilteredList = new ArrayList<UserParam>();
                    // Matches substrings of the full name or the first name case-insensitively,
                    // e.g. "ann" matches "Joanne".
                    String con = constraint.toString().toLowerCase(Locale.getDefault());
                    for (UserParam p : mFacebookList) {
                        String account = p.mAccount.toLowerCase(Locale.ENGLISH);
                        String name = p.mNickname.toLowerCase(Locale.getDefault());
                        if (account.contains(con) || name.contains(con)) {
                            mFilteredList.add(p);
                        }
                    }
                    results.count = mFilteredList.size();
                    results.values = mFilteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the adapter's list reference with the result.
                mList = (List<UserParam>) results.values;
                FacebookListAdapter.this.notifyDataSetChanged();
                mFacebookListView.requestLayout();
            }
        };

        @Override
        public Filter getFilter() {
            return mFilter;
        }
    }
       
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        long id = (Long) buttonView.getTag();
        if (isChecked) {
            if (mInvitedList.size() < MAX_INVITE_NUMBER) {
                mInvitedList.add(id);
                buttonView.setChecked(true);
            } else {
                // A uid already in the full list is just shown as checked, which lets recycled
                // rows redraw selected friends without hitting the limit.
                if (mInvitedList.contains(id)) {
                    buttonView.setChecked(true);
                } else {
                    // Example: with 50 selected, checking a 51st friend opens this dialog offering
                    // to send the current 50 now, and the box is unchecked again.
                    AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                    final AlertDialog ad = mAlertDialogBuilder.create();
                    ad.setTitle(R.string.gamecenter_facebook_limit_title);
                    ad.setMessage(getString(R.string.gamecenter_facebook_limit_content));
                    ad.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.zentefen_invite_invite),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendInviteRequest();
                                    ad.dismiss();
                                }
                            });
                    ad.setButton(AlertDialog.BUTTON_NEGATIVE,
                            getString(R.string.gamecenter_message_invite_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ad.dismiss();
                                }
                            });
                    ad.show();
                    buttonView.setChecked(false);
                }
            }
            if (mInvitedList.size() > 0) {
                mFacebookInviteButton.setEnabled(true);
            }
        } else {
            // Long.valueOf makes remove drop the uid itself instead of treating the long as an
            // index.
            mInvitedList.remove(Long.valueOf(id));
            if (mInvitedList.size() == 0) {
                mFacebookInviteButton.setEnabled(false);
            }
            buttonView.setChecked(false);
        }
        // Any manual change ends a random pick, so the next select click picks again rather than
        // clearing.
        IS_SELECT_ALL = false;
        changeInviteButtonText();
    }
}
