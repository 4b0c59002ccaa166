/*
 * A LinearLayout whose onDraw, after the default drawing, installs a new GradientDrawable as its
 * background: a white fill, a 3-pixel corner radius and a 1-pixel black stroke.
 */
package com.peltarel.iap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

public final class RoundedBorderLayout extends LinearLayout {
    public RoundedBorderLayout(Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GradientDrawable draw = new GradientDrawable();
        draw.setColor(Color.WHITE);
        draw.setCornerRadius(3);
        draw.setStroke(1, Color.BLACK);
        setBackgroundDrawable(draw);
    }
}
