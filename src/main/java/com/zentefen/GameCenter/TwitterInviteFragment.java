/*
 * Shows the signed-in user's Twitter followers in a searchable list and lets them tweet an
 * invitation that mentions one follower. On start it tries two stored OAuth token pairs from
 * app-private SharedPreferences, and it runs the authorize flow only when neither pair gives a
 * valid session; a successful authorize saves its pair under the game-center keys. The steps are
 * chained through messages on mHandler that handleMessage consumes. Fetching followers and sending
 * the tweet run on worker threads and post their results back, so the list and the adapter are
 * only changed in handleMessage. The adapter shows either the live follower list or a filtered
 * copy of it, and it marks rows already invited.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import twitter4j.ResponseList;
import twitter4j.TwitterException;
import twitter4j.User;

public class TwitterInviteFragment extends AbstractGameCenterFragment implements ZenteFenTwitterHelper.DialogListener, TextView.OnEditorActionListener {
	/**
	 * Message codes for mHandler; each one selects a branch in handleMessage.
	 */
	private static final int GAMECENTER_MSG_TWITTER_LIST_FINISH =1610612736;	//twitter列表下载完成
	private static final int GAMECENTER_MSG_TWITTER_INVITE_FINISH =0x60000001;	//邀请结束
	private static final int GAMECENTER_MSG_TWITTER_LOGOUT = 0x60000002;			//登出
	private static final int GAMECENTER_MSG_TWITTER_FETCH_LIST = 0x60000003;		//登入后下载twitter well收藏的person
	private static final int GAMECENTER_MSG_TWITTER_REFRESH_LIST = 0x60000004;	//下载图片后更新列表的画面
	private static final int GAMECENTER_MSG_TWITTER_START_TWEET = 0x60000005;	//开始邀请朋友
	private static final int GAMECENTER_MSG_TWITTER_FINISH_TWEET = 0x60000006;	//邀请好友OK吧

	/**
	 * Preference keys. The "gc" pair is written by onTwitterComplete and cleared on logout. This
	 * fragment only reads the other pair.
	 */
	private static final String SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN = "gcatt";
	private static final String SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN_SECRET = "gcats";
	private static final String SP_KEY_TWITTER_ACCESS_TOKEN = "tatt";
	private static final String SP_KEY_TWITTER_ACCESS_TOKEN_SECRET = "tats";
	
	private String mTwitterCallbackUrl;
	private ZenteFenTwitterHelper mTwitterHelper;
	
	
	/**
	 * Backing list that follower pages are appended to on the handler thread. The adapter starts
	 * out pointing at this same instance.
	 */
	private ArrayList<UserParam> mTwitterList;		//twitter well列表
	/**
	 * Static, so accounts invited here stay marked across fragment instances until a logout clears
	 * the list.
	 */
	private static ArrayList<String> mInvitedList = new ArrayList<String>();
	
	private TwitterListAdapter mTwitterListAdapter;
	private ImageLoader mImageLoader;
	
	private ListView mTwitterListView;
	private Button mTwitterLoginButton;		//登入按钮
	private Button mTwitterLogoutButton;	//登出按钮
	private EditText mTwitterEditText;		//搜索视窗
	/**
	 * Once a fetch has finished, an empty list shows one "no result" row instead of nothing.
	 */
	private boolean DISPLAY_EMPTY_RESULT = false;
	/**
	 * Set by a row's invite button and read when the tweet finishes to mark that user as invited.
	 */
	private UserParam mSelectedParam;           //动作被选中的物件
	
	private AlertDialog mInviteDialog;
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onActivityCreated, because the adapter's field initializer captures
		// this instance.
		mTwitterList = new ArrayList<UserParam>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zentefen_gamecenter_invite_twitter_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mTwitterListView = (ListView) getView().findViewById(R.id.zentefen_gamecenter_invite_twitter_listview);
		mTwitterEditText = (EditText) getView().findViewById(R.id.zentefen_gamecenter_invite_twitter_edittext);
		mTwitterEditText.setOnEditorActionListener(this);
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.zentefen_gamecenter_twitter_foot_cell_layout, null, false);
		// Added as a non-selectable footer, so the login and logout buttons scroll with the list.
		mTwitterListView.addFooterView(view, null, false);
		mTwitterLoginButton = (Button) view.findViewById(R.id.zentefen_gamecenter_twitter_foot_login_button);
		mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the old rows before any fetch, so a new fetch result is not appended to a
				// previous one.
				mTwitterList.clear();
				mTwitterListAdapter.notifyDataSetChanged();
				SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
				String at = preferences.getString(SP_KEY_TWITTER_ACCESS_TOKEN, "");
				String ats = preferences.getString(SP_KEY_TWITTER_ACCESS_TOKEN_SECRET, "");
				// The "t" token pair is tried first. If its session is invalid, the game-center
				// pair is tried, and only then the interactive authorize flow.
				mTwitterHelper.setOAuthAccessToken(at, ats);
				
				if (mTwitterHelper.isSessionValid()) {
					mHandler.sendEmptyMessage(GAMECENTER_MSG_TWITTER_FETCH_LIST);
				}
				else {
					at = preferences.getString(SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN, "");
					ats = preferences.getString(SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN_SECRET, "");
					mTwitterHelper.setOAuthAccessToken(at, ats);
					if (mTwitterHelper.isSessionValid()) {
						mHandler.sendEmptyMessage(GAMECENTER_MSG_TWITTER_FETCH_LIST);
					}
					else {
						// The authorize flow reports back through onTwitterComplete,
						// onTwitterError or onTwitterCancel on this fragment.
						mTwitterHelper.authorize(getActivity(), mTwitterCallbackUrl, TwitterInviteFragment.this);
					}
				}

			}
		});


		mTwitterLogoutButton = (Button) view.findViewById(R.id.zentefen_gamecenter_twitter_foot_logout_button);
		mTwitterLogoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				// The logout runs after 1500 ms while the progress dialog is shown. Only the
				// game-center token pair is cleared, so a valid "t" pair still logs in on the next
				// click.
				mHandler.sendEmptyMessageDelayed(GAMECENTER_MSG_TWITTER_LOGOUT, 1500);
			}
		});
		
		ImageButton mTwitterSearchButton = (ImageButton) getView().findViewById(R.id.zentefen_gamecenter_invite_twitter_search_imagebutton);
		mTwitterSearchButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              hideSoftKeyboard();
              mTwitterListAdapter.getFilter().filter(mTwitterEditText.getText().toString());
          }
      });
		
		// Callback URL for the OAuth flow, built from the package name.
		mTwitterCallbackUrl = getActivity().getPackageName() + "://twitter";
		
		mTwitterListAdapter = new TwitterListAdapter();
		
		mTwitterHelper = new ZenteFenTwitterHelper();
		// The consumer key and secret must be set before performClick below triggers a session
		// check or authorization.
		mTwitterHelper.setOAuthConsumer(GameCenterActivity.mTwitterKey, GameCenterActivity.mTwitterSecret);
		
		mImageLoader = ImageLoader.getInstance(getActivity());
		
		mTwitterListView.setAdapter(mTwitterListAdapter);
		
		mInviteDialog = new AlertDialog.Builder(getActivity()).create();
			
		// Must stay last: the login handler uses the adapter, the helper and the callback URL that
		// are all assigned above.
		mTwitterLoginButton.performClick();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// IME_NULL covers the Enter key from a hardware keyboard, so both paths run the same
		// filter as the search button.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL) {
			hideSoftKeyboard();
			mTwitterListAdapter.getFilter().filter(mTwitterEditText.getText().toString());
			result = true;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		displayActionbar(false);
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
			case GAMECENTER_MSG_TWITTER_LOGOUT:
			{
				mTwitterHelper.logout(getActivity());
				
				SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
				// Blanking the game-center pair makes the next login fall back to the other pair
				// or to authorization.
				preferences.edit().putString(SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN, "").putString(SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN_SECRET, "").commit();
				
				DISPLAY_EMPTY_RESULT = false;
				mTwitterLoginButton.setVisibility(View.VISIBLE);
				mTwitterLogoutButton.setVisibility(View.INVISIBLE);
				mTwitterEditText.setText("");
				// Resets the adapter to the full list before the list is cleared, so no filtered
				// copy keeps the old rows.
				mTwitterListAdapter.getFilter().filter("");
				mTwitterList.clear();
				mInvitedList.clear();
				mTwitterListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
			}
			break;
			
			case GAMECENTER_MSG_TWITTER_FETCH_LIST:
			{
				showProgressDialog();
				mTwitterLoginButton.setVisibility(View.INVISIBLE);
				mTwitterLogoutButton.setVisibility(View.VISIBLE);
				// The progress dialog stays up until LIST_FINISH, which the fetch thread always
				// posts, even after a Twitter error.
				new Thread(new FetchTwitterRunnable()).start();
			}
			break;
			
			
			case GAMECENTER_MSG_TWITTER_LIST_FINISH:
			{
				// msg.obj is the ArrayList built by FetchTwitterRunnable. Appending on this thread
				// keeps adapter reads and list writes on one thread.
				mTwitterList.addAll((ArrayList<UserParam>) msg.obj);
				mTwitterListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				DISPLAY_EMPTY_RESULT = true;
			}
			break;
			
			
			case GAMECENTER_MSG_TWITTER_REFRESH_LIST:
			{
				mTwitterListAdapter.notifyDataSetChanged();
			}
			break;
			
			case GAMECENTER_MSG_TWITTER_START_TWEET:
			{
				showProgressDialog();
				// msg.obj is the tweet text attached to the invite dialog's OK button.
				new Thread(new SendTwitterRunnable((String)msg.obj)).start();
			}
			break;
			
			case GAMECENTER_MSG_TWITTER_FINISH_TWEET:
			{
				mSelectedParam.mIsFriend = true;
				// Adding the account to the static list keeps the row marked as invited after the
				// follower list is fetched again.
				mInvitedList.add(mSelectedParam.mAccount);
				mSelectedParam = null;
				mTwitterListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
			}
			break;
		}
		
		return false;
	}
	
	
	
	@Override
	public void onTwitterError() {
	}
	
	@Override
	public void onTwitterError2() {
	}

	@Override
	public void onTwitterComplete(Bundle values) {
		// The token pair arrives in the Bundle under these two keys and is stored as the
		// game-center pair for later logins.
		String access_token = values.getString("accesstoken_token");
		String access_token_secret = values.getString("accesstoken_secret");
		
		SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		preferences.edit().putString(SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN, access_token).putString(SP_KEY_TWITTER_GAME_CENTER_ACCESS_TOKEN_SECRET, access_token_secret).commit();	
		
		mTwitterLoginButton.setVisibility(View.INVISIBLE);
		mTwitterLogoutButton.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(GAMECENTER_MSG_TWITTER_FETCH_LIST);
	}

	@Override
	public void onTwitterCancel() {
	}
	
	
	private class TwitterListAdapter extends BaseAdapter implements Filterable {
		/**
		 * Starts as the live follower list. publishResults swaps it for a filtered copy, or back
		 * to the live list when the query is empty.
		 */
		private List<UserParam> mList = mTwitterList;
		
		@Override
		public int getCount() {
			if (DISPLAY_EMPTY_RESULT) {
				// With the flag set and no rows, the count is 1 so updateView can show the
				// no-result text. For example, 0 followers after a fetch gives 1 row, while 0
				// before any fetch gives 0 rows.
				return mList.size() == 0 ? 1 : mList.size();
			}
			else {
				return (mList.size() == 0) ? 0 : mList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (mList.size() == 0) {
				// A null return is how updateView knows to draw the no-result row.
				return null;
			}
			else {
				return mList.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZenteFenListCellViewHolder holder;
			
			if (convertView == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				convertView = li.inflate(R.layout.zentefen_gamecenter_twitter_cell_layout, parent, false);
				
				holder = new ZenteFenListCellViewHolder();
				holder.mContentView = convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_content_layout);
				holder.mAccountTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_account_textview);
				holder.mNicknameTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_nickname_textview);
				holder.mPhotoImageView = (ImageView) convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_photo_imageview);
				holder.mInviteButton = (Button) convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_invite_button);
				holder.mInvitedTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_invited_textview);
				holder.mNoResultTextView = (TextView) convertView.findViewById(R.id.zentefen_gamecenter_twitter_cell_no_result_textview);
				// One listener per inflated row. It reads the user from the button's tag, which
				// updateView resets on each bind, so recycled rows invite the right user.
				holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mSelectedParam = (UserParam)v.getTag();           //动作被选中的物件
						
						// The invite is the player's own Twitter text followed by " @" and the
						// chosen account.
						String tweet = GameCenterActivity.mMyParam.mTwitter + " @" + mSelectedParam.mAccount;
						
						// The one dialog is reused; while it is showing, further clicks are
						// ignored.
						if (!mInviteDialog.isShowing()) {
							mInviteDialog.setTitle(R.string.zentefen_invite_twitter_title);
							mInviteDialog.setMessage(tweet);
							// A Message passed to setButton is sent when the button is pressed, so
							// OK starts the tweet through handleMessage.
							mInviteDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), mHandler.obtainMessage(GAMECENTER_MSG_TWITTER_START_TWEET, 0, 0, tweet));
							mInviteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (Message)null);
							mInviteDialog.show();
						}
					}
				});
				
				convertView.setTag(holder);
			}
			else {
				holder = (ZenteFenListCellViewHolder) convertView.getTag();
			}
			
			updateView(position, holder);
			return convertView;
		}
		
		private void updateView(int position, ZenteFenListCellViewHolder holder) {
			UserParam param = (UserParam)getItem(position);
			
			// Detaches the recycled row's current drawable before a new image is loaded into it.
			holder.mPhotoImageView.getDrawable().setCallback(null);

			// Both areas are hidden first because the row may be recycled, then exactly one is
			// made visible below.
			holder.mContentView.setVisibility(View.INVISIBLE);
			holder.mNoResultTextView.setVisibility(View.INVISIBLE);
			
			holder.mInviteButton.setTag(param);
			
			if (param != null) {
				holder.mContentView.setVisibility(View.VISIBLE);
				holder.mAccountTextView.setText(param.mAccount);
				holder.mNicknameTextView.setText(param.mNickname);				
				// A row shows the invite button only if the user is neither marked as a friend nor
				// in the invited list; otherwise the invited label shows.
				if (!param.mIsFriend && !mInvitedList.contains(param.mAccount)) {
					holder.mInviteButton.setVisibility(View.VISIBLE);
					holder.mInvitedTextView.setVisibility(View.INVISIBLE);
				}
				else {
					holder.mInviteButton.setVisibility(View.INVISIBLE);
					holder.mInvitedTextView.setVisibility(View.VISIBLE);
				}
				mImageLoader.DisplayImage(getActivity(), param.mPhotoUri, holder.mPhotoImageView);
			}
			else {
				holder.mNoResultTextView.setVisibility(View.VISIBLE);
			}
		}
		
		
		@Override
		public Filter getFilter() {
			return mFilter;
		}
		
		private Filter mFilter = new Filter() {
			private List<UserParam> mFilteredList = new ArrayList<UserParam>();

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				if (constraint == null || constraint.length() == 0) {
					// An empty query returns the live list itself, not a copy, so rows added later
					// still appear.
					results.count = mTwitterList.size();
					results.values = mTwitterList;
				}
				else {
					//每次都用新的列表，不动显示中的列表
					mFilteredList = new ArrayList<UserParam>();

					// The query and the nickname are lowercased with the default locale and the
					// account with English rules, then matched as substrings. For example, the
					// query "Ab" becomes "ab" and matches account "xAbc".
					String con = constraint.toString().toLowerCase(Locale.getDefault());
					
					for (UserParam p : mTwitterList) {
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
				mList = (List<UserParam>)results.values;
				notifyDataSetChanged();
				// Forces a layout pass after the swap so the footer and row count are laid out
				// again.
				mTwitterListView.requestLayout();
			}
		};
		
	}
	
	private static class ZenteFenListCellViewHolder {
		public View mContentView;
		public TextView mAccountTextView;
		public TextView mNicknameTextView;
		public Button mInviteButton;
		public TextView mInvitedTextView;
		public TextView mNoResultTextView;
		public ImageView mPhotoImageView;
	}
	
	//Login之后下载twitter well上面显示的user
	private class FetchTwitterRunnable implements Runnable {
		@Override
		public void run() {
			//先收进新的列表，在UI thread才加进显示中的列表
			ArrayList<UserParam> followers = new ArrayList<UserParam>();
			try {
				// Follower IDs come back in groups, and each group is looked up in one call. If an
				// exception occurs, the users gathered so far are still posted below.
				long[][] ids = mTwitterHelper.getFollowerIDs();
				if (ids != null) {
					for(int i=0; i<ids.length; i++) {
						ResponseList<User> userlist = mTwitterHelper.lookupUsers(ids[i]);
						for (User user : userlist) {
							UserParam param = new UserParam();
							param.mAccount = user.getScreenName();
							param.mNickname = user.getName();
							param.mPhotoUri = user.getProfileImageURL().toString();
							param.mFid = user.getId();
							followers.add(param);
						}
					}
				}
			}
			catch (TwitterException e) {
				Log.d("", "");
			}
			
			mHandler.obtainMessage(GAMECENTER_MSG_TWITTER_LIST_FINISH, followers).sendToTarget();
		}
	}
	
	//发送信息给twitter
	private class SendTwitterRunnable implements Runnable {
		private String mMessage;
		
		public SendTwitterRunnable(String msg) {
			mMessage = msg;
		}
		
		@Override
		public void run() {
			mTwitterHelper.tweet(mMessage);
			
			// Posted once tweet returns, with no check of a result, so the progress dialog is
			// always dismissed and the user is marked invited.
			mHandler.sendEmptyMessage(GAMECENTER_MSG_TWITTER_FINISH_TWEET);
		}
	}
}
