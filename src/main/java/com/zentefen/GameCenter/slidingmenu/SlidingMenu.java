package com.zentefen.GameCenter.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content: open, the content moves aside by the menu's width and shows the menu
 * at its left; closed, the content covers it. Only toggle / showMenu / showContent move it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Draws on the menu's canvas while the menu is drawn, given how far it is open (0 to 1).
	 */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindOffset = 0;
	private int mBehindWidth = -1;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mBehindScrollScale = 0;
	private float mFadeDegree = 0;
	private CanvasTransformer mTransformer;
	private boolean mMenuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	/** The content, above the menu. */
	public void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The menu, behind the content. */
	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The menu is on the left (LEFT). */
	public void setMode(int mode) {
	}

	/** No swipe moves the menu (TOUCHMODE_NONE): only toggle, showMenu and showContent do. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = -1;
		requestLayout();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.setVisibility(View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	private int getBehindWidth() {
		return mBehindWidth >= 0 ? mBehindWidth : Math.max(0, getWidth() - mBehindOffset);
	}

	private float getPercentOpen() {
		return mMenuShowing ? 1 : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int behindWidth = mBehindWidth >= 0 ? mBehindWidth : Math.max(0, width - mBehindOffset);
		mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top;
		int behindWidth = getBehindWidth();
		// the menu scrolls in slower than the content moves (parallax)
		int behindLeft = (int) (-behindWidth * mBehindScrollScale * (1 - getPercentOpen()));
		mBehind.layout(behindLeft, 0, behindLeft + behindWidth, height);
		int aboveLeft = mMenuShowing ? behindWidth : 0;
		mAbove.layout(aboveLeft, 0, aboveLeft + (right - left), height);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mBehind) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		if (mTransformer != null) {
			mTransformer.transformCanvas(canvas, getPercentOpen());
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// the closed menu is dimmed
		int fade = (int) (mFadeDegree * (1 - getPercentOpen()) * 255);
		if (fade > 0 && mBehind.getVisibility() == View.VISIBLE) {
			canvas.drawARGB(fade, 0, 0, 0);
		}
		return more;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mShadowWidth > 0 && mMenuShowing) {
			int left = mAbove.getLeft();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/**
	 * While the menu is open, a touch on the content closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mMenuShowing && event.getX() >= mAbove.getLeft();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMenuShowing && event.getAction() == MotionEvent.ACTION_UP && event.getX() >= mAbove.getLeft()) {
			showContent();
		}
		return mMenuShowing;
	}
}
