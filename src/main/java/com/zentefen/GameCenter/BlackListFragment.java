/*
 * Shows the user's black list in a pull-to-refresh list and lets a row be swiped to reveal a
 * delete button that asks the server to remove that user. Loading runs initialize, then
 * callHttpRequest with code 805306368, then handleMessage, then parseDataTask on a background
 * thread, then setupLayout back on the UI thread. mRefresh and mBlackList are static, so every
 * instance shares them, and a later instance with mRefresh false rebuilds the list from the cached
 * entries without a request. Swipes go through the shared GGGestureDetector to onFling, which
 * keeps at most one delete button visible in mDeleteButton.
 */
package com.zentefen.GameCenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;
import com.zentefen.GameCenter.pulltorefresh.PullToRefreshBase;
import com.zentefen.GameCenter.pulltorefresh.PullToRefreshListView;
import com.zentefen.widget.GGGestureDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListFragment extends AbstractGameCenterFragment implements AbsListView.OnScrollListener,
		GGGestureDetector.OnGestureListener {

	/**
	 * Starts true, set true by pull-to-refresh or a parse failure, and set false once a reply
	 * arrives; initialize fetches only while it is true.
	 */
	public static boolean mRefresh = true;

	private ImageLoader	mImageLoader;

	/**
	 * Replaced whole by parseDataTask rather than filled in place; the adapter reads this field
	 * directly, so it always shows the current list.
	 */
	private static ArrayList<UserParam> mBlackList = new ArrayList<UserParam>();
	private PullToRefreshListView mBlockListView;

	private BlackListAdapter mBlackListAdapter;
	// Gesture detection
	private Button mDeleteButton;
	/**
	 * Entry whose delete request is in flight, taken from the clicked button's tag and removed
	 * from the list when reply 805306370 arrives.
	 */
	private UserParam mDeleteParam;
	private GGGestureDetector mGestureDetector;
	/**
	 * Swipe thresholds in pixels, derived from density in onCreate and compared in onFling.
	 */
	private int mSwipeMinDistance;
	private int mSwipeThresholdVelocity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final float density = dm.density;
		// Converts density-independent units to pixels, rounded: at density 2.0 the distance is
		// 16*2+0.5=32.5, giving 32, and the velocity is 50*2+0.5=100.5, giving 100.
		mSwipeMinDistance = (int) (16 * density + 0.5);
		mSwipeThresholdVelocity = (int) (50 * density + 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zentefen_gamecenter_friendlist_fragment_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mBlockListView = (PullToRefreshListView) getView().findViewById(R.id.zentefen_gamecenter_friendlist_listview);

		mBlockListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Forces initialize to go to the network instead of reusing the cached list.
				mRefresh = true;
				initialize();
			}
		});
		mBlockListView.setOnScrollListener(this);

		mGestureDetector = new GGGestureDetector(getActivity(), this);
		mImageLoader = ImageLoader.getInstance(getActivity());

		initialize();
	}

	@Override
	public void onResume() {
		super.onResume();
		displayActionbar(true);	
	}

	private void initialize() {
		if (mRefresh) {
			// Cleared and notified first so the old rows disappear while the request is pending.
			mBlackList.clear();
			if (mBlackListAdapter != null) {
				mBlackListAdapter.notifyDataSetChanged();
			}
			this.showProgressDialog();
			// act=1 requests the black list
			this.callHttpRequest(
					String.format(GameCenterActivity.GAMECENTER_REQUEST_URL, GameCenterActivity.mPackageName,
							GameCenterActivity.mClientVersion, GameCenterActivity.mPSKey, "", "&act=1"),
					805306368);
		} else {
			setupLayout();
		}
	}

	private void setupLayout() {

		// An empty list gets a placeholder adapter with the black list header; otherwise a fresh
		// adapter is built over the current static list.
		if (mBlackList.size() == 0) {
			EmptyFriendListAdapter mEmptyAdapter = new EmptyFriendListAdapter(getActivity(),
					getString(R.string.gamecenter_friendlist_blacklist_header));
			mBlockListView.setAdapter(mEmptyAdapter);
		} else {
			mBlackListAdapter = new BlackListAdapter();
			mBlockListView.setAdapter(mBlackListAdapter);
		}
		// Ends the pull-to-refresh indicator on both branches, including the first load.
		mBlockListView.onRefreshComplete();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// black list response
		case 805306368:
			// Marked as loaded before parsing; the parse task sets it back to true if the JSON is
			// bad.
			mRefresh = false;
			new parseDataTask().execute(new String((byte[]) msg.obj));
			break;

		// request failed
		case -1:
			// A failed request only stops the refresh indicator; a list cleared by initialize
			// stays empty until the next refresh.
			mBlockListView.onRefreshComplete();
			break;
			
		// black list update
		case 805306369:
			mBlackListAdapter.notifyDataSetChanged();
			break;

		// delete response
		case 805306370:
			// Hides and forgets the revealed button so the next fling starts with no button shown.
			if (mDeleteButton != null)
				mDeleteButton.setVisibility(View.INVISIBLE);
			
			mDeleteButton = null;
			mBlackList.remove(mDeleteParam);
			
			// When the last entry is removed, the list switches to the placeholder adapter,
			// because the black list adapter would show no rows.
			if (mBlackList.size() == 0) {
				EmptyFriendListAdapter mEmptyAdapter = new EmptyFriendListAdapter(getActivity(),
						getString(R.string.gamecenter_friendlist_blacklist_header));
				mBlockListView.setAdapter(mEmptyAdapter);
			} else {
				mBlackListAdapter.notifyDataSetChanged();
			}
			break;
		}
		return false;
	}

	/**
	 * Has no state of its own; each method reads the static mBlackList, and each row routes its
	 * touches to the fragment's gesture detector.
	 */
	private class BlackListAdapter extends BaseAdapter implements View.OnTouchListener {
	

		@Override
		public int getCount() {
			return mBlackList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBlackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BlackListCellViewHolder holder;

			if (convertView == null) {
				LayoutInflater li = getActivity().getLayoutInflater();
				convertView = li.inflate(R.layout.zentefen_gamecenter_friendlist_cell_layout, parent, false);

				holder = new BlackListCellViewHolder();
				holder.mPhotoImageView = (ImageView) convertView
						.findViewById(R.id.zentefen_gamecenter_friendlist_cell_photo_imageview);
				holder.mNicknameTextView = (TextView) convertView
						.findViewById(R.id.zentefen_gamecenter_friendlist_cell_nickname_textview);
				holder.mAccountTextView = (TextView) convertView
						.findViewById(R.id.zentefen_gamecenter_friendlist_cell_account_textview);
				holder.mDeleteButton = (Button) convertView
						.findViewById(R.id.zentefen_gamecenter_friendlist_cell_delete_button);
				// The listener is attached once per inflated row and reads its entry from the
				// button's tag, so it follows the row as it is recycled for other positions.
				holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						mDeleteParam = (UserParam) v.getTag();
						// act=9 removes the user from the black list
						callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
								GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion,
								GameCenterActivity.mPSKey, "",
								"&act=9&input=" + mDeleteParam.mFid + "&input1=2"), 805306370);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (BlackListCellViewHolder) convertView.getTag();
			}
			// Set on every bind so each row, new or recycled, passes its touches to onTouch.
			convertView.setOnTouchListener(this);
			updateView(position, holder);
			return convertView;
		}

		private void updateView(int position, BlackListCellViewHolder holder) {

			UserParam param = (UserParam) getItem(position);

			// Requires the cell layout's image view to already hold a drawable, or getDrawable
			// returns null here.
			holder.mPhotoImageView.getDrawable().setCallback(null);

			holder.mNicknameTextView.setText(param.mNickname);
			holder.mAccountTextView.setText(param.mAccount);
			// Ties the button to this position's entry for the click handler above.
			holder.mDeleteButton.setTag(param);
			mImageLoader.DisplayImage(getActivity(), param.mPhotoUri, holder.mPhotoImageView);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(v, event);
		}

	}

	private static class BlackListCellViewHolder {
		public ImageView mPhotoImageView;
		public TextView mNicknameTextView;
		public TextView mAccountTextView;
		public Button mDeleteButton;
	}

	private class parseDataTask extends AsyncTask<String, Void, ArrayList<UserParam>> {

		@Override
		protected ArrayList<UserParam> doInBackground(String... params) {
			// parsed into a new list, which takes the shown list's place on the UI thread
			ArrayList<UserParam> blackList = new ArrayList<UserParam>();
			try {
				JSONObject json = new JSONObject(params[0]);
				// A missing "hate_list" throws JSONException: the list is left empty and shows the
				// placeholder, and is not kept, so the next initialize asks again.
				JSONArray jsonArray = json.getJSONArray("hate_list");
			
				for (int i = 0; i < jsonArray.length(); i++) {
					// Array entries that are not objects give null and are skipped.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					
					if (jsonObject != null) {
						UserParam param = new UserParam();
						// Missing fields fall back to the opt defaults: 0 for fid and an empty
						// string for the others.
						param.mFid = jsonObject.optLong("fid");
						param.mAccount = jsonObject.optString("userid");
						param.mNickname = jsonObject.optString("nickname");
						param.mPhotoUri = jsonObject.optString("H");
						blackList.add(param);
					}
				}
			} catch (JSONException e) {
				// Lets the next initialize ask the server again instead of showing the empty
				// result as final.
				mRefresh = true;
			} catch (IllegalStateException e) {
			}
			return blackList;
		}

		@Override
		protected void onPostExecute(ArrayList<UserParam> result) {
			mBlackList = result;
			// The task can finish after the fragment is detached; the list is still stored, but no
			// views are touched.
			if (isAdded()) {
				setupLayout();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starting a touch scroll hides any revealed delete button, so it does not stay on a row
		// that scrolls away.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (mDeleteButton != null) {
				mDeleteButton.setVisibility(View.INVISIBLE);
				mDeleteButton = null;
			}
		}
	}

	@Override
	public boolean onDown(View v, MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(View v, MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(View v, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(View v, MotionEvent e) {
	}

	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final float x1 = e1.getX();
		final float x2 = e2.getX();
		// Horizontal travel in either direction; vertical movement is ignored.
		final float distance = Math.abs(x1 - x2);

		// At density 2.0 a fling needs at least 32 px of travel and a speed above 100.
		if ((distance >= mSwipeMinDistance) && (Math.abs(velocityX) > mSwipeThresholdVelocity)) {
			// v is the row view, whose tag holds the holder set in getView.
			BlackListCellViewHolder holder = (BlackListCellViewHolder) v.getTag();
			// A first fling shows this row's button; a fling on the same row hides it again; a
			// fling on another row hides the old button and shows the new one.
			if (mDeleteButton == null) {
				mDeleteButton = holder.mDeleteButton;
				mDeleteButton.setVisibility(View.VISIBLE);
			} else {
				mDeleteButton.setVisibility(View.INVISIBLE);
				if (mDeleteButton.equals(holder.mDeleteButton)) {
					mDeleteButton = null;
				} else {
					mDeleteButton = holder.mDeleteButton;
					mDeleteButton.setVisibility(View.VISIBLE);
				}
			}
		}
		return true;
	}
}
