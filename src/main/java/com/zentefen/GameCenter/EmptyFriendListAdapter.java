package com.zentefen.GameCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The one row of an empty list: a text, not selectable.
 */
public class EmptyFriendListAdapter extends BaseAdapter {

    private final Context mContext;
    private final String mText;

    public EmptyFriendListAdapter(Context context, String text) {
        mContext = context;
        mText = text;
    }

    @Override
    public int getCount() {
        // Always exactly one row, whatever the text.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return mText;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, the row can never be selected or clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time. The layout's root must be
        // a TextView or the cast fails.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.zentefen_gamecenter_zentefen_empty_view, parent, false);
        view.setText(mText);
        return view;
    }
}
