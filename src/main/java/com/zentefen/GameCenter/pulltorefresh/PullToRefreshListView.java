package com.zentefen.GameCenter.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not passed on, so XML attributes on this view do not reach the list.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// Ready when the first row is at the top and not scrolled under the top padding. A list
		// with no rows counts as ready.
		return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
