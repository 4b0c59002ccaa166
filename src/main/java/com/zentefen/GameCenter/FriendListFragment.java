/*
 * Shows the signed-in user's header and two sections of friends, "open" and "close", read from a
 * JSON reply. The raw reply is kept in the static mFriendString, and the static mRefresh decides
 * whether initialize parses that copy again or fetches a new one. parseDataTask parses off the UI
 * thread and swaps in the new lists in onPostExecute, which builds rows through setupOpenList,
 * then setupCloseList, then setupView. Row touches go to a GGGestureDetector: a tap opens
 * FriendInfoFragment, and a horizontal fling reveals one row's delete button at a time. A delete
 * reply or a pull to refresh drops the cache and fetches again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;
import com.zentefen.GameCenter.pulltorefresh.PullToRefreshBase;
import com.zentefen.GameCenter.pulltorefresh.PullToRefreshScrollView;
import com.zentefen.widget.GGGestureDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragment extends AbstractGameCenterFragment implements AbsListView.OnScrollListener, GGGestureDetector.OnGestureListener, View.OnTouchListener
{	
	/**
	 * Stored as the row view's default tag so that onFling can find that row's delete button.
	 */
	private static class FriendListCellViewHolder
	{
		public ImageView mPhotoImageView;
		public TextView  mNicknameTextView;
		public TextView  mAccountTextView;
		public Button	 mDeleteButton;
	}
	
	/**
	 * Reads the static mFriendString when it runs, so it parses whatever reply was stored last.
	 */
	private class parseDataTask extends AsyncTask<Void,Void,Void>
	{
		// new lists, which take the shown lists' place on the UI thread in onPostExecute
		private ArrayList<UserParam> mOpenList  = new ArrayList<UserParam>();
		private ArrayList<UserParam> mCloseList = new ArrayList<UserParam>();

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				JSONObject friend_object = new JSONObject(mFriendString);
				// A response that is not a friend list leaves both lists empty and is not kept,
				// so the next initialize asks again.
				mOpenList.clear();
				final JSONArray open = friend_object.optJSONArray("open");
				if(open!=null)
				{
					final int open_length = open.length();
					for(int i=0;i<open_length;i++)
					{
						final JSONObject obj = open.optJSONObject(i);
						if(obj!=null)
						{
							final UserParam param = new UserParam();
							param.mFid      = obj.optLong("fid");
							param.mAccount  = obj.optString("userid");
							param.mNickname = obj.optString("nickname");
							param.mPhotoUri = obj.optString("H");
							mOpenList.add(param);
						}
					}
				}
				mCloseList.clear();
				final JSONArray close = friend_object.optJSONArray("close");
				if(close!=null)
				{
					final int close_length = close.length();
					for(int i=0;i<close_length;i++)
					{
						final JSONObject obj = close.optJSONObject(i);
						if(obj!=null)
						{
							final UserParam param = new UserParam();
							param.mFid      = obj.optLong("fid");
							param.mAccount  = obj.optString("userid");
							param.mNickname = obj.optString("nickname");
							param.mPhotoUri = obj.optString("H");
							mCloseList.add(param);
						}
					}
				}
			}
			catch (JSONException e) 
			{
				// Setting mRefresh makes the next initialize fetch again instead of parsing the
				// same bad string.
				mRefresh = true;
			}
			catch (IllegalStateException e)
			{
				// A cancelled task skips onPostExecute, so the shown lists are not replaced and
				// the refresh indicator is not ended here.
				cancel(true);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) 
		{
			// The lists are swapped on the UI thread before the isAdded check, so they are kept
			// even when no rows are built; the pull indicator is ended in every case.
			mOpenFriendList  = mOpenList;
			mCloseFriendList = mCloseList;
			if(isAdded())
			{
				setupOpenList();
			}
			mFriendListScrollView.onRefreshComplete();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        // Converts 16 dp and 50 dp per second to pixels, rounding to nearest; at density 2.0 that
        // is 32 px and 100 px per second.
        mSwipeMinDistance = (int)(16.0f * density + 0.5);
        mSwipeThresholdVelocity = (int)(50.0f * density + 0.5f);
		mImageLoader = ImageLoader.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.zentefen_gamecenter_friendlist_linear_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
		mFriendListScrollView = (PullToRefreshScrollView)getView().findViewById(R.id.gamecenter_friendlist_scrollview);
		// A pull hides any revealed delete button, drops the cached reply and forces a network
		// fetch.
		mFriendListScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) 
			{
				if(mFriendDeleteButton!=null) mFriendDeleteButton.setVisibility(View.INVISIBLE);
				mFriendDeleteButton = null;
				mFriendString = null;
				mRefresh     = true;
				initialize();
			}
		});
		mContainLayout = (LinearLayout)getView().findViewById(R.id.gamecenter_friendlist_contain_layout);
		mGestureDetector = new GGGestureDetector(getActivity(), this);
		setupUserLayout();
    }
	
	/**
	 * Runs only when the activity's static user param is set and the fragment is attached;
	 * onResume calls it again so the header fills once that param arrives.
	 */
	private void setupUserLayout()
	{
		View v   = getView().findViewById(R.id.gamecenter_friendlist_user_layout);
		if(GameCenterActivity.mMyParam!=null&&isAdded())
		{
			mImageLoader.DisplayImage(getActivity(),
					GameCenterActivity.mMyParam.mPhotoUri,
					(ImageView)v.findViewById(R.id.zentefen_gamecenter_user_header_imageview));
			((TextView)v.findViewById(R.id.zentefen_gamecenter_user_header_textview)).setText(GameCenterActivity.mMyParam.mNickname);
			((TextView)v.findViewById(R.id.zentefen_gamecenter_user_header_account_textview)).setText(GameCenterActivity.mMyParam.mAccount);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		displayActionbar(true);
		// Each resume rebuilds the list, from the cached reply when one is kept.
		initialize();
		setupUserLayout();
	}
	
	/**
	 * Does nothing unless the fragment is visible. A cached reply with mRefresh false is parsed
	 * again without network. Otherwise mRefresh is cleared and act=1 is requested, so once the
	 * reply is stored later calls reuse it.
	 */
	private void initialize()
	{
		if(isVisible())
		{
			mContainLayout.removeAllViews();
			mContainLayout.postInvalidate();
			if(mFriendString !=null&&!mRefresh)
			{
				new parseDataTask().execute();
			}
			else
			{
				mRefresh  = false;
				showProgressDialog();
				// request the friend list
				callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
						GameCenterActivity.mPackageName,
						GameCenterActivity.mClientVersion,
						GameCenterActivity.mPSKey,
						"",
						"&act=1"),
						268435456);
			}
		}
	}
	
	/**
	 * Adds a header naming the app, then either the open rows or a single invite row when none
	 * exist, and then appends the close section.
	 */
	private void setupOpenList()
	{
		if(isVisible())
		{
			mContainLayout.removeAllViews();
			final LayoutInflater inflater = LayoutInflater.from(getActivity());
			final TextView open_header = (TextView)inflater.inflate(R.layout.zentefen_gamecenter_friendlist_header_layout, null);
			open_header.setText(getString(R.string.gamecenter_friendlist_header_1,GameCenterActivity.mAppName));
			mContainLayout.addView(open_header);
			if(mOpenFriendList.size()>0)
			{
				for(int i=0;i<mOpenFriendList.size();i++)
				{
					final View convertView = setupView(mOpenFriendList.get(i));
					mContainLayout.addView(convertView);
				}
			}
			else
			{
				final View convertView = inflater.inflate(R.layout.zentefen_gamecenter_friendlist_empty_layout, null);
				((TextView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_empty_textview)).setText(getString(R.string.gamecenter_friendlist_invite_friend));
				mContainLayout.addView(convertView);
			}
			setupCloseList();
		}
	}
	
	private void setupCloseList()
	{
		// When both lists are empty, no second header is added; with open friends but no close
		// ones, the close header appears with no rows under it.
		if(mOpenFriendList.size()==0&&mCloseFriendList.size()==0);
		else
		{
			final LayoutInflater inflater = LayoutInflater.from(getActivity());
			final TextView close_header = (TextView)inflater.inflate(R.layout.zentefen_gamecenter_friendlist_header_layout, null);
			close_header.setText(getString(R.string.gamecenter_friendlist_header_2));
			mContainLayout.addView(close_header);
			if(mCloseFriendList.size()>0)
			{
				for(int i=0;i<mCloseFriendList.size();i++)
				{
					final View convertView = setupView(mCloseFriendList.get(i));
					mContainLayout.addView(convertView);
				}
			}
		}
	}
	
	/**
	 * The UserParam is stored twice: under friend_tag for the tap, and on the delete button, where
	 * the click reads its fid for the act=6 request.
	 */
	private View setupView(UserParam param)
	{
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final FriendListCellViewHolder holder = new FriendListCellViewHolder();
		
		View convertView = inflater.inflate(R.layout.zentefen_gamecenter_friendlist_cell_layout, null, false);
		holder.mPhotoImageView    = (ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_photo_imageview);
		holder.mNicknameTextView  = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_nickname_textview);
		holder.mAccountTextView   = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_account_textview);
		holder.mDeleteButton      = (Button)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_delete_button);
		((ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_arrow)).setVisibility(View.VISIBLE);
		
		convertView.setTag(holder);
		convertView.setTag(R.id.friend_tag, param);
		holder.mDeleteButton.setTag(param);
		
		holder.mDeleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
						GameCenterActivity.mPackageName,
						GameCenterActivity.mClientVersion,
						GameCenterActivity.mPSKey,
						"",
						"&act=6&input="+((UserParam)v.getTag()).mFid),
						268435458);
			}
		});
		
		// Rows use this fragment as their touch listener, so the gesture callbacks receive the row
		// view.
		convertView.setOnTouchListener(this);
		holder.mNicknameTextView.setText(param.mNickname);
		holder.mAccountTextView.setText(param.mAccount);
		mImageLoader.DisplayImage(getActivity(),param.mPhotoUri,holder.mPhotoImageView);
		return convertView;
	}

	/**
	 * -1 only ends the pull indicator. The friend list reply is stored as the cache and then
	 * parsed. A delete reply resets the state the way a pull does and fetches again. Every message
	 * returns true.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case -1:
				mFriendListScrollView.onRefreshComplete();
				break;
			case 268435456:
				String response_String = new String((byte[])msg.obj);
				mFriendString = response_String;
				new parseDataTask().execute();
				break;
			case 268435458:
				if(mFriendDeleteButton!=null) mFriendDeleteButton.setVisibility(View.INVISIBLE);
				mFriendDeleteButton = null;
				mFriendString = null;
				mRefresh      = true;
				initialize();
				break;
		}
		return true;
	}

	/* private variables*/
	public static String mFriendString = null;
	public static boolean mRefresh     = true;
	private ImageLoader mImageLoader 	= null;
	private LinearLayout mContainLayout;
	private ArrayList<UserParam> mOpenFriendList  = new ArrayList<UserParam>();
	private ArrayList<UserParam> mCloseFriendList = new ArrayList<UserParam>();
	private PullToRefreshScrollView	mFriendListScrollView;

	private GGGestureDetector 	mGestureDetector;
	private int					mSwipeMinDistance;
	private int 				mSwipeThresholdVelocity;
	/**
	 * The one delete button currently revealed, or null when none is.
	 */
	private Button				mFriendDeleteButton;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return mGestureDetector.onTouchEvent(v,event);
	}

	@Override
	public boolean onDown(View v, MotionEvent e) 
	{
		return true;
	}

	@Override
	public void onLongPress(View v, MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(View v, MotionEvent e) 
	{	
		// The tag set in setupView gives the friend for the detail screen.
		switchFragment(new FriendInfoFragment((UserParam)v.getTag(R.id.friend_tag)));
		return true;
	}
	
	@Override
	public void onShowPress(View v, MotionEvent e) 
	{
		
	}

	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Only horizontal distance counts, and direction is ignored. At density 2.0 a 40 px move
		// at 150 px per second passes both limits. A fling on row A reveals A's button, a second
		// fling on A hides it, and a fling on B while A is shown hides A's and reveals B's.
		float lift_x = e1.getX();
        float right_x = e2.getX();
        float v_value = Math.abs(lift_x - right_x);
        
        if (v_value >= mSwipeMinDistance 
                && Math.abs(velocityX) > mSwipeThresholdVelocity) 
        {
        	FriendListCellViewHolder holder = (FriendListCellViewHolder)v.getTag();
        	if(mFriendDeleteButton==null)
        	{
        		mFriendDeleteButton = holder.mDeleteButton;
        		mFriendDeleteButton.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		mFriendDeleteButton.setVisibility(View.INVISIBLE);
        		if(mFriendDeleteButton.equals(holder.mDeleteButton))
        		{
        			mFriendDeleteButton = null;
            	}
        		else
        		{
        			mFriendDeleteButton = holder.mDeleteButton;
        			mFriendDeleteButton.setVisibility(View.VISIBLE);
        		}
        	}
        }
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Starting a touch scroll hides any revealed delete button.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			if(mFriendDeleteButton!=null) 
			{
				mFriendDeleteButton.setVisibility(View.INVISIBLE);
				mFriendDeleteButton = null;
			}
		}
	}

	@Override
	public boolean onScroll(View v, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) 
	{
		return false;
	}
}
