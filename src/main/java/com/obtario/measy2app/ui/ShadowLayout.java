/*
 * LinearLayout that paints, beneath its children, a white card with a gray drop shadow and darker
 * lines along the top and left edges.
 */
package com.obtario.measy2app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

public final class ShadowLayout extends LinearLayout {
	
	public ShadowLayout(Context context)
    {
        super(context);
    }

    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(5F, 4F, 3F, Color.parseColor("#8E8E8E"));
        // The rectangle stops 5 pixels short of the right and bottom edges, so the shadow (offset
        // 4 right and 3 down, with a 5-pixel blur) falls inside the view.
        canvas.drawRect(0.0F, 0.0F, getWidth() - 5, getHeight() - 5, paint);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#ADADAD"));
        canvas.drawLine(0.0F, 0.0F, getWidth() - 5, 0.0F, linePaint);
        canvas.drawLine(0.0F, 0.0F, 0.0F, getHeight() - 5, linePaint);
    }
}
