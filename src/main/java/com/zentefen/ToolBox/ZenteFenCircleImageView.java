/*
 * ImageView that can spin its image in whole steps. CircleAnimation rotates around the view's
 * center by 15 degrees per frame, 24 frames per one-second round, repeating forever with linear
 * timing. startAnimation attaches the animation; stopAnimation detaches it and resets it.
 */
package com.zentefen.ToolBox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class ZenteFenCircleImageView extends ImageView {

    private CircleAnimation mAnimation;

    public ZenteFenCircleImageView(Context context) {
        super(context);
        initialize();
    }

    public ZenteFenCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenteFenCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        mAnimation = new CircleAnimation();
        // One full 360 degree round per 1000 ms.
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
    }

    public void startAnimation() {
        setAnimation(mAnimation);
    }

    public void stopAnimation() {
        setAnimation(null);
        // The reset makes the next start begin again from frame zero.
        mAnimation.reset();
    }

    private static class CircleAnimation extends Animation {

        /**
         * 24 frames of 15 degrees make exactly 360 degrees per round.
         */
        private static final float NORMALIZED_TIME_PER_FRAME = 1f / 24;
        private static final int DEGREES_PER_FRAME = 15;
        private static final int FRAMES_PER_ROUND = 24;

        private float mPivotX;
        private float mPivotY;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Truncation snaps the rotation to 15 degree steps: interpolatedTime 0.3 gives 0.3 *
            // 24 = 7.2, frame 7, and 105 degrees.
            int frameCount = (int) (interpolatedTime / NORMALIZED_TIME_PER_FRAME);
            float degrees = frameCount * DEGREES_PER_FRAME;

            t.getMatrix().setRotate(degrees, mPivotX, mPivotY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is half the view's own width and height, its center.
            mPivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
            mPivotY = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, height, parentHeight);
        }
    }
}
