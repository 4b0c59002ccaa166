/*
 * A LinearLayout base class that measures the screen's longer side minus the status bar height as
 * usableSize. It also gives subclasses helpers to convert dp to pixels, shrink sizes for the
 * "SMALL" font setting and take a percentage of a pixel length. The constructor needs an Activity
 * context.
 */
package com.peltarel.iap.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class ScaledLinearLayout extends LinearLayout {
    /**
     * Uses the longer side, so portrait and landscape give the same value: a 1080×1920 screen with
     * a 75 px status bar gives 1845.
     */
    public int usableSize;
    private int sizeOffset = -2;
    /**
     * Field initializers run after super(context) returns, so getResources() is available here and
     * density is set before the constructor body.
     */
    float density = getResources().getDisplayMetrics().density;

    public ScaledLinearLayout(Context context) {
        super(context);
        Activity activity = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        try {
            // Reads the internal status_bar_height resource id by reflection. On a failure the
            // whole screen's length is used.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            // The field holds the resource id as an int; it is read through its string form and
            // resolved to a pixel size below.
            int statusBarId = Integer.parseInt(field.get(dimens).toString());
            int statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarId);
            if (width > height) {
                this.usableSize = width - statusBarHeight;
            } else {
                this.usableSize = height - statusBarHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without the status bar height, the whole longer side is used, for example 1920.
            this.usableSize = (width > height) ? width : height;
        }
    }

    /**
     * Converts dp to pixels with rounding and then subtracts 2. For example, 10 at density 2.0
     * gives 18.
     */
    public final int toPixels(int dp) {
        return ((int) (dp * density + 0.5f)) + sizeOffset;
    }

    public final int scaleForSize(String size, int pixel) {
        // Only the exact string "SMALL" subtracts 2, so ("SMALL", 17) gives 15 and any other size
        // gives 17.
        return size.equals("SMALL") ? pixel + sizeOffset : pixel;
    }

    public static int percentOf(float percent, int pixel) {
        // The result is truncated toward zero: percentOf(10, 1845) gives 184.
        return (int) (pixel * (percent / 100));
    }
}
