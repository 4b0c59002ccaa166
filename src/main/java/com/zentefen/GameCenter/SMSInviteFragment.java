/*
 * Lists the device's contacts that have mobile numbers, lets the user tick some of them, and opens
 * the SMS composer addressed to every ticked number with the invite text. onActivityCreated wires
 * up the views and starts LoadContactListTask, which runs refreshContactList off the UI thread and
 * swaps the result into mContactList for ContactListAdapter. Each cell's checkbox reports to
 * onCheckedChanged, which keeps mSMSList in step with the ticks and enables the invite button only
 * while that list is not empty. The button joins the ticked numbers into one smsto: URI and posts
 * it through mHandler, and handleMessage launches the SENDTO intent.
 */
package com.zentefen.GameCenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

// fragment - for invite sms to friend
public class SMSInviteFragment extends AbstractGameCenterFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Columns read from the contacts table: the row id, which keys the phone query, and the flag
     * that lets contacts without a number be skipped.
     */
    private static final String[] CONTACT_PROJECTION = new String[] {
        Contacts._ID, 
        Contacts.HAS_PHONE_NUMBER 
    };
    
    /**
     * Columns of each phone row: DATA1 holds the number and DATA2 its type, which
     * refreshContactList compares against TYPE_MOBILE.
     */
    private static final String[] PHONE_PROJECTION = new String[] {
        Phone.DISPLAY_NAME,
        Phone.PHOTO_ID,
        Phone.DATA1,
        Phone.DATA2
    };
        
    /**
     * The what code that the invite button's message carries and that handleMessage dispatches on.
     */
    private static final int GAMECENTER_MSG_CONTACT_SEND_SMS    = 1073741824;
    /**
     * Static, so the latest onCreate sets it for every instance; it separates recipient numbers in
     * the smsto: URI.
     */
    private static String PHONENUMBER_SEPARATOR = null;

    /**
     * The adapter's backing list; when a load finishes it is replaced as a whole on the UI thread
     * rather than filled in place.
     */
    private ArrayList<UserParam>    mContactList = null;
    /**
     * Contacts whose checkbox is ticked, in the order they were ticked; the invite URI lists their
     * numbers in this order.
     */
    private ArrayList<UserParam>    mSMSList = null;
    private ListView                mContactListView = null;
    private Button                  mContactInviteButton = null;
    
    private ContactListAdapter      mContactListAdapter = null;
    
    /**
     * Caches a cell's child views in the cell's tag so that recycled cells skip findViewById.
     */
    static private class ContactListCellViewHolder {
        public ImageView    mPhotoImageView = null;
        public TextView     mNicknameTextView = null;
        public CheckBox     mSelectedCheckBox = null;
    }
    private class ContactListAdapter extends BaseAdapter {
        public int getCount() {
            return mContactList.size();
        }
        
        public Object getItem(int position) {
            return mContactList.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactListCellViewHolder   holder = null;
            // A new cell gets the fragment as its checkbox listener once; recycled cells keep that
            // listener and only need rebinding.
            if (convertView == null) {
                LayoutInflater  li = getActivity().getLayoutInflater();
                
                convertView = li.inflate(R.layout.zentefen_gamecenter_contact_cell_layout, parent, false);
                
                holder = new ContactListCellViewHolder();
                holder.mPhotoImageView = (ImageView)(convertView.findViewById(R.id.zentefen_gamecenter_contact_cell_photo_imageview));
                holder.mNicknameTextView = (TextView)(convertView.findViewById(R.id.zentefen_gamecenter_contact_cell_nickname_textview));
                holder.mSelectedCheckBox = (CheckBox)(convertView.findViewById(R.id.zentefen_gamecenter_contact_cell_selected_checkbox));
                holder.mSelectedCheckBox.setOnCheckedChangeListener(SMSInviteFragment.this);
                
                convertView.setTag(holder);
            } else {
                holder = (ContactListCellViewHolder)convertView.getTag();
            }
            
            this.updateView(position, holder);
            
            return convertView;
        }
        
        private void updateView(int position, ContactListCellViewHolder holder) {
            final UserParam param = (UserParam)getItem(position);
            
            holder.mPhotoImageView.getDrawable().setCallback(null); // NOTE : avoid memory-leak
            
            // A missing photo URI, or any failure while opening or decoding it, falls back to the
            // default image.
            if(param.mPhotoUri != null) {
                try {
                    InputStream         is = getActivity().getContentResolver().openInputStream(Uri.parse(param.mPhotoUri));
                    Bitmap              b = BitmapFactory.decodeStream(is);
                    is.close();
                    
                    holder.mPhotoImageView.setImageBitmap(b);
                } catch(Exception ex) {
                    holder.mPhotoImageView.setImageResource(R.drawable.gc_default_image);
                }
            } else {
                holder.mPhotoImageView.setImageResource(R.drawable.gc_default_image);
            }
            holder.mNicknameTextView.setText(param.mNickname);
            // The tag must be set before setChecked: setChecked fires onCheckedChanged, which
            // reads the tag to find the item, so a recycled cell would otherwise write its check
            // state into the contact it showed before.
            holder.mSelectedCheckBox.setTag(position);
            // The checked state comes from mIsFriend, so ticks survive scrolling even though cells
            // are reused.
            holder.mSelectedCheckBox.setChecked(param.mIsFriend);
        }
    }

    private class LoadContactListTask extends AsyncTask<Void, Void, ArrayList<UserParam>> {
        @Override
        protected void onPreExecute() {
            // show progress while loading the contact-list
            showProgressDialog();
        }
        
        @Override
        protected ArrayList<UserParam> doInBackground(Void... params) {
            // The contacts are read into a new list here; the adapter's list is swapped for it on
            // the UI thread, right before notifyDataSetChanged.
            return refreshContactList();
        }
        
        @Override
        protected void onPostExecute(ArrayList<UserParam> result) {
            // refresh contact-list
            if (isAdded()) {
                // The list swap is skipped when the fragment was detached during the load, but the
                // progress dialog is dismissed either way.
                mContactList = result;
                mContactListAdapter.notifyDataSetChanged();
            }
            
            // hide progress
            dismissProgressDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initialize
        String phone_build = android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        // Lower-casing with Locale.ENGLISH keeps the match independent of the device locale. For
        // example, a manufacturer of "Samsung" yields ",", and a maker that is neither Samsung nor
        // Sony yields ";".
        if (phone_build.contains("samsung") || phone_build.contains("sony")) {
            PHONENUMBER_SEPARATOR = ",";
        } else {
            PHONENUMBER_SEPARATOR = ";";
        }
        mContactList = new ArrayList<UserParam>();
        mSMSList = new ArrayList<UserParam>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // container.
        View    rootView = inflater.inflate(R.layout.zentefen_gamecenter_invite_contact_layout, null);
        
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // getView() is available here because onCreateView has already returned the root view.
        mContactListView = (ListView)(getView().findViewById(R.id.zentefen_gamecenter_invite_contact_listview));
        
        mContactInviteButton = (Button)(getView().findViewById(R.id.zentefen_gamecenter_invite_contact_border_invite_button));
        mContactInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send sms to the selected contacts
                int smsCount = mSMSList.size();
                if(smsCount > 0) {
                    // Builds one URI for all recipients: with two ticked numbers A and B and
                    // separator ";" it becomes smsto:A;B.
                    StringBuilder sb = new StringBuilder("smsto:");
                    sb.append(mSMSList.get(0).mAccount);
                    for(int i = 1; i < smsCount; i++) {
                        sb.append(PHONENUMBER_SEPARATOR + mSMSList.get(i).mAccount);
                    }
                    // The URI is handed to mHandler as a message instead of starting the activity
                    // here.
                    mHandler.obtainMessage(GAMECENTER_MSG_CONTACT_SEND_SMS, Uri.parse(sb.toString())).sendToTarget();
                }
            }
        });
        // Starts disabled; onCheckedChanged enables it once a contact is ticked.
        mContactInviteButton.setEnabled(false);
        // a recreated view lists the contacts unchecked, so nobody is selected
        mSMSList.clear();

        mContactListAdapter = new ContactListAdapter();
        // Until the load task replaces it, the adapter shows whatever mContactList currently
        // holds.
        mContactListView.setAdapter(mContactListAdapter);
        
        // refresh contact-list
        new LoadContactListTask().execute();
    }
    
    /**
     * Runs on LoadContactListTask's background thread and writes no field, returning a fresh list;
     * a null contacts cursor yields an empty list.
     */
    private ArrayList<UserParam> refreshContactList() {
        // the list view's context, which stays when the fragment is detached meanwhile
        ContentResolver  cr = mContactListView.getContext().getContentResolver();
        Cursor           cursor = cr.query(Contacts.CONTENT_URI, 
                                CONTACT_PROJECTION, 
                                null, 
                                null, 
                                null);
        // Placeholder in the phone query, so the contact id is passed as a selection argument.
        final String QUESTION_MARK = "?";
        
        // a new contact-list, in place of the previous one
        ArrayList<UserParam> contactList = new ArrayList<UserParam>();
                                
        if (cursor != null) {
            while(cursor.moveToNext()) {
                // An exception for one contact is swallowed and skips only that contact's
                // remaining numbers; the loop carries on with the next contact.
                try {
                    long id = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
                    int has_phone = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
                    if (has_phone > 0) {
                        final Cursor    c = cr.query(
                            Phone.CONTENT_URI,
                            PHONE_PROJECTION,
                            Phone.CONTACT_ID + "=" + QUESTION_MARK,
                            new String[] { String.valueOf(id) }, 
                            null);
                        // Only mobile-type numbers are kept, and each becomes its own entry, so a
                        // contact with two mobile numbers is listed twice under the same name.
                        while(c.moveToNext()) {
                            int type = c.getInt(c.getColumnIndex(Phone.DATA2));
                            if (type == Phone.TYPE_MOBILE) {
                                final String    display_name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                                final String    phone_number = c.getString(c.getColumnIndex(Phone.DATA1));
                                final int       photo_id = c.getInt(c.getColumnIndex(Phone.PHOTO_ID));
                                
                                UserParam   param = new UserParam();
                                
                                param.mAccount = phone_number;
                                param.mNickname = display_name;
                                // A photo id of 0 leaves the URI null, which makes the cell show
                                // the default image; otherwise the id is appended to the Data
                                // content URI, so id 42 gives that URI followed by /42.
                                param.mPhotoUri = (photo_id == 0) ? null : ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id).toString();
                                
                                contactList.add(param);
                            }
                        }
                        c.close();
                    }
                } catch(Exception ex) {
                    // just ignore exception
                }
            }
            cursor.close();
        }        
        return contactList;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first.
        displayActionbar(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        case GAMECENTER_MSG_CONTACT_SEND_SMS:
        {
            final Uri   uri = (Uri)msg.obj;
            // The body text comes from GameCenterActivity.mMyParam.mSMS; the recipients are the
            // numbers encoded in the URI.
            startActivity(new Intent(Intent.ACTION_SENDTO, uri)
                .putExtra("sms_body", GameCenterActivity.mMyParam.mSMS)
                .putExtra("compose_mode", true));
            break;
        }
        default:
            // do nothing
            break;
        }
        
        // Reports every message as handled, including what codes this switch ignores.
        return true;
    }
    
    // callback of the checkboxes in mContactListAdapter's cells
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the cell's current position, set in updateView before the check state is
        // applied.
        int position = (Integer)(buttonView.getTag());
        
        try {
            UserParam           param = (UserParam)mContactListAdapter.getItem(position);
        
            param.mIsFriend = isChecked;
            if(param.mIsFriend) {
                // The contains check matters because updateView's setChecked fires this callback
                // again on rebinding, and a ticked contact would otherwise be added again each
                // time its cell is redrawn.
                if(!mSMSList.contains(param)) {
                    mSMSList.add(param);
                }
            } else {
                mSMSList.remove(param);
            }
            
            // update invite button
            mContactInviteButton.setEnabled(mSMSList.size() > 0);
        } catch(ArrayIndexOutOfBoundsException ex) {
            // just ignore exception
        }
    }
}
