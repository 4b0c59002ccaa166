/*
 * EditText with an optional clear button. When enabled, by the cleartext XML attribute or
 * setIsClearTextEnabled, a delete icon shows as the right compound drawable while there is text,
 * and a touch down on the icon's area empties the field. The overridden setCompoundDrawables
 * treats its right argument as the new icon and hides it unless isClearTextIconVisible is set,
 * while setIsClearTextIconVisible bypasses that override through super. onTextChanged and
 * onFocusChanged keep the icon's visibility matched to the text and to focus.
 */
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
        // The default icon is loaded first and replaced if the XML attribute names one.
        Drawable deleteIcon = context.getResources().getDrawable(DefaultDeleteIcon);
        boolean clearTextEnabled = false;

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.com_zentefen_ToolBox_ZenteFenEditText);
            Drawable customIcon = attributes.getDrawable(R.styleable.com_zentefen_ToolBox_ZenteFenEditText_cleartextIconDrwable);
            if (customIcon != null) {
                // The replaced default icon's callback is cleared so it no longer refers to a
                // view.
                deleteIcon.setCallback(null);
                deleteIcon = customIcon;
            }
            clearTextEnabled = attributes.getBoolean(R.styleable.com_zentefen_ToolBox_ZenteFenEditText_cleartext, false);
            attributes.recycle();
        }

        isClearTextIconVisible = false;
        isClearTextEnabled = clearTextEnabled;
        deleteIconDrawable = deleteIcon;

        setBackgroundResource(R.drawable.zentefen_edittext_background);
        // Goes through the override below: with clear text enabled, the null right argument
        // installs the delete icon, sized, but hidden.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Calls super directly so the right drawable is shown or removed without being stored as the
     * new icon.
     */
    private void setIsClearTextIconVisible(boolean visible) {
        isClearTextIconVisible = visible;

        // The array is ordered left, top, right, bottom; only index 2 is changed.
        Drawable[] drawables = this.getCompoundDrawables();
        if (isClearTextIconVisible) {
            super.setCompoundDrawables(drawables[0], drawables[1], deleteIconDrawable, drawables[3]);
        } else {
            super.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }
    }

    public void setIsClearTextEnabled(boolean enabled) {
        isClearTextEnabled = enabled;
        // Re-running the override with all nulls installs the hidden icon when enabling and
        // removes it when disabling; any other compound drawables are also cleared.
        setCompoundDrawables(null, null, null, null);
    }

    public boolean getIsClearTextEnabled() { return isClearTextEnabled;}

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A non-null right drawable becomes the new delete icon; null keeps the current one.
        Drawable rightDrawable = right;
        if (isClearTextEnabled) {
            if (rightDrawable == null) {
                rightDrawable = deleteIconDrawable;
            }
            if (deleteIconDrawable != null) {
                deleteIconDrawable.setCallback(null);
            }
            deleteIconDrawable = rightDrawable;
            // Bounds are fixed at 32 by 32 pixels whatever the icon's own size, and onTouchEvent
            // uses them for the hit area.
            deleteIconDrawable.setBounds(0, 0, 32, 32);
            if (!isClearTextIconVisible) {
                rightDrawable = null;
            }
        }

        super.setCompoundDrawables(left, top, rightDrawable, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (this.isClearTextEnabled) {
            // Shows the icon at the first character and hides it when the text is emptied; each
            // branch runs only on a change of state.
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
            // Losing focus always hides the icon; gaining focus shows it only when there is text.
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
                // The hit area is an icon-sized box at the right edge, centered vertically. For a
                // 400 by 100 view and a 32 by 32 icon it spans x 368 to 400 and y 34 to 66.
                bounds.left = this.getWidth() - bounds.width();
                bounds.right = this.getWidth();
                bounds.top = (this.getHeight() - bounds.height()) / 2;
                bounds.bottom = bounds.top + deleteIconDrawable.getBounds().height();

                if (bounds.contains(x, y)) {
                    setText("");
                }
            }
        }

        // The event is always passed on, so the usual cursor and focus handling still happens.
        return super.onTouchEvent(event);
    }
}
