/*
 * Shows one friend's profile header and, below it, one row for each game the friend plays, leaving
 * out the host app. onActivityCreated fills the header from the UserParam given to the constructor
 * and calls initialize, which sends a request tagged with a request code. The reply comes back
 * through handleMessage under the same code. parseFriendInfo turns the JSON array into GameInfo
 * entries in mFriendInfoArray, and setupGameLayout inflates one row per entry into mContentLayout.
 * A row click launches the game when its package is installed, and otherwise opens the game's
 * link.
 */
package com.zentefen.GameCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FriendInfoFragment extends AbstractGameCenterFragment
{
	/**
	 * Data for one row, taken from one element of the reply array; the three photo fields hold up
	 * to three URIs of friends who play the game.
	 */
	private class GameInfo
	{
		public String		bundleID;
		public String		pic;
		public String		name;
		public String		link;
		/**
		 * online and friends come from indexes 0 and 1 of the game's "number" array.
		 */
		public int			online;
		public int			friends;
		public String		friendPhoto1;
		public String		friendPhoto2;
		public String		friendPhoto3;
	}

	private class	GameInfoViewHolder
	{
		public ImageView	mGameImageView;
		public TextView		mGamenameTextView;
		public ImageView	mFriendImageView1;
		public ImageView	mFriendImageView2;
		public ImageView	mFriendImageView3;
		public TextView		mNumberTextView;
		public Button 		mGotoButton;
	}
	
	/**
	 * Only the code passed to callHttpRequest in initialize is handled here; the reply bytes
	 * become a string through the platform default charset before parsing.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1610612736:
				String response_String = new String((byte[])msg.obj);
				parseFriendInfo(response_String);
				break;
		}
		return false;
	}
	
	/**
	 * The friend must be set before onActivityCreated, which reads its photo, nickname and
	 * account; initialize then sends its mFid.
	 */
	public FriendInfoFragment(UserParam friend)
	{
		mFriend = friend;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The lists are created here because onActivityCreated, and later the reply path, use
		// them.
		mFriendInfoArray = new ArrayList<GameInfo>();
		mItemLayouts     = new ArrayList<View>();
		mImageLoader     = ImageLoader.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.zentefen_gamecenter_friend_info_linear_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
		mImageLoader.DisplayImage(getActivity(), 
				mFriend.mPhotoUri, 
				(ImageView)getView().findViewById(R.id.zentefen_gamecenter_friendlist_cell_photo_imageview));
		((TextView)getView().findViewById(R.id.zentefen_gamecenter_friendlist_cell_nickname_textview)).setText(mFriend.mNickname);
		((TextView)getView().findViewById(R.id.zentefen_gamecenter_friendlist_cell_account_textview)).setText(mFriend.mAccount);
		// mContentLayout must be looked up before initialize, because the reply path clears and
		// fills it.
		mContentLayout = (LinearLayout)getView().findViewById(R.id.zentefen_gamecenter_friend_info_game_listview);
		
		initialize();
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		displayActionbar(false);
	}
	
	/**
	 * Clearing the entries first means that a repeat call doesn't add rows twice. The request
	 * sends the platform "android" with act=10 and the friend's fid, and the progress dialog is
	 * shown while it runs.
	 */
	private void initialize()
	{
		mFriendInfoArray.clear();
		showProgressDialog();
		// request the games the friend plays
		callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
				GameCenterActivity.mPackageName,
				GameCenterActivity.mClientVersion,
				GameCenterActivity.mPSKey,
				"android",
				"&act=10&input="+mFriend.mFid),
				1610612736);
	}
	
	/**
	 * Games whose bundleID equals the host package are skipped, so the app never lists itself;
	 * with two games where the second is the host, one row results.
	 */
	private void parseFriendInfo(String friend_string)
	{
		try
		{
			JSONArray game_array = new JSONArray(friend_string);
			for(int i=0;i<game_array.length();i++)
			{
				JSONObject game_object = game_array.getJSONObject(i);
				if(!game_object.optString("bundleID").equals(GameCenterActivity.mPackageName))
				{
					GameInfo temp = new GameInfo();
					temp.bundleID = game_object.optString("bundleID");
					temp.pic      = game_object.optString("pic");
					temp.name     = game_object.optString("name");
					temp.link     = game_object.optString("link");
					JSONArray number = game_object.optJSONArray("number");
					// optJSONArray returns null when "number" is missing: the counts are then 0.
					if(number == null) number = new JSONArray();
					// For example "number":[5,2] gives online 5 and friends 2.
					temp.online = number.optInt(0);
					temp.friends = number.optInt(1);
					
					JSONArray play_info = game_object.optJSONArray("play_info");
					// A game with no "play_info" has no photos. Missing indexes give an empty
					// string, so a friend count above the array size yields empty photo URIs.
					if(play_info == null) play_info = new JSONArray();
					temp.friendPhoto1 = play_info.optString(0);
					temp.friendPhoto2 = play_info.optString(1);
					temp.friendPhoto3 = play_info.optString(2);
					mFriendInfoArray.add(temp);
				}
			}
			
		}
		catch(JSONException e)
		{
		}
		// Runs even after a JSONException, so entries parsed before the error still show; a reply
		// that is not an array gives no rows.
		setupGameLayout();
	}
	
	private void setupGameLayout()
	{
		// Removing the old rows first makes each call rebuild the whole list.
		mContentLayout.removeAllViews();
		for(int i=0;i<mFriendInfoArray.size();i++)
		{
			final GameInfoViewHolder holder = new GameInfoViewHolder();
			// info and holder are final because the click listeners below capture them.
			final GameInfo info = mFriendInfoArray.get(i);
			
			View convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.zentefen_gamecenter_friend_info_game_cell_layout, null, false);

			holder.mGameImageView = (ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_photo_imageview);
			holder.mGamenameTextView = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_title_textview);
			holder.mFriendImageView1 = (ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_photo_imageview_1);
			holder.mFriendImageView2 = (ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_photo_imageview_2);
			holder.mFriendImageView3 = (ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_photo_imageview_3);
			holder.mNumberTextView  = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_playing_textview);
			holder.mGotoButton = (Button)convertView.findViewById(R.id.zentefen_gamecenter_friend_info_game_info_button);
			holder.mGameImageView.setTag(R.id.is_game_tag, true);
			
			mImageLoader.DisplayImage(getActivity(),info.pic,holder.mGameImageView);
			holder.mGamenameTextView.setText(info.name);
			// With no friends playing, all three photos are hidden and the online count is shown;
			// otherwise the friend count is shown with up to three photos, so friends 2 hides the
			// third photo and friends 5 shows all three.
			if(info.friends==0)
			{
				holder.mFriendImageView1.setVisibility(View.GONE);
				holder.mFriendImageView2.setVisibility(View.GONE);
				holder.mFriendImageView3.setVisibility(View.GONE);
				holder.mNumberTextView.setText(String.format(getString(R.string.gamecenter_friend_online_number), info.online));
			}
			else 
			{
				holder.mNumberTextView.setText(String.format(getString(R.string.gamecenter_friend_who_is_playing),info.friends));
				if(info.friends>=3)
				{
					mImageLoader.DisplayImage(getActivity(),info.friendPhoto3,holder.mFriendImageView3);
					mImageLoader.DisplayImage(getActivity(),info.friendPhoto2,holder.mFriendImageView2);
					mImageLoader.DisplayImage(getActivity(),info.friendPhoto1,holder.mFriendImageView1);
				}
				else if(info.friends==2)
				{
					holder.mFriendImageView3.setVisibility(View.GONE);
					mImageLoader.DisplayImage(getActivity(),info.friendPhoto2,holder.mFriendImageView2);
					mImageLoader.DisplayImage(getActivity(),info.friendPhoto1,holder.mFriendImageView1);
				}
				else if(info.friends==1)
				{
					holder.mFriendImageView3.setVisibility(View.GONE);
					holder.mFriendImageView2.setVisibility(View.GONE);
					mImageLoader.DisplayImage(getActivity(),info.friendPhoto1,holder.mFriendImageView1);
				}
			}
			
			// The whole row takes the click; the button only changes its background to show which
			// action applies.
			if(checkInstalled(info.bundleID))
			{
				holder.mGotoButton.setBackgroundResource(R.drawable.gamecenter_bt_play);
				convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity: its page opens instead.
						Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(info.bundleID); 
						startActivity(intent != null ? intent : new Intent(Intent.ACTION_VIEW, Uri.parse(info.link)));
					}
				});
			}
			else
			{
				holder.mGotoButton.setBackgroundResource(R.drawable.gamecenter_bt_more);
				convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.link)));
					}
				});
			}
			mItemLayouts.add(convertView);
			mContentLayout.addView(convertView);
		}
	}
	
	/**
	 * Collects the package name of every installed application into a set and tests membership, so
	 * a name that is not installed returns false.
	 */
	private boolean checkInstalled(String packageName)
	{
		// check that is the application installed or not
		List<ApplicationInfo> packageList = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);  
		HashSet<String> applicationMap = new HashSet<String>();
		for(ApplicationInfo ai:packageList)
		{
			applicationMap.add(ai.packageName);
		}
		return applicationMap.contains(packageName);
	}
	
	/* private variables */
	private UserParam mFriend = null;
	private ArrayList<GameInfo> mFriendInfoArray;
	private LinearLayout		   mContentLayout;
	private ArrayList<View>        mItemLayouts;
	private ImageLoader            mImageLoader;
}
