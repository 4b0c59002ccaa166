package com.zentefen.ToolBox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ZenteFenEditText extends EditText {

    private final static int DefaultDeleteIcon = android.R.drawable.ic_notification_clear_all;
    private boolean isClearTextEnabled;
    private boolean isClearTextIconVisible;
    private Drawable deleteIconDrawable;

    public ZenteFenEditText(Context context) {
        super(context);
        initializeView(context, null);
    }

    public ZenteFenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context, attrs);
    }

    public ZenteFenEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context, attrs);
    }

    private void initializeView(Context context, AttributeSet attrs) {
        Drawable df = context.getResources().getDrawable(DefaultDeleteIcon);
        boolean ict = false;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.com_zentefen_ToolBox_ZenteFenEditText);
            Drawable ddf = ta.getDrawable(R.styleable.com_zentefen_ToolBox_ZenteFenEditText_cleartextIconDrwable);
            if (ddf != null) {
                df.setCallback(null);
                df = ddf;
            }
            ict = ta.getBoolean(R.styleable.com_zentefen_ToolBox_ZenteFenEditText_cleartext, false);
            ta.recycle();
        }

        isClearTextIconVisible = false;
        isClearTextEnabled = ict;
        deleteIconDrawable = df;

        setBackgroundResource(R.drawable.zentefen_edittext_background);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void setIsClearTextIconVisible(boolean f) {
        isClearTextIconVisible = f;

        Drawable[] dd = this.getCompoundDrawables();
        if (isClearTextIconVisible) {
            super.setCompoundDrawables(dd[0], dd[1], deleteIconDrawable, dd[3]);
        } else {
            super.setCompoundDrawables(dd[0], dd[1], null, dd[3]);
        }
    }

    public void setIsClearTextEnabled(boolean v) {
        isClearTextEnabled = v;
        setCompoundDrawables(null, null, null, null);
    }

    public boolean getIsClearTextEnabled() { return isClearTextEnabled;}

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable rr = right;
        if (isClearTextEnabled) {
            if (rr == null) {
                rr = deleteIconDrawable;
            }
            if (deleteIconDrawable != null) {
                deleteIconDrawable.setCallback(null);
            }
            deleteIconDrawable = rr;
            deleteIconDrawable.setBounds(0, 0, 32, 32);
            if (!isClearTextIconVisible) {
                rr = null;
            }
        }

        super.setCompoundDrawables(left, top, rr, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (this.isClearTextEnabled) {
            if (!isClearTextIconVisible && (getText().length() > 0)) {
                setIsClearTextIconVisible(true);
            } else
            if (isClearTextIconVisible && (getText().length() == 0)) {
                setIsClearTextIconVisible(false);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (this.isClearTextEnabled) {
            boolean visible = (getText().length() > 0) && focused;
            setIsClearTextIconVisible(visible);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isClearTextEnabled && (deleteIconDrawable != null)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                Rect bounds = new Rect(deleteIconDrawable.getBounds());
                bounds.left = this.getWidth() - bounds.width();
                bounds.right = this.getWidth();
                bounds.top = (this.getHeight() - bounds.height()) / 2;
                bounds.bottom = bounds.top + deleteIconDrawable.getBounds().height();

                if (bounds.contains(x, y)) {
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
