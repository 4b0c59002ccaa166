package com.zentefen.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A GestureDetector for rows of a list: each callback gets the row that was touched.
 */
public class GGGestureDetector {

    public interface OnGestureListener {
        public boolean onDown(View v, MotionEvent e);

        public void onShowPress(View v, MotionEvent e);

        public boolean onSingleTapUp(View v, MotionEvent e);

        public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public void onLongPress(View v, MotionEvent e);

        public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final GestureDetector mDetector;
    // the row of the gesture; kept after the call, since long press and show press come later
    private View mView;

    public GGGestureDetector(Context context, final OnGestureListener listener) {
        mDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(mView, e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress(mView, e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(mView, e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(mView, e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(mView, e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(mView, e1, e2, velocityX, velocityY);
            }
        });
    }

    public boolean onTouchEvent(View v, MotionEvent e) {
        mView = v;
        return mDetector.onTouchEvent(e);
    }
}
