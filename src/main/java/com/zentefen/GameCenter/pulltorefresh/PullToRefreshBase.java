package com.zentefen.GameCenter.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentefen.GameCenter.R;

/**
 * A view that refreshes when pulled down from its top: past the threshold the header says to
 * release, and releasing there calls the listener once, until onRefreshComplete. The views that a
 * layout puts inside it go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The pull counts half the finger's travel: 96 px of movement is a pull of 48.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mThreshold;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private float mDownY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 48 dp. At density 2.0 that is 96 px, so with FRICTION the finger must move 192 px.
		mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setMinHeight(mThreshold);
		mHeader.setVisibility(View.GONE);
		// super.addView skips the redirect below. Index -1 appends, so the header sits above the
		// refreshable view.
		super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the refreshable view fill the space under the header.
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull starts a refresh. */
	protected abstract boolean isReadyForPull();

	protected T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// During the constructor mRefreshableView is still null, so the header and the view itself
		// land here. After that, layout children go into the refreshable view, which must then be
		// a ViewGroup.
		if (mRefreshableView != null && child != mHeader && child != mRefreshableView) {
			((ViewGroup) mRefreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Ends the refresh (harmless when none runs). */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches go to the child, so the list scrolls normally.
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if the view shows its top at the down event; -1 means not
				// tracking.
				mDownY = isReadyForPull() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a downward move takes over the gesture; upward moves stay with the child.
				return mDownY >= 0 && event.getY() > mDownY;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || mDownY < 0) {
			return false;
		}
		// A finger 100 px below the down point gives a pull of 50.
		float pulled = (event.getY() - mDownY) / FRICTION;
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The header hides again once the finger is back at or above the start.
				mHeader.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
				mHeader.setText(pulled >= mThreshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				// A cancel never refreshes, however far the pull went.
				if (pulled >= mThreshold && event.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					mHeader.setText(R.string.pull_to_refresh_refreshing_label);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					mHeader.setVisibility(View.GONE);
				}
				return true;
		}
		// Other actions in a tracked pull are consumed too.
		return true;
	}
}
