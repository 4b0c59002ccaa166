/*
 * Runs a game-center screen whose content area shows one fragment at a time under a custom action
 * bar, with a sliding side menu that is opened only by button. onCreate reads the launch extras
 * into static fields, picks the server and language, and builds the request URL; onResume then
 * requests the user's own data, and onPostResume arms a 15 second start timeout. Every request
 * runs on its own thread and returns its bytes as a Message to mHandler, so handleMessage on the
 * main thread dismisses the progress dialog, cancels timeouts and passes results to the callback
 * that the current fragment set with setMessageProcessor. Static fields such as mMyParam and the
 * fragments' refresh flags carry state between screens and are reset in onDestroy.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.zentefen.GameCenter.lazyloading.ImageLoader;
import com.zentefen.GameCenter.slidingmenu.SlidingFragmentActivity;
import com.zentefen.GameCenter.slidingmenu.SlidingMenu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterActivity extends SlidingFragmentActivity
		implements Handler.Callback, RadioGroup.OnCheckedChangeListener {

	/**
	 * Compile-time false, so Log below prints nothing.
	 */
	private static final boolean DEBUG_LOG = false;
	public static final String TAG = "GameCenterSlideActivity";

	/**
	 * Shares its name with android.util.Log; calls inside this class reach this method, and
	 * android.util.Log is written out in full here so it is not called recursively.
	 */
	public static void Log(int priority, String tag, String msg) {
		if (DEBUG_LOG) {
			android.util.Log.println(priority, tag, msg);
		}
	}

	/**
	 * Intent Key Strings
	 */
	public static final String INTENT_KEY_PACKAGENAME = "gamecenter_packagename";
	public static final String INTENT_KEY_CLIENTVER = "gamecenter_clientver";
	public static final String INTENT_KEY_PSKEY = "gamecenter_pskey";
	public static final String INTENT_KEY_FACEBOOK = "gamecenter_facebook";
	public static final String INTENT_KEY_TWITTER = "gamecenter_twitter";
	public static final String INTENT_KEY_LANGUAGE = "gamecenter_language";
	public static final String INTENT_KEY_INITPAGE = "gamecenter_initpage";
	public static final String INTENT_FACEBOOK_RESULT = "gamecenter_facebook_result";
	/**
	 * Only requests with this code are passed to the Facebook SDK in onActivityResult.
	 */
	public static final int FACEBOOK_REQUEST_CODE = 64507;

	// save facebook token
	public static final String INTENT_KEY_FACEBOOK_TOKEN = "gamecenter_facebook_token";
	/**
	 * Read as a long in onCreate; a value of 0 or less leaves the SDK's expiry unchanged.
	 */
	public static final String INTENT_KEY_FACEBOOK_EXPIRE = "gamecenter_facebook_expire";

	/**
	 * Internal strings used to perform requests and launch GameCenter
	 */

	private static final String GAMECENTER_REQUEST_URL_PART = "/game_center/game_center.php?bundleID=%s&client_ver=%s&PSKEY=%s&dev=%s&os=iOS%s&lang=";
	public static final String GAMECENTER_REQUEST_URL_HOST = "https://www.portal.example";
	public static final String GAMECENTER_REQUEST_TAI_URL_HOST = "https://alt.portal.example";

	/**
	 * Set in onCreate from host, path and language code; still holds five %s slots, which
	 * initialize fills with String.format.
	 */
	public static String GAMECENTER_REQUEST_URL;

	/**
	 * Internal strings used to perform Facebook request
	 */
	public static String mFacebookAppId = null;

	/**
	 * Internal strings used to perform Twitter request
	 */
	public static String mTwitterKey = null;
	public static String mTwitterSecret = null;

	/**
	 * Message IDs
	 */
	public static final int GAMECENTER_MSG_LOAD_TIMEOUT = -1;
	/**
	 * Negative IDs are internal control (timeouts, finish); the request-finished IDs use the top
	 * hex digit per feature, e.g. 0x1... friend list, 0x3... black list, 0x4... messages, 0x7...
	 * Facebook.
	 */
	public static final int GAMECENTER_MSG_START_TIMEOUT = -2;
	public static final int GAMECENTER_MSG_ACTIVITY_FINISH = -3;
	public static final int GAMECENTER_MSG_MY_DATA_FINISH = 1;
	public static final int GAMECENTER_MSG_FRIEND_LIST_FINISH = 0x10000000;
	public static final int GAMECENTER_MSG_FRIEND_LIST_REFRESH = 0x10000001;
	public static final int GAMECENTER_MSG_FRIEND_LIST_DELETE_FINISH = 0x10000002;
	public static final int GAMECENTER_MSG_FRIEND_INFO_FINISH = 0x60000000;
	public static final int GAMECENTER_MSG_EMAIL_INVITE_FINISH = 0x50000000;
	public static final int GAMECENTER_MSG_BLACK_LIST_FINISH = 0x30000000;
	public static final int GAMECENTER_MSG_BLACK_LIST_REFRESH = 0x30000001;
	public static final int GAMECENTER_MSG_BLACK_LIST_DELETE_FINISH = 0x30000002;
	public static final int GAMECENTER_MSG_MESSAGE_LIST_FINISH = 0x40000001;
	public static final int GAMECENTER_MSG_MESSAGE_REPLY_FINISH = 0x40000002;
	public static final int GAMECENTER_MSG_MESSAGE_CLEAR_FINISH = 0x40000003;
	public static final int GAMECENTER_MSG_FACEBOOK_LOGIN_COMPLETE = 0x70000000;
	public static final int GAMECENTER_MSG_FACEBOOK_INVITE_FINISH = 0x70000001;

	// zentefen
	public static final int GAMECENTER_MSG_ZENTEFEN_SEARCH_FINISH = 0x20000000;
	public static final int GAMECENTER_MSG_ZENTEFEN_REFRESH_LIST = 0x20000001;
	public static final int GAMECENTER_MSG_ZENTEFEN_INVITE_FINISH = 0x20000002;
	public static final int GAMECENTER_MSG_ZENTEFEN_BLOCK_FINISH = 0x20000003;

	/**
	 * Object
	 */
	public static boolean isFacebookModified = false;
	/**
	 * Created only after all launch extras pass the check in onCreate, so it is null when the
	 * launch failed.
	 */
	public Facebook mFacebook;

	private Handler mHandler;
	private AlertDialog.Builder mAlertDialogBuilder;
	private ProgressDialog mProgressDialog;
	private MenuListFragment mMenuListFragment;
	/**
	 * Null means the user's own data has not been loaded; onResume loads it only in that case, and
	 * onDestroy clears it again.
	 */
	public static UserParam mMyParam = null;
	/**
	 * Receives every request-finished message and the load timeout, so the fragment on screen can
	 * act on the reply.
	 */
	private Handler.Callback messageProcessor;
	private RadioGroup mFriendListRadioGroup;
	/**
	 * True while a web page is shown, which hides the unread-message count in checkMsg.
	 */
	private boolean isWebView;
	// the launch-failure dialog is up: nothing loads, and finish only returns
	private boolean mLaunchFailed = false;

	public static boolean IS_TAI = false;

	/**
	 * Variable
	 */
	public int mUnreadMsg = 0;
	private int mPage = 0;
	private int mTabRadioCheckID = 0;
	private View mActionBar = null;
	private TextView mMessageCount = null;
	private TextView mTitleText = null;
	private boolean mHasLoaded;
	public static String mRegionCode;
	public static String mPackageName = null;
	public static String mClientVersion = null;
	public static String mPSKey = null;
	public static String mAppName = null;

	/**
	 * Stretches the menu horizontally from its left edge by the open fraction, so at 0.5 open it
	 * is drawn at half width.
	 */
	private SlidingMenu.CanvasTransformer mScaleTransformer = new SlidingMenu.CanvasTransformer() {

		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			canvas.scale(percentOpen, 1, 0, 0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init slidingmenu setting
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		// Swiping on the content does not open the menu; the toggle button calls toggle() instead.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// set for dialog
		mAlertDialogBuilder = new AlertDialog.Builder(this);
		// Every dialog built from this builder can be closed only by its OK button, which leads to
		// finishing the activity.
		mAlertDialogBuilder.setCancelable(false);

		// init the layouts
		setContentView(R.layout.zentefen_gamecenter_slider_main_layout);

		mMenuListFragment = new MenuListFragment();

		setBehindContentView(R.layout.zentefen_gamecenter_menu_frame);
		// The menu fragment is kept in mMenuListFragment so later code can call setPage and
		// setupUserInfo on it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mMenuListFragment).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setBehindCanvasTransformer(mScaleTransformer);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final float density = dm.density;

		// An odd requested orientation, such as portrait (1), gives a 250 dp menu and an even one,
		// such as landscape (0), gives 300 dp; at density 2 that is 500 or 600 px.
		if ((getRequestedOrientation() & 1) == 1) {
			sm.setBehindWidth((int) (250 * density));
		} else {
			sm.setBehindWidth((int) (300 * density));
		}

		// set progress dialog
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.gamecenter_loading));
		mProgressDialog.setCancelable(false);

		// initialize mHandler
		mHandler = new Handler(this);

		// Extras fill static fields, so they outlive this instance and other classes can read
		// them.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mPackageName = b.getString(INTENT_KEY_PACKAGENAME);
			mClientVersion = b.getString(INTENT_KEY_CLIENTVER);
			mPSKey = b.getString(INTENT_KEY_PSKEY);
			mFacebookAppId = b.getString(INTENT_KEY_FACEBOOK);
			String twitterSet[] = b.getStringArray(INTENT_KEY_TWITTER);
			mRegionCode = b.getString(INTENT_KEY_LANGUAGE);
			mPage = b.getInt(INTENT_KEY_INITPAGE, 0);

			// The Twitter array must hold at least key and secret, read later as twitterSet[0] and
			// twitterSet[1].
			if (mPackageName == null || mClientVersion == null
					|| mPSKey == null || mFacebookAppId == null
					|| twitterSet == null || twitterSet.length < 2) {

				// facebook/twitter param missing or launch param missing,
				// dismiss
				final AlertDialog ad = mAlertDialogBuilder.create();
				ad.setMessage(getString(R.string.gamecenter_launch_fail));
				ad.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ad.dismiss();
								mHandler.sendEmptyMessage(GAMECENTER_MSG_ACTIVITY_FINISH);
							}
						});
				ad.show();
				// Makes onResume and onPostResume return at once, so no request or timeout starts
				// and the widgets that were never found are not touched.
				mLaunchFailed = true;
				return;
			}

			// show tai server or tw server
			String iURL;
			// One package name switches the host to the alternative server and sets IS_TAI, which
			// also forces the language code below.
			if (mPackageName.equals("unitry.texasholdem.android")) {
				iURL = GAMECENTER_REQUEST_TAI_URL_HOST
						+ GAMECENTER_REQUEST_URL_PART;
				IS_TAI = true;
			} else {
				iURL = GAMECENTER_REQUEST_URL_HOST
						+ GAMECENTER_REQUEST_URL_PART;
				IS_TAI = false;
			}

			Resources resources = getResources();
			Configuration systemConfig = resources.getConfiguration();
			Locale localLocale = null;

			// set the language from intent
			if (mRegionCode != null) {
				// Matches on the locale's toString form, e.g. "zh_TW" selects TAIWAN and "zh_CN"
				// CHINA; any other code, such as "fr", falls back to US.
				if (mRegionCode.equalsIgnoreCase(Locale.TAIWAN.toString()))
					localLocale = Locale.TAIWAN;
				else if (mRegionCode.equalsIgnoreCase(Locale.CHINA.toString()))
					localLocale = Locale.CHINA;
				else
					localLocale = Locale.US;

				systemConfig.locale = new Locale(localLocale.getLanguage(),
						localLocale.getCountry());

				resources.updateConfiguration(systemConfig,
						resources.getDisplayMetrics());
				// the action bar's tabs and the loading text were read in the earlier language
				setContentView(R.layout.zentefen_gamecenter_slider_main_layout);
				mProgressDialog.setMessage(getString(R.string.gamecenter_loading));

			}
			// else use the system locale
			else {
				localLocale = systemConfig.locale;

			}
			// E.g. a system locale of Japanese in Japan gives "ja_JP"; on the alternative server
			// the code is always replaced by "th".
			mRegionCode = localLocale.toString();
			if (IS_TAI)
				mRegionCode = "th";

			// The language code is appended after "lang=", e.g. ending in "&lang=zh_TW".
			GAMECENTER_REQUEST_URL = iURL + mRegionCode;

			mAppName = getString(getApplicationInfo().labelRes);

			// Safe to index because the length check above has already passed.
			mTwitterKey = twitterSet[0];
			mTwitterSecret = twitterSet[1];
			mFacebook = new Facebook(mFacebookAppId);

			// set facebook token
			String facebook_token = b.getString(INTENT_KEY_FACEBOOK_TOKEN);
			// Restores a session handed back by an earlier finish(), so the user need not log in
			// to Facebook again.
			if (facebook_token != null) {
				mFacebook.setAccessToken(facebook_token);
			}
			// getLong returns 0 when the key is absent, which skips the call.
			long facebookexpire = b.getLong(INTENT_KEY_FACEBOOK_EXPIRE);
			if (facebookexpire > 0) {
				mFacebook.setAccessExpires(facebookexpire);
			}

		} else {
			// parameters not complete, exit immediately
			final AlertDialog ad = mAlertDialogBuilder.create();
			// Same dialog as above, used when the intent carries no extras at all.
			ad.setMessage(getString(R.string.gamecenter_launch_fail));
			ad.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ad.dismiss();
							mHandler.sendEmptyMessage(GAMECENTER_MSG_ACTIVITY_FINISH);
						}
					});
			ad.show();
			mLaunchFailed = true;
			return;
		}

		// setup widgets
		mMessageCount = (TextView) findViewById(R.id.zentefen_gamecenter_message_count_textview);
		// These views are looked up only on a good launch; displayActionbar and checkMsg rely on
		// them being set.
		mActionBar = findViewById(R.id.zentefen_gamecenter_slider_border_layout);

		// friend list tab
		mFriendListRadioGroup = (RadioGroup) findViewById(R.id.zentefen_gamecenter_friendlist_radiogroup);
		mFriendListRadioGroup.setOnCheckedChangeListener(this);
		mTitleText = (TextView) findViewById(R.id.zentefen_gamecenter_slider_border_title_textview);

		// Lets onPostResume arm the start timeout once per instance, not on every resume.
		mHasLoaded = false;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// init the layouts
		setContentView(R.layout.zentefen_gamecenter_slider_main_layout);
	}

	/**
	 * Static, so the last choice is applied again by onResume, also to a new instance.
	 */
	static private boolean displayActionBar = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (mLaunchFailed)
			return;

		// Runs the first request only while no user data is loaded, so returning to the screen
		// does not reload it.
		if (mMyParam == null) {
			// pages 1, 2, 6 and 7 are web pages
			if (mPage == 1
					|| mPage == 2
					|| mPage == 6
					|| mPage == 7) {
				isWebView = true;
				mMenuListFragment.setPage(mPage);
			} else {
				isWebView = false;
				mProgressDialog.show();
			}
			// The request is sent for every page; web pages skip only the progress dialog.
			initialize();
		}

		displayActionbar(displayActionBar);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (mLaunchFailed)
			return;

		if (!mHasLoaded) {
			mHasLoaded = true;
			// Cancelled only when the user data arrives; if it fires first, a dialog offers only
			// to close the activity.
			mHandler.sendEmptyMessageDelayed(GAMECENTER_MSG_START_TIMEOUT,
					15000L);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the shared static state so a later launch fetches friends, black list and
		// messages again.
		FriendListFragment.mFriendString = null;
		FriendListFragment.mRefresh = true;
		BlackListFragment.mRefresh = true;
		MessageListFragment.mRefresh = true;
		mMyParam = null;

		ImageLoader.getInstance(this).clearCache();
	}

	@Override
	public void finish() {

		// The caller gets whether Facebook data changed plus the current token, to pass back on
		// the next launch.
		Intent returnIntent = new Intent();
		returnIntent.putExtra(INTENT_FACEBOOK_RESULT, isFacebookModified);

		// save facebook token
		if (mFacebook != null && mFacebook.isSessionValid()) {
			// Sent only for a valid session; otherwise an empty token and 0 expiry are returned.
			returnIntent.putExtra(INTENT_KEY_FACEBOOK_TOKEN,
					mFacebook.getAccessToken());
			returnIntent.putExtra(INTENT_KEY_FACEBOOK_EXPIRE,
					mFacebook.getAccessExpires());
		} else {
			returnIntent.putExtra(INTENT_KEY_FACEBOOK_TOKEN, "");
			returnIntent.putExtra(INTENT_KEY_FACEBOOK_EXPIRE, 0);
		}
		// RESULT_OK is set here on every finish, after any result set before it.
		setResult(RESULT_OK, returnIntent);
		// Reset so the next launch starts with no Facebook change recorded.
		isFacebookModified = false;

		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		switch (requestCode) {
		case FACEBOOK_REQUEST_CODE: {
			mFacebook.authorizeCallback(requestCode, resultCode, data);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Needs GAMECENTER_REQUEST_URL from onCreate.
	 */
	private void initialize() {
		/**
		 * Initialize the activity, start the first request
		 */
		mMyParam = null;
		// The last two slots fill dev with "" and add "&act=1" after os=iOS, giving
		// "...&dev=&os=iOS&act=1&lang=..."; its reply is handled as GAMECENTER_MSG_MY_DATA_FINISH.
		String url = String.format(GAMECENTER_REQUEST_URL, mPackageName,
				mClientVersion, mPSKey, "", "&act=1");

		startHttpRequest(url, mHandler.obtainMessage(GAMECENTER_MSG_MY_DATA_FINISH));
	}

	/**
	 * Only one processor is kept; setting a new one replaces the previous fragment's callback.
	 */
	public void setMessageProcessor(Handler.Callback processor) {
		this.messageProcessor = processor;
	}

	/**
	 * Pushes onto the back stack, so popCurrentFragment can return to the screen below.
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.zentefen_gamecenter_main_container, fragment).addToBackStack("TAG").commit();
		getSlidingMenu().showContent();
	}

	/**
	 * Clears the whole back stack first, so the new fragment becomes the root and Back cannot
	 * reach older screens.
	 */
	public void replaceContent(Fragment fragment, boolean displayActionBar,
			String title) {
		// Set before displayFriendActions, because checkMsg reads it to decide whether the count
		// is shown.
		isWebView = fragment instanceof WebViewFragment;

		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		displayFriendActions(displayActionBar, title);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.zentefen_gamecenter_main_container, fragment)
				.commit();
		getSlidingMenu().showContent();
	}

	public void onBackButtonClicked(View view) {
		popCurrentFragment();
	}

	public void popCurrentFragment() {
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Checks the remembered tab, or the friends tab when none is checked, and opens it.
	 */
	public void onFriendListMenuClicked() {
		int id = mFriendListRadioGroup.getCheckedRadioButtonId();
		if (id == -1)
			id = R.id.zentefen_gamecenter_friendlist_radio_friend;
		displayFriendActions(true, "");
		mFriendListRadioGroup.check(id);
		// RadioGroup.check does not call the listener when that button is already checked, so the
		// handler is called here to reload the tab anyway.
		onCheckedChanged(mFriendListRadioGroup, id);
		getSlidingMenu().showContent();
	}

	/**
	 * Shows either the tab buttons with the unread count or a plain title, never both.
	 */
	private void displayFriendActions(boolean display, String title) {
		if (display) {
			mFriendListRadioGroup.setVisibility(View.VISIBLE);
			checkMsg();
			mTitleText.setVisibility(View.GONE);
		} else {
			mFriendListRadioGroup.setVisibility(View.GONE);
			mMessageCount.setVisibility(View.GONE);
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(title);
		}
	}

	/**
	 * Stores the choice in the static flag before applying it.
	 */
	public void displayActionbar(boolean display) {
		displayActionBar = display;
		if (display) {
			mActionBar.setVisibility(View.VISIBLE);

			if (isWebView)
				mMessageCount.setVisibility(View.GONE);
			else
				checkMsg();
		} else {
			mActionBar.setVisibility(View.GONE);
			mMessageCount.setVisibility(View.GONE);
		}
	}

	public void showProgressDialog() {
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		mProgressDialog.dismiss();
	}

	/**
	 * Uses the content view's window token, so it works whatever view has focus.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm;
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content)
				.getWindowToken(), 0);
	}

	public void onExitGameCenterButtonClicked(View v) {
		mHandler.sendEmptyMessage(GAMECENTER_MSG_ACTIVITY_FINISH);
	}

	public void onToggleMenuButtonClicked(View v) {
		toggle();
	}

	/**
	 * The msgID chosen here decides which handleMessage case receives the reply.
	 */
	public void callHttpRequest(String reqUrl, int msgID) {
		Message completeMsg = mHandler.obtainMessage(msgID);
		startHttpRequest(reqUrl, completeMsg);
	}

	public void callHttpRequest(String reqUrl, int msgID, String postInfo) {
		Message completeMsg = mHandler.obtainMessage(msgID);
		startHttpRequest(reqUrl, completeMsg, postInfo);
	}

	private void startHttpRequest(String reqUrl, Message completeMsg) {
		startHttpRequest(reqUrl, completeMsg, null);
	}

	/**
	 * Each call arms its own 15 second load timeout; any request-finished message removes all
	 * pending load timeouts.
	 */
	private void startHttpRequest(String reqUrl, Message completeMsg,
			String postInfo) {

		Log(Log.INFO, TAG, reqUrl);

		mHandler.sendEmptyMessageDelayed(GAMECENTER_MSG_LOAD_TIMEOUT,
				15000L);
		// The network call runs on a new thread; the reply comes back through the Message, whose
		// target is mHandler, so it is handled on the main thread.
		new Thread(new HttpRequestRunnable(reqUrl, completeMsg, postInfo))
				.start();
	}

	/**
	 * Static, so the worker holds no reference to the activity except through the Message's
	 * handler.
	 */
	private static class HttpRequestRunnable implements Runnable {
		public String url;
		public Message msg;
		public String postParams = null;

		public HttpRequestRunnable(String url, Message msg) {
			this.url = url;
			this.msg = msg;
		}

		public HttpRequestRunnable(String url, Message msg, String post) {
			this.url = url;
			this.msg = msg;
			this.postParams = post;
		}

		public void run() {
			try {
				// Reads the reply in 16 KB chunks into a growing buffer, so replies of any size
				// are collected whole.
				byte[] buffer = new byte[16 * 1024];
				HttpURLConnection h = (HttpURLConnection) new URL(url)
						.openConnection();

				h.setDoInput(true);

				// A non-null body makes the request a POST; writeBytes keeps only the low eight
				// bits of each char, so the body must be plain ASCII form text.
				if (postParams != null) {
					h.setRequestMethod("POST");
					h.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(
							h.getOutputStream());
					wr.writeBytes(postParams);
					wr.flush();
					wr.close();
				} else {
					h.setRequestMethod("GET");
				}
				h.connect();
				InputStream is = h.getInputStream();
				int readBytes = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// read returns -1 at end of stream; 0 is written as an empty chunk and the loop
				// goes on.
				while ((readBytes = is.read(buffer)) >= 0) {
					baos.write(buffer, 0, readBytes);
				}
				byte[] readData = baos.toByteArray();
				h.disconnect();
				baos.close();
				// The raw bytes go in msg.obj; handlers decode them with the platform's default
				// charset.
				msg.obj = readData;
				msg.sendToTarget();
				Log(Log.INFO, TAG, new String(readData));
			} catch (Exception e) {
				// failures are reported by the load timeout message
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Messages with an ID not listed below are ignored.
		switch (msg.what) {
		// msg.arg1 is 0 for the empty messages sent in this class.
		case GAMECENTER_MSG_ACTIVITY_FINISH: {
			this.setResult(msg.arg1);
			this.finish();
			break;
		}
		// Fires only when the user data did not arrive within 15 seconds of the first resume.
		case GAMECENTER_MSG_START_TIMEOUT: {
			final AlertDialog ad = mAlertDialogBuilder.create();
			ad.setTitle(R.string.zentefen_timeout_dialog_message);
			ad.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ad.dismiss();
							mHandler.sendEmptyMessage(GAMECENTER_MSG_ACTIVITY_FINISH);
						}
					});
			ad.show();

			mProgressDialog.dismiss();
			break;
		}

		case GAMECENTER_MSG_LOAD_TIMEOUT: {
			dismissProgressDialog();
			// Passed on with a null obj, so the current fragment can stop waiting for its reply.
			if (messageProcessor != null) {
				messageProcessor.handleMessage(msg);
			}
			Toast.makeText(this, getString(R.string.gamecenter_network_error),
					Toast.LENGTH_SHORT).show();
			break;
		}
		// Handles the reply to the request from initialize.
		case GAMECENTER_MSG_MY_DATA_FINISH: {
			// First, remove all timeout messages, then parse the user data
			mHandler.removeMessages(GAMECENTER_MSG_START_TIMEOUT);
			mHandler.removeMessages(GAMECENTER_MSG_LOAD_TIMEOUT);

			// The JSON must hold a "user" object with fid, userid, nickname, H, sms and twitter; a
			// missing one throws JSONException and shows the launch-failure dialog.
			byte[] result = (byte[]) msg.obj;

			String friendData = new String(result);
			try {
				JSONObject object = new JSONObject(friendData);

				mMyParam = new UserParam();

				JSONObject user = object.getJSONObject("user");
				mMyParam.mFid = user.getLong("fid");
				mMyParam.mAccount = user.getString("userid");
				mMyParam.mNickname = user.getString("nickname");
				mMyParam.mPhotoUri = user.getString("H");
				mMyParam.mSMS = user.getString("sms");
				mMyParam.mTwitter = user.getString("twitter");
				// optString returns "" when the key is absent, which keeps the current count.
				String num = user.optString("unreadmsg");
				if (!num.equals(""))
					mUnreadMsg = Integer.parseInt(num);
				checkMsg();

				mMenuListFragment.setupUserInfo(mMyParam.mPhotoUri,
						mMyParam.mNickname);

				// The whole reply, not just the user part, is handed to the friend list so it can
				// build its list without a new request.
				FriendListFragment.mFriendString = friendData;
				FriendListFragment.mRefresh = false;

				// open the tab matching the initial page
				if (mPage == 0) {
					// Checking a tab calls onCheckedChanged, which loads its fragment; pages 1, 2,
					// 6 and 7 check no tab.
					mFriendListRadioGroup
							.check(R.id.zentefen_gamecenter_friendlist_radio_friend);
				} else if (mPage == 3) {
					mFriendListRadioGroup
							.check(R.id.zentefen_gamecenter_message_button);
				} else if (mPage == 4
						|| mPage == 5) {
					mFriendListRadioGroup
							.check(R.id.zentefen_gamecenter_friendlist_radio_addfriend);
				}

			} catch (JSONException e) {
				// Also shown when the reply is not JSON at all, e.g. an error page from the
				// server.
				final AlertDialog ad = mAlertDialogBuilder.create();
				ad.setMessage(getString(R.string.gamecenter_launch_fail));
				ad.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ad.dismiss();
								mHandler.sendEmptyMessage(GAMECENTER_MSG_ACTIVITY_FINISH);
							}
						});
				ad.show();
			}

			// Dismissed in both cases, since onResume showed the dialog for non-web pages.
			dismissProgressDialog();
			break;
		}
		// All request-finished IDs share one path: cancel load timeouts, pass to the fragment's
		// processor, hide the progress dialog.
		case GAMECENTER_MSG_FRIEND_LIST_FINISH:
		case GAMECENTER_MSG_FRIEND_INFO_FINISH:
		case GAMECENTER_MSG_EMAIL_INVITE_FINISH:
		case GAMECENTER_MSG_BLACK_LIST_FINISH:
		case GAMECENTER_MSG_BLACK_LIST_REFRESH:
		case GAMECENTER_MSG_BLACK_LIST_DELETE_FINISH:
		case GAMECENTER_MSG_FRIEND_LIST_DELETE_FINISH:
		case GAMECENTER_MSG_ZENTEFEN_SEARCH_FINISH:
		case GAMECENTER_MSG_ZENTEFEN_INVITE_FINISH:
		case GAMECENTER_MSG_ZENTEFEN_BLOCK_FINISH:
		case GAMECENTER_MSG_MESSAGE_LIST_FINISH:
		case GAMECENTER_MSG_MESSAGE_REPLY_FINISH:
		case GAMECENTER_MSG_MESSAGE_CLEAR_FINISH:
		case GAMECENTER_MSG_FACEBOOK_LOGIN_COMPLETE:
		case GAMECENTER_MSG_FACEBOOK_INVITE_FINISH: {
			mHandler.removeMessages(GAMECENTER_MSG_LOAD_TIMEOUT);
			if (messageProcessor != null) {
				messageProcessor.handleMessage(msg);
			}
			dismissProgressDialog();
			break;
		}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	public void setMsgCount(int count) {
		mUnreadMsg = count;
		checkMsg();
	}

	/**
	 * E.g. 3 unread becomes 2 and the badge shows "2"; at 0 the badge hides.
	 */
	public void setMsgChecked() {
		mUnreadMsg--;
		checkMsg();
	}

	/**
	 * The badge shows only for a positive count outside a web page.
	 */
	private void checkMsg() {
		if (mUnreadMsg > 0 && !isWebView) {
			mMessageCount.setVisibility(View.VISIBLE);
			mMessageCount.setText(Integer.toString(mUnreadMsg));
		} else {
			mMessageCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Remembered so later code can tell which tab was last chosen.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mTabRadioCheckID = checkedId;
		// Each tab makes a new fragment and replaces the whole content with the action bar shown
		// and no title.
		if (checkedId == R.id.zentefen_gamecenter_friendlist_radio_friend)
			replaceContent(new FriendListFragment(), true, "");
		else if (checkedId == R.id.zentefen_gamecenter_friendlist_radio_addfriend) {
			AddFriendCategoryFragment addfriend = new AddFriendCategoryFragment();
			replaceContent(addfriend, true, "");

			// Page 5 also opens the Facebook invite screen, once: mPage is reset to 0 so later
			// visits to this tab do not open it again.
			if (mPage == 5) {
				mPage = 0;
				addfriend.openFacebookInviteFragment();
			}
		} else if (checkedId == R.id.zentefen_gamecenter_friendlist_radio_blacklist)
			replaceContent(new BlackListFragment(), true, "");
		else if (checkedId == R.id.zentefen_gamecenter_message_button)
			replaceContent(new MessageListFragment(), true, "");
	}
}
