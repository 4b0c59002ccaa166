package com.obtario.measy2app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
        Activity activity = (Activity)context;       
        android.util.DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int k = displaymetrics.widthPixels;
        int i = displaymetrics.heightPixels;
        try
        {
            // status bar height is read from the internal dimension resources
            Class class1 = Class.forName("com.android.internal.R$dimen");
            Object obj = class1.newInstance();
            String s = class1.getField("status_bar_height").get(obj).toString();
            int j = Integer.parseInt(s);
            int l = activity.getResources().getDimensionPixelSize(j);
            if(k > i)
                contentHeight = k - l;
            else
                contentHeight = i - l;
            (new StringBuilder(String.valueOf(contentHeight))).toString();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // without the status bar's height, the whole screen's length
            contentHeight = (k > i) ? k : i;
        }
        density = context.getResources().getDisplayMetrics().density;
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -1);
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.parseColor("#EEECE7"));
        scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.addView(contentLayout, layoutparams);
    }

    public final int toPixels(int i)
    {
        return (int)(density * (float)i);
    }

    public final void setVertical()
    {
        contentLayout.setOrientation(1);
    }

    public final void addContent(View view, ViewGroup.LayoutParams layoutparams)
    {
        contentLayout.addView(view, layoutparams);
    }

    public static ViewGroup.LayoutParams matchParentParams()
    {
        return new android.widget.FrameLayout.LayoutParams(-1, -1);
    }

    public final int percentToPixels(float percent)
    {
        return (int)(float)(percent / 100F * (float)contentHeight);
    }
}
