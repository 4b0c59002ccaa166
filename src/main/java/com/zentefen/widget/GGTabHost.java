/*
 * A TabHost that animates tab changes: the outgoing content view runs the out animation before the
 * switch, and the new one runs the in animation after it. Either animation may be null to skip
 * that half.
 */
package com.zentefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

public class GGTabHost extends TabHost {
    private Animation mInAnimation;
    private Animation mOutAnimation;

    public GGTabHost(Context context) {
        super(context);

        initialize();
    }

    public GGTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        mInAnimation = null;
        mOutAnimation = null;
    }

    public void setInAnimation(Animation inAnimation) {
        mInAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        mOutAnimation = outAnimation;
    }

    @Override
    public void setCurrentTab(int newTab) {
        // Reselecting the current tab does nothing, so no animation plays.
        if (newTab == getCurrentTab()) {
            return;
        }

        View view = getCurrentView();

        if (view != null && (mOutAnimation != null)) {
            view.startAnimation(mOutAnimation);
        }

        // The current view is read before and after this call, since the switch replaces it.
        super.setCurrentTab(newTab);

        view = getCurrentView();

        if (view != null && (mInAnimation != null)) {
            view.startAnimation(mInAnimation);
        }
    }

}
