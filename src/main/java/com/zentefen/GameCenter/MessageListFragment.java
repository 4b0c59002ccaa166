package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;
import com.zentefen.GameCenter.pulltorefresh.PullToRefreshBase;
import com.zentefen.GameCenter.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends AbstractGameCenterFragment{
	
	private static String mFriendNum = null;
	private static ArrayList<GCMessage> mPendingList = new ArrayList<GCMessage>();
	private static ArrayList<GCMessage> mCompleteList = new ArrayList<GCMessage>();
	public static boolean mRefresh = true;
	private ImageLoader mImageLoader;
	private boolean isPendingClick = true;
	private int mClickPosition = 0;
	private Button mClearButton = null;
	private PullToRefreshScrollView mScrollView = null;
	private LinearLayout mContainLayout = null;
	private View mPendingHeader;
	private View mCompleteHeader;
	private TextView mPendingTitle = null;
	private TextView mCompleteTitle = null;
	private ArrayList<RelativeLayout> mPendingLayouts = null;
	private ArrayList<RelativeLayout> mCompleteLayouts = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPendingLayouts = new ArrayList<RelativeLayout>();
		mCompleteLayouts = new ArrayList<RelativeLayout>();
		mImageLoader = ImageLoader.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.zentefen_gamecenter_message_fragment_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		mScrollView = (PullToRefreshScrollView)getView().findViewById(R.id.gamecenter_message_scrollview);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mRefresh = true;
				initialize();
			}
        });
		
		mContainLayout = (LinearLayout)getView().findViewById(R.id.gamecenter_message_contain_layout);
		initialize();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		displayActionbar(true);
	}
	
	private void initialize() {
		
		if(mRefresh) {
			reset();
			mRefresh = false;
			showProgressDialog();
			callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
										GameCenterActivity.mPackageName,
										GameCenterActivity.mClientVersion,
										GameCenterActivity.mPSKey,
										"",
										"&act=7"), 1073741825);
		} else {
			setupPendingLayout();
		}
	}

	private void setupPendingLayout() {

		mContainLayout.removeAllViews();
		
		if(mPendingList.size() > 0) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			mPendingHeader = inflater.inflate(R.layout.zentefen_gamecenter_message_pending_header_layout, null);
			
			mPendingTitle = (TextView)mPendingHeader.findViewById(R.id.zentefen_gamecenter_message_pending_header_title_textview);
			mPendingTitle.setText(String.format(getString(R.string.gamecenter_message_pending_title), mPendingList.size()));
			((TextView)mPendingHeader.findViewById(R.id.zentefen_gamecenter_message_pending_header_friend_count_textview)).setText(String.format(getString(R.string.gamecenter_message_pending_friend_count), mFriendNum));
			
			mContainLayout.addView(mPendingHeader);
			
			for(int i=0;i<mPendingList.size();i++) {
				
				final int position = i;
				final GCMessage msg = mPendingList.get(i);
				
				RelativeLayout msg_layout;
				if(msg.isAnswer) {
					msg_layout = (RelativeLayout)inflater.inflate(R.layout.zentefen_gamecenter_message_cell_layout, null);
				} else {
					msg_layout = (RelativeLayout)inflater.inflate(R.layout.zentefen_gamecenter_message_invite_cell_layout, null);
				}
				
				mImageLoader.DisplayImage(getActivity(), msg.photo, (ImageView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_photo_imageview));
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_nickname_textview)).setText(msg.nickname);
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_id_textview)).setText(msg.userId);
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_time_textview)).setText(convertTime(Long.parseLong(msg.time)));
				
				((Button)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_confirm_button)).setOnClickListener(new View.OnClickListener() {
		        	
		            public void onClick(View v) {
		            	isPendingClick = true;
		            	mClickPosition = position;
		            	
		            	String type;
		            	if(msg.isAnswer) {
		            		type = "2";
		            	} else {
		            		type = "1";
		            	}
		            	
		            	showProgressDialog();
				    	callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
				    								GameCenterActivity.mPackageName,
				  									GameCenterActivity.mClientVersion,
				  									GameCenterActivity.mPSKey,
				  									"",
				  									"&act=8&input="+msg.uId+"&input1="+type+"&input2=1"), 1073741826);
		            }
		        });
				
				((Button)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_cancel_button)).setOnClickListener(new View.OnClickListener() {
		        	
		            public void onClick(View v) {
		            	isPendingClick = true;
		            	mClickPosition = position;
		            	
		            	String type;
		            	if(msg.isAnswer) {
		            		type = "2";
		            	} else {
		            		type = "1";
		            	}
		            	
		            	showProgressDialog();
				    	callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
				    								GameCenterActivity.mPackageName,
				  									GameCenterActivity.mClientVersion,
				  									GameCenterActivity.mPSKey,
				  									"",
				  									"&act=8&input="+msg.uId+"&input1="+type+"&input2=2"), 1073741826);
		            }
		        });
				mPendingLayouts.add(msg_layout);
				mContainLayout.addView(msg_layout);
			}
		}
		
		setupCompleteLayouts();
	}
	
	private void setupCompleteLayouts() {
		if(mCompleteList.size() > 0) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			mCompleteHeader = inflater.inflate(R.layout.zentefen_gamecenter_message_already_header_layout, null);
			
			mCompleteTitle = (TextView)mCompleteHeader.findViewById(R.id.zentefen_gamecenter_message_already_header_title_textview);
			mCompleteTitle.setText(String.format(getString(R.string.gamecenter_message_already_title), mCompleteList.size()));
			
			mClearButton = (Button)mCompleteHeader.findViewById(R.id.zentefen_gamecenter_message_aldready_header_clear_button);
			mClearButton.setOnClickListener(new View.OnClickListener() {
	        	
	            public void onClick(View v) {
			    		
	            	callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
							GameCenterActivity.mPackageName,
  							GameCenterActivity.mClientVersion,
  							GameCenterActivity.mPSKey,
  							"",
  							"&act=8&input=123&input1=4&input2=1"), 1073741827);
	            }
	        });
			mContainLayout.addView(mCompleteHeader);
			
			for(int i=0;i<mCompleteList.size();i++) {
				
				final int position = i;
				final GCMessage msg = mCompleteList.get(i);
				
				RelativeLayout msg_layout = (RelativeLayout)inflater.inflate(R.layout.zentefen_gamecenter_message_cell_layout, null);
				
				mImageLoader.DisplayImage(getActivity(), msg.photo, (ImageView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_photo_imageview));
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_nickname_textview)).setText(msg.nickname);
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_action_textview)).setText(R.string.gamecenter_message_invite_complete_text);
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_id_textview)).setText(msg.userId);
				((TextView)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_time_textview)).setText(convertTime(Long.parseLong(msg.time)));
				
				((Button)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_confirm_button)).setOnClickListener(new View.OnClickListener() {
		        	
		            public void onClick(View v) {
		            	isPendingClick = false;
		            	mClickPosition = position;
		            	
		            	showProgressDialog();
				    	callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL,
				    								GameCenterActivity.mPackageName,
				  									GameCenterActivity.mClientVersion,
				  									GameCenterActivity.mPSKey,
				  									"",
				  									"&act=8&input="+msg.uId+"&input1=3&input2=1"), 1073741826);
		            }
		        });
				
				((Button)msg_layout.findViewById(R.id.zentefen_gamecenter_message_cell_cancel_button)).setVisibility(View.INVISIBLE);
				
				mCompleteLayouts.add(msg_layout);
				mContainLayout.addView(msg_layout);
			}
		}
	}
	
	private String convertTime(long time) {
		
		String convertString;
		if(time > 3600*24) {
			convertString = String.format(getString(R.string.gamecenter_message_time_day_unit), (int)(time/(3600*24)));
		} else if(time > 3600) {
			convertString = String.format(getString(R.string.gamecenter_message_time_hour_unit), (int)(time/3600));
		} else if(time > 60) {
			convertString = String.format(getString(R.string.gamecenter_message_time_minute_unit), (int)(time/60));
		} else {
			convertString = String.format(getString(R.string.gamecenter_message_time_second_unit), time);
		}
		
		return convertString;
	}
	
	private void reset() {
		mPendingList.clear();
		mCompleteList.clear();
		mPendingLayouts.clear();
		mCompleteLayouts.clear();
		mContainLayout.removeAllViews();
		mContainLayout.postInvalidate();
	}
	
	private class DataParserTask extends AsyncTask<String,Void,Void> {

		@Override
		protected Void doInBackground(String... params) {
			
			decodeResult(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void unused) {
			setMsgCount(mPendingList.size());
			setupPendingLayout();
			mScrollView.onRefreshComplete();
			mRefresh = false;
		}
		
		private void decodeResult(String data) {
			
			try {
				JSONObject messageObject = new JSONObject(data);
				
				mFriendNum = messageObject.optString("friend_num");
				JSONArray answerArray = messageObject.optJSONArray("answer");
				if(answerArray != null) {
					parseData(answerArray, true, true);
				}
				
				JSONArray inviteArray = messageObject.optJSONArray("invite");
				if(inviteArray != null) {
					parseData(inviteArray, true, false);
				}
				
				JSONArray alreadyArray = messageObject.optJSONArray("already");
				if(alreadyArray != null) {
					parseData(alreadyArray, false, false);
				}
			} catch(JSONException e) {}
		}
		
		private void parseData(JSONArray list, boolean isPending, boolean isAnswer) {
			
			for(int i=0;i<list.length();i++) {
				JSONArray msg = list.optJSONArray(i);
				
				if(msg != null) {
					GCMessage message = new GCMessage();
					message.uId = msg.optString(0);
					message.nickname = msg.optString(1);
					message.userId = msg.optString(2);
					message.time = msg.optString(3);
					message.photo = msg.optString(4);
					
					if(isPending) {
						message.isAnswer = isAnswer;
						mPendingList.add(message);
					} else {
						mCompleteList.add(message);
					}
				}
			}
		}
	}
	
	private class GCMessage {
		public String uId;
		public String nickname;
		public String time;
		public String userId;
		public String photo;
		public boolean isAnswer;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		switch(msg.what) {
			case 1073741825:
				// 解析資料
				new DataParserTask().execute(new String((byte[])msg.obj));
				break;
			case 1073741826:
				if(isPendingClick) {
					String result = new String((byte[])msg.obj);
					if(!result.equals("")) {
						AlertDialog.Builder mAlertDialogBuilder  = new AlertDialog.Builder(getActivity());
						final AlertDialog ad = mAlertDialogBuilder.create();
						
						ad.setButton(DialogInterface.BUTTON_POSITIVE,getString(android.R.string.ok),new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ad.dismiss();
							}
				        });
						ad.setTitle(result);
						ad.show();
					} else {
						mPendingList.remove(mClickPosition);
						setMsgChecked();
						FriendListFragment.mFriendString = null;
					}
				} else {
					mCompleteList.remove(mClickPosition);
				}
				setupPendingLayout();
				break;
			case 1073741827:
				for(int i=0;i<mCompleteLayouts.size();i++) {
					mContainLayout.removeView(mCompleteLayouts.get(i));
				}
				mCompleteList.clear();
				mCompleteHeader.setVisibility(View.GONE);
				mContainLayout.postInvalidate();
			case -1:
				mScrollView.onRefreshComplete();
				break;
		}
		
		return true;
	}
}
