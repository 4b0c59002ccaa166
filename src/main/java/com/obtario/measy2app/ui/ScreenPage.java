/*
 * Base for full-screen pages: a LinearLayout wrapped in a ScrollView that fills the viewport, with
 * scrollView as the outermost view. The constructor records the screen density and a usable
 * height, which subclasses turn into pixel sizes through toPixels and percentToPixels. Views are
 * appended to the content layout in call order through addContent.
 */
package com.obtario.measy2app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScreenPage
{

    private LinearLayout contentLayout;
    public ScrollView scrollView;
    float density;
    public int contentHeight;

    public ScreenPage(Context context)
    {
        contentHeight = 0;
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        Activity activity = (Activity)context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        try
        {
            // status bar height is read from the internal dimension resources
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            String id = dimenClass.getField("status_bar_height").get(dimens).toString();
            int statusBarId = Integer.parseInt(id);
            int statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarId);
            // The longer screen side is used whichever way the device is held. For example,
            // 1080x1920 with a 75-pixel status bar gives 1845.
            if(width > height)
                contentHeight = width - statusBarHeight;
            else
                contentHeight = height - statusBarHeight;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // without the status bar's height, the whole screen's length
            contentHeight = (width > height) ? width : height;
        }
        density = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.parseColor("#EEECE7"));
        scrollView = new ScrollView(context);
        // Fill viewport stretches the content to at least the scroll view's height when the
        // content is shorter.
        scrollView.setFillViewport(true);
        scrollView.addView(contentLayout, layoutParams);
    }

    public final int toPixels(int dp)
    {
        // Converts dp to pixels and truncates: 10 dp gives 20 at density 2.0 and 15 at density
        // 1.5.
        return (int)(density * dp);
    }

    public final void setVertical()
    {
        // contentLayout is horizontal by default, so pages that stack rows need this call before
        // adding content.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public final void addContent(View view, ViewGroup.LayoutParams layoutParams)
    {
        contentLayout.addView(view, layoutParams);
    }

    public static ViewGroup.LayoutParams matchParentParams()
    {
        // FrameLayout params that fill the parent on both axes.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public final int percentToPixels(float percent)
    {
        // Truncates the result: 15 percent of 1845 is 276.75, returned as 276.
        return (int)(percent / 100F * contentHeight);
    }
}
