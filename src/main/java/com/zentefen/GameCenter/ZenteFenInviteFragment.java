/*
 * Lets the user search for accounts by the entered text, lists the matches, and sends an add or
 * block request for a chosen row. A search empties the list and sends an HTTP request tagged with
 * a request code. handleMessage picks up each reply by that code: search replies are parsed into
 * UserParam rows and shown through the list adapter, or through an empty-list adapter when nothing
 * was parsed. Add and Block taps store the row in mClickedPosition before their request, and a
 * successful reply flags that same row and redraws it. mLoading stops keyboard searches from
 * starting again until the search reply has been handled.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentefen.GameCenter.lazyloading.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenteFenInviteFragment extends AbstractGameCenterFragment implements TextView.OnEditorActionListener
{
    /**
     * Rows behind the adapter. Each search empties it and the search reply fills it; add and block
     * replies change flags on its entries in place.
     */
    private ArrayList<UserParam> mZenteFenList;
    
    private ListView mZenteFenListView;
    private ZenteFenListAdapter mZenteFenListAdapter;
    private EditText mZenteFenEditText;
    
    /**
     * Set when a search starts and cleared once its reply is handled; while it is set,
     * onEditorAction ignores search actions.
     */
    private boolean mLoading = false;
    
    private ImageLoader mImageLoader;
    
    /** Row whose Add or Block button was tapped last; its reply marks this row. */
    private int mClickedPosition;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The list belongs to the fragment instance rather than its view, and the adapter built in
        // onActivityCreated reads it directly.
        mZenteFenList = new ArrayList<UserParam>();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mainView = inflater.inflate(R.layout.zentefen_gamecenter_invite_zentefen_layout, null);
        return mainView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        mZenteFenListAdapter = new ZenteFenListAdapter();
        
        mZenteFenListView = (ListView)getView().findViewById(R.id.zentefen_gamecenter_invite_zentefen_listview);
        mZenteFenEditText = (EditText)getView().findViewById(R.id.zentefen_gamecenter_invite_zentefen_edittext);
        // A recreated view starts with an empty query.
        mZenteFenEditText.setText("");
        // The fragment itself handles the keyboard action, so the search key on the keyboard
        // starts a search just as the button does.
        mZenteFenEditText.setOnEditorActionListener(this);
        
        mZenteFenListView.setAdapter(mZenteFenListAdapter);
        
        ImageButton zentefenSearchImageButton = (ImageButton)getView().findViewById(R.id.zentefen_gamecenter_invite_zentefen_search_imagebutton);
        zentefenSearchImageButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // Setting the flag here makes keyboard searches wait until this search's reply has
                // been handled.
                mLoading = true;
                startZenteFenSearch();
            }
        });
        
        // Shared loader that updateView uses to fill each row's photo.
        mImageLoader = ImageLoader.getInstance(getActivity());
    }
    
    /**
     * Reads the query as typed, shows an empty list and a progress dialog, then sends the request.
     * The results arrive later through handleMessage.
     */
    private void startZenteFenSearch()
    {
        hideSoftKeyboard();
        
        String account = mZenteFenEditText.getText().toString();
        
        mZenteFenList.clear();
        // Detaching and reattaching puts the list adapter back in place of an empty-list adapter
        // that an earlier empty search may have left on the ListView.
        mZenteFenListView.setAdapter(null);
        mZenteFenListView.setAdapter(mZenteFenListAdapter);
        mZenteFenListAdapter.notifyDataSetChanged();
        
        showProgressDialog();
        // The code 536870912 must match the search case in handleMessage. The entered text is
        // URL-encoded into the query.
        callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL, GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion, GameCenterActivity.mPSKey, "", "&act=2&input=" + URLEncoder.encode(account)), 536870912);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        displayActionbar(false);
    }
    
    /**
     * Caches a row's child views. It is stored as the row view's tag so that recycled rows skip
     * the lookups.
     */
    private static class ZenteFenListCellViewHolder
    {
        public ImageView mPhotoImageView;
        public TextView mNicknameTextView;
        public TextView mAccountTextView;
        public TextView mStatusTextView;
        public Button mAddButton;
        public Button mBlackListButton;
    }
    
    private class ZenteFenListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mZenteFenList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mZenteFenList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        /**
         * A new row inflates the cell layout and gets its click listeners once. A recycled row
         * reuses the holder from its tag. In both cases updateView then binds the data and the
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ZenteFenListCellViewHolder holder;
            if(convertView == null)
            {
                LayoutInflater li = getActivity().getLayoutInflater();
                convertView = li.inflate(R.layout.zentefen_gamecenter_zentefen_addfriend_cell_layout, parent, false);
                
                holder = new ZenteFenListCellViewHolder();
                holder.mPhotoImageView = (ImageView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_photo_imageview);
                holder.mNicknameTextView = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_nickname_textview);
                holder.mAccountTextView = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_account_textview);
                holder.mStatusTextView = (TextView)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_status_textview);
                
                holder.mAddButton = (Button)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_add_button);
                // The listener is attached only when the row is first inflated, so it cannot
                // capture position; it reads the row from the button tag that updateView
                // refreshes.
                holder.mAddButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showProgressDialog();
                        // The row may have been recycled, so the current position comes from the tag
                        mClickedPosition = (Integer)v.getTag();
                        UserParam param = (UserParam)mZenteFenListAdapter.getItem(mClickedPosition);
                        // Sends the row's fid with act=5; the reply is handled under the invite
                        // case of handleMessage, which marks the row invited.
                        callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL, GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion, GameCenterActivity.mPSKey, "", "&act=5&input=" + param.mFid), 536870914);
                    }
                });
                holder.mBlackListButton = (Button)convertView.findViewById(R.id.zentefen_gamecenter_friendlist_cell_blacklist_button);
                holder.mBlackListButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showProgressDialog();
                        mClickedPosition = (Integer)v.getTag();
                        UserParam param = (UserParam)mZenteFenListAdapter.getItem(mClickedPosition);
                        // Sends the row's fid with act=9 and input1=1; the reply is handled under
                        // the block case, which marks the row blocked.
                        callHttpRequest(String.format(GameCenterActivity.GAMECENTER_REQUEST_URL, GameCenterActivity.mPackageName, GameCenterActivity.mClientVersion, GameCenterActivity.mPSKey, "", "&act=9&input=" + param.mFid + "&input1=1"), 536870915);
                    }
                });
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ZenteFenListCellViewHolder)convertView.getTag();
            }
            
            updateView(position, holder);
            
            return convertView;
        }
        
        private void updateView(int position, ZenteFenListCellViewHolder holder)
        {
            UserParam param = (UserParam)getItem(position);
            
            // Detaching the old drawable's callback stops a picture left over in a recycled row
            // from invalidating this view before the loader sets the new one.
            holder.mPhotoImageView.getDrawable().setCallback(null);
            holder.mNicknameTextView.setText(param.mNickname);
            holder.mAccountTextView.setText(param.mAccount);
            // Both tags are rewritten on every bind because a recycled row moves to a new
            // position.
            holder.mAddButton.setTag(position);
            holder.mBlackListButton.setTag(position);
            
            // Buttons appear only when none of the three flags is set; otherwise the row shows a
            // single status label, picked in the order friend, blocked, invited. For example, a
            // row with both mIsFriend and mIsHate set shows the friend label.
            if (!param.mIsFriend && !param.mIsHate && !param.mIsInvited)
            {
                holder.mAddButton.setVisibility(View.VISIBLE);
                holder.mBlackListButton.setVisibility(View.VISIBLE);
                holder.mStatusTextView.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.mAddButton.setVisibility(View.INVISIBLE);
                holder.mBlackListButton.setVisibility(View.INVISIBLE);
                
                holder.mStatusTextView.setVisibility(View.VISIBLE);
                
                String status = "";
                
                if (param.mIsFriend)
                {
                    status = getString(R.string.gamecenter_friendlist_friend);
                }
                else if (param.mIsHate)
                {
                    status = getString(R.string.gamecenter_friendlist_blacklist);
                }
                else if (param.mIsInvited)
                {
                    status = getString(R.string.gamecenter_friendlist_invited);
                }
                
                holder.mStatusTextView.setText(status);
            }

            // The photo is requested again on each bind, so a recycled row gets the image for its
            // new position.
            mImageLoader.DisplayImage(getActivity(), param.mPhotoUri, holder.mPhotoImageView);
        }
    }
    
    /**
     * Dispatches on msg.what, using the same codes passed to callHttpRequest. In the reply cases
     * msg.obj holds the response bytes, decoded with the platform charset. Returns false in every
     * case.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        JSONArray userArray;
        JSONObject object;
        switch (msg.what)
        {
            // search results
            case 536870912:
                // Results are appended to mZenteFenList, which startZenteFenSearch emptied before
                // the request.
                String result = new String((byte[])msg.obj);
                try
                {
                    // If the reply is not a JSON array, this throws, the list stays empty, and the
                    // raw reply text goes to the empty-list adapter below.
                    userArray = new JSONArray(result);
                    
                    for (int i = 0; i < userArray.length(); i++)
                    {
                        object = userArray.optJSONObject(i);
                        
                        // An entry is skipped when it is not an object or lacks userid or
                        // nickname. Other missing fields take org.json defaults: 0 for fid and the
                        // flags, and an empty string for the photo and item URIs.
                        if (object == null)
                        {
                            continue;
                        }
                        
                        final String userid = object.optString("userid", null);
                        if (userid == null)
                        {
                            continue;
                        }
                        
                        final String nickname = object.optString("nickname", null);
                        if (nickname == null)
                        {
                            continue;
                        }
                        
                        long fid = object.optLong("fid");
                        String photoUri = object.optString("H");
                        String itemUri = object.optString("C");
                        // Any nonzero value counts as true. A missing key reads as 0, so it counts
                        // as false.
                        boolean isfriend = object.optInt("isfriend") == 0 ? false : true;
                        boolean isHate = object.optInt("ishate") == 0 ? false : true;
                        UserParam param = new UserParam();
                        param.mFid = fid;
                        param.mAccount = userid;
                        param.mNickname = nickname;
                        param.mPhotoUri = photoUri;
                        param.mItemUri = itemUri;
                        param.mIsFriend = isfriend;
                        param.mIsHate = isHate;
                        
                        mZenteFenList.add(param);
                    }
                }
                catch (JSONException e)
                {
                }

                mZenteFenListView.setAdapter(null);
                // When no row was parsed, the ListView gets an EmptyFriendListAdapter built from
                // the raw reply text instead of the row adapter.
                if (mZenteFenList.size() == 0)
                {
                    mZenteFenListView.setAdapter(new EmptyFriendListAdapter(getActivity(), result));
                }
                else
                {
                    mZenteFenListView.setAdapter(mZenteFenListAdapter);
                    mZenteFenListAdapter.notifyDataSetChanged();
                }
                dismissProgressDialog();
                // Reached whether parsing succeeded or failed, so keyboard searches are enabled
                // again after every search reply.
                mLoading = false;
                break;
                
            // refresh list
            case 536870913:
                // Redraws rows from the current list without sending a request.
                mZenteFenListAdapter.notifyDataSetChanged();
                break;
                
            // invite result
            case 536870914 :
            {
                // Alert with a single OK button that only closes it.
                final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
                ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ad.dismiss();
                    }
                });

                result = new String((byte[])msg.obj);
                // An empty reply counts as success. Any other text is shown as the title exactly
                // as received, and the row stays as it was.
                if (!result.equals(""))
                {
                    ad.setTitle(result);
                }
                else
                {
                    ad.setTitle(getString(R.string.gamecenter_friendlist_invite_sent));
                    // Marking the clicked row invited makes updateView hide its buttons and show
                    // the invited label.
                    UserParam param = (UserParam)mZenteFenListAdapter.getItem(mClickedPosition);
                    param.mIsInvited = true;
                    mZenteFenListAdapter.notifyDataSetChanged();
                }
                ad.show();
                break;
            }
                
            // block result
            case 536870915 :
            {
                // Same rule as the invite reply: empty text means success, and anything else is
                // shown as the title.
                result = new String((byte[])msg.obj);
                final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
                ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ad.dismiss();
                    }
                });
                if (!result.equals(""))
                {
                    ad.setTitle(result);
                }
                else
                {
                    ad.setTitle(getString(R.string.gamecenter_friendlist_block_success));
                    UserParam param = (UserParam)mZenteFenListAdapter.getItem(mClickedPosition);
                    // With mIsHate set, updateView hides this row's buttons and shows the blocked
                    // label.
                    param.mIsHate = true;
                    mZenteFenListAdapter.notifyDataSetChanged();
                    
                    // Raises the static mRefresh flag on BlackListFragment, and only after a
                    // successful block.
                    BlackListFragment.mRefresh = true;
                }
                ad.show();
                break;
            }
                
            default:
                break;
        }
        return false;
    }
    
    /**
     * Search and unspecified actions, such as a hardware Enter key, start a search unless one is
     * already loading, and return true to consume the event. Every other case returns false,
     * leaving the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) && !mLoading)
        {
            mLoading = true;
            startZenteFenSearch();
            return true;
        }
        else
        {
            return false;
        }
    }
}
