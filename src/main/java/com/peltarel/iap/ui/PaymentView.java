/*
 * Builds the payment screen as a vertical stack of a header, a content area and a footer, sized at
 * 10%, 72% and 18% of usableSize from ScaledLinearLayout. The content is a LoginView when the
 * session state is 1 and a ServiceStatusView otherwise. The fontSize string "SMALL" shrinks the
 * text sizes and highlights the small button; any other value highlights the large one. Callers
 * attach click handlers to the two size buttons and may wrap the view in a ScrollView.
 */
package com.peltarel.iap.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltarel.iap.core.AuthSession;
import com.peltarel.iap.helper.ImageLoader;

public final class PaymentView extends ScaledLinearLayout {
    private Button smallButton;
    private Button largeButton;
    private LinearLayout contentView;
    private Context context;

    public PaymentView(Context context, String fontSize, AuthSession authSession) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // set header
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        // With a usableSize of 1800, the header gets 180 px, the content 1296 px and the footer
        // 324 px, which adds up to the full 1800.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, percentOf(10, usableSize));
        // Background images are scaled by the display density, and ImageLoader returns null on
        // failure, which leaves the view with no background.
        header.setBackgroundDrawable(ImageLoader.loadDrawable(context, "bg_header.jpg", this.density));
        TextView titleLabel = new TextView(context);
        titleLabel.setText("電信帳單付款");
        // scaleForSize gives 23 for "SMALL" and 25 for any other size.
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(fontSize, 25));
        titleLabel.setTextColor(Color.BLACK);
        titleLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.73f);
        header.addView(titleLabel, titleParams);

        //set content
        int statusType = authSession.state;
        // State 1 selects the login form. State 2 shows the success label, and any other state
        // shows the failure label, with the account label set to the session's msisdn in both
        // cases.
        if (statusType == 1) {
            contentView = new LoginView(context, fontSize);
        } else {
            contentView = new ServiceStatusView(context, fontSize, authSession);
            ((ServiceStatusView) contentView).rightLabel.setText("登入帳號：" + authSession.msisdn);
            if (statusType == 2) {
                ((ServiceStatusView) contentView).leftLabel.setText("登入成功");
            } else {
                ((ServiceStatusView) contentView).leftLabel.setText("登入失敗");
            }
        }
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, percentOf(72, usableSize));
        contentView.setBackgroundDrawable(ImageLoader.loadDrawable(context, "footer_sub_bg.jpg", this.density));

        //set footer
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, percentOf(18, usableSize));
        footer.setBackgroundDrawable(ImageLoader.loadDrawable(context, "footer_sub_bg.jpg", this.density));

        // footer content: button layout
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // At density 2.0, toPixels(5) is (int)(10.5) - 2 = 8.
        buttonLayoutParams.topMargin = toPixels(5);
        // footer content: small button
        smallButton = new Button(context);
        smallButton.setText("小");
        // getBackground() must return a drawable here, or this call throws.
        smallButton.getBackground().setAlpha(0); // remove default background
        smallButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(fontSize, 17));
        smallButton.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams smallButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        smallButtonParams.topMargin = toPixels(10);
        // footer content: large button
        largeButton = new Button(context);
        largeButton.setText("大");
        largeButton.getBackground().setAlpha(0); // remove default background
        largeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(fontSize, 17));
        largeButton.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams largeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        largeButtonParams.topMargin = toPixels(5);
        // At density 2.0 this left margin is 40 - 2 = 38 px.
        largeButtonParams.leftMargin = toPixels(20);
        // set button background
        BitmapDrawable btnOn = ImageLoader.loadDrawable(context, "btn_on_01.png", this.density);
        // Only "SMALL" gets the highlight on the small button; any other fontSize puts it on the
        // large button.
        if (fontSize.equals("SMALL")) {
            smallButton.setBackgroundDrawable(btnOn);
        } else {
            largeButton.setBackgroundDrawable(btnOn);
        }
        // footer content: copyright in footer
        TextView copyrightLabel = new TextView(context);
        copyrightLabel.setText("範例電信版權所有 Copyright ©2014");
        copyrightLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(fontSize, 17));
        copyrightLabel.setTextColor(Color.BLACK);
        copyrightLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams copyrightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        copyrightParams.rightMargin = toPixels(10);
        copyrightParams.leftMargin = toPixels(10);

        buttonLayout.addView(smallButton, smallButtonParams);
        buttonLayout.addView(largeButton, largeButtonParams);
        footer.addView(buttonLayout, buttonLayoutParams);
        footer.addView(copyrightLabel, copyrightParams);
        // dividerline
        ImageView dividerLine = new ImageView(context);
        dividerLine.setScaleType(ImageView.ScaleType.FIT_XY);
        dividerLine.setBackgroundDrawable(ImageLoader.loadDrawable(context, "divideline.png", this.density));
        LinearLayout.LayoutParams footerDividerLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerDividerLeft.leftMargin = toPixels(5);
        footerDividerLeft.rightMargin = toPixels(5);

        // Children are added last, in top-to-bottom order, with the layout params computed above.
        addView(header, headerParams);
        addView(contentView, contentParams);
        addView(footer, footerParams);
    }

    /**
     * Puts this view inside a new ScrollView that fills its parent and stretches the content to
     * the viewport. Calling it a second time fails, because a view that already has a parent can't
     * be added again.
     */
    public final ScrollView createScrollView() {
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        scrollView.addView(this);

        return scrollView;
    }

    /**
     * Both buttons are created in the constructor, so listeners can be set any time after
     * construction.
     */
    public final void setLargeButtonListener(View.OnClickListener l) {
        largeButton.setOnClickListener(l);
    }

    public final void setSmallButtonListener(View.OnClickListener l) {
        smallButton.setOnClickListener(l);
    }

    public final LinearLayout getContentView() {
        return contentView;
    }
}
