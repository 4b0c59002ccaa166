/*
 * A GridView that draws a divider drawable in the gap below its rows and makes room for it by
 * adding the divider height to the vertical spacing it passes to GridView. setDivider,
 * setDividerHeight and setVerticalSpacing each give the base class the sum of the divider height
 * and the caller's own spacing, so neither setting overwrites the other. dispatchDraw paints the
 * dividers first and then lets GridView draw the children over them. Divider bounds are built in a
 * scratch Rect taken from GridView by reflection, or a new Rect if that fails.
 */
package com.zentefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;

public class GGGridView extends GridView {
    /**
     * The spacing the caller asked for, without the divider; the setters below pass this plus
     * mDividerHeight to GridView.
     */
    private int mVerticalSpacing_;
    private int mDividerHeight;
    private Drawable mDivider;
    /**
     * True only when the divider is a ColorDrawable; it makes drawDivider clip the canvas to the
     * divider bounds.
     */
    private boolean mClipDivider;

    /**
     * Handle to GridView's private scratch Rect; null when the reflective lookup failed.
     */
    private Field mTempRectField;

    public GGGridView(Context context) {
        super(context);
        initialize();
    }

    public GGGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GGGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Runs after the base constructor and resets all divider state; any exception from the
     * reflective lookup is swallowed so the view still builds.
     */
    private void initialize() {
        mVerticalSpacing_ = 0;
        mDividerHeight = 0;
        mDivider = null;
        mClipDivider = false;

        try {
            Class<?> clazz;

            // private mTempRect
            clazz = Class.forName("android.widget.GridView");
            // Reads GridView's private mTempRect by reflection; if the lookup fails the field
            // stays null and getTempRect returns a new Rect.
            mTempRectField = clazz.getDeclaredField("mTempRect");
            mTempRectField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public Drawable getDivider() {
        return mDivider;
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    /**
     * For example, height 2 and spacing 10 give GridView a spacing of 12, and the divider fills
     * the top 2 pixels of that gap.
     */
    public void setDividerHeight(int height) {
        mDividerHeight = height;

        super.setVerticalSpacing(mDividerHeight + mVerticalSpacing_);
    }

    /**
     * The height comes from the drawable, so this replaces any earlier setDividerHeight; call
     * setDividerHeight afterwards to override it.
     */
    public void setDivider(Drawable divider) {
        int height = 0;

        if (divider != null) {
            // A ColorDrawable's intrinsic height is -1: no height until setDividerHeight.
            height = Math.max(0, divider.getIntrinsicHeight());
            mClipDivider = divider instanceof ColorDrawable;
        } else {
          mClipDivider = false;
        }

        mDivider = divider;

        setDividerHeight(height);
    }

    /**
     * Keeps the caller's spacing apart from the divider height so a later divider change can
     * re-add it.
     */
    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing_ = verticalSpacing;

        super.setVerticalSpacing(mDividerHeight + mVerticalSpacing_);
    }

    /**
     * Returns only the caller's spacing, not the divider height added on top.
     */
    public int getVerticalSpacing_() {
        return mVerticalSpacing_;
    }

    /**
     * Reusing the view's own Rect avoids an allocation on every draw; a null field handle throws
     * inside the try and also falls back to a new Rect.
     */
    private Rect getTempRect() {
        Rect tempRect = null;

        try {
            tempRect = (Rect) mTempRectField.get(this);
        } catch (Exception e) {

        }

        return tempRect != null ? tempRect : new Rect();
    }

    private void drawDivider(Canvas canvas, Rect bounds, int childIndex) {
        final Drawable divider = mDivider;
        final boolean clipDivider = mClipDivider;

        // Clipped dividers (a ColorDrawable, which fills only its bounds) are also masked by the
        // canvas clip; save and restore must stay paired.
        divider.setBounds(bounds);
        if (clipDivider) {
            canvas.save();
            canvas.clipRect(bounds);
        }

        divider.draw(canvas);

        if ( clipDivider ) {
            canvas.restore();
        }
    }

    /**
     * Dividers are drawn before the children, so a child that overlaps the gap paints over them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int dividerHeight = mDividerHeight;

        if ((dividerHeight > 0) && (mDivider != null)) {
            final Rect bounds = getTempRect();

            bounds.left = getPaddingLeft();
            // Bounds span the inner width in view-local coordinates; each child of a row gets the
            // same full-width strip, so a row with several columns paints it several times.
            bounds.right = getRight() - getLeft() - getPaddingRight();

            final int count = getChildCount();
            final int first = getFirstVisiblePosition();
            // Positions from the first one of the last row on are skipped, so no divider follows
            // the last row; with 5 items in 2 columns, positions 0 to 3 get one.
            final int lastExcluding = (getAdapter().getCount() - 1) / getNumColumns() * getNumColumns();

            // Top-down layout: the divider goes under each child whose bottom lies above the
            // bottom padding, so a child reaching into that padding gets none.
            if (!isStackFromBottom()) {
                final int listBottom = getBottom() - getTop() - getListPaddingBottom();
                for (int i = 0; i < count; i++) {
                    // first + i is the child's adapter position, which is what lastExcluding is
                    // compared against.
                    if (((first + i) >= 0) && ((first + i) < lastExcluding)) {
                        final View child = getChildAt(i);
                        final int bottom = child.getBottom();
                        if (bottom < listBottom) {
                            bounds.top = bottom;
                            bounds.bottom = bottom + dividerHeight;

                            drawDivider(canvas, bounds, i);
                        }
                    }
                }
            } else {
                // Bottom-up layout: the divider goes above each child instead, e.g. a child top of
                // 100 with height 4 gives bounds 96 to 100.
                final int listTop = getListPaddingTop();

                for (int i = 0; i < count; i++) {
                    if (((first + i) >= 0) && ((first + i) < lastExcluding)) {
                        final View child = getChildAt(i);
                        final int top = child.getTop();
                        // A child already touching the top padding has no gap above it and gets no
                        // divider.
                        if (top > listTop) {
                            bounds.top = top - dividerHeight;
                            bounds.bottom = top;

                            drawDivider(canvas, bounds, i - 1);
                        }
                    }
                }
            }
        }
        super.dispatchDraw(canvas);
    }

}
