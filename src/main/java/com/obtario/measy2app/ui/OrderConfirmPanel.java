package com.obtario.measy2app.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtario.measy2app.util.DrawableLoader;

public final class OrderConfirmPanel extends ScreenPage
{

    private Context context;
    private LinearLayout titleBar;
    private LinearLayout infoLayout;
    private LinearLayout bodyLayout;
    private LinearLayout spacerLayout;
    private LinearLayout buttonRow;
    private LinearLayout extraButtonRow;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;
    public Button actionButton;
    private final int titleHeight;
    private final int infoHeight;
    private final int buttonRowHeight;
    private final int bodyHeight;
    private final int spacerHeight;

    public OrderConfirmPanel(Context context1)
    {
        super(context1);
        titleBar = null;
        infoLayout = null;
        bodyLayout = null;
        spacerLayout = null;
        buttonRow = null;
        extraButtonRow = null;
        titleHeight = percentToPixels(15F);
        infoHeight = percentToPixels(35F);
        buttonRowHeight = percentToPixels(35F);
        bodyHeight = percentToPixels(70F);
        spacerHeight = percentToPixels(10F);
        context = context1;
    }

    public final void setTitle(String s)
    {
        titleBar = new LinearLayout(context);
        titleBar.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "bar_topblue.png", density));
        titleView = new TextView(context);
        titleView.setTextColor(-1);
        titleView.setTextSize(2, 25F);
        titleView.setText(s);
        titleBar.addView(titleView);
        titleBar.setGravity(17);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, titleHeight);
        addContent(titleBar, layoutparams);
    }

    public final void setShopInfo(String shopName, String goodsName, double amount)
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, infoHeight);
        layoutparams.setMargins(toPixels(10), toPixels(5), toPixels(10), toPixels(5));
        infoLayout = new ShadowLayout(context);
        infoLayout.setOrientation(1);
        infoLayout.setBackgroundColor(0);
        infoLayout.setGravity(17);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, 0, 1.0F);
        ImageView imageview = new ImageView(context);
        imageview.setImageDrawable(DrawableLoader.loadAppIcon(context));
        imageview.setPadding(0, 2, 0, 0);
        infoLayout.addView(imageview, layoutparams1);
        TextView textview = new TextView(context);
        textview.setGravity(16);
        textview.setTextColor(-16777216);
        textview.setTextSize(2, 18F);
        textview.setText((new StringBuilder()).append("\u5546\u5BB6\uFF1A").append(shopName).toString());
        textview.setGravity(17);
        infoLayout.addView(textview, layoutparams1);
        TextView textview1 = new TextView(context);
        textview1.setGravity(16);
        textview1.setTextColor(-16777216);
        textview1.setTextSize(2, 18F);
        textview1.setText((new StringBuilder()).append("\u5546\u54C1\uFF1A").append(goodsName).toString());
        textview1.setGravity(17);
        infoLayout.addView(textview1, layoutparams1);
        TextView textview2 = new TextView(context);
        textview2.setGravity(16);
        textview2.setTextColor(-16777216);
        textview2.setTextSize(2, 18F);
        textview2.setText((new StringBuilder()).append("\u91D1\u984D\uFF1A").append(amount).toString());
        textview2.setGravity(17);
        infoLayout.addView(textview2, layoutparams1);
        infoLayout.setGravity(17);
        addContent(infoLayout, layoutparams);
    }

    public final void setMessage(String message)
    {
    	messageView.setText(message);
    }

    public final void buildBody()
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, 0, 2.0F);
        layoutparams.setMargins(toPixels(10), 0, toPixels(10), 0);
        bodyLayout = new ShadowLayout(context);
        bodyLayout.setBackgroundColor(-1);
        bodyLayout.setOrientation(1);
        bodyLayout.setGravity(16);
        messageView = new TextView(context);
        messageView.setTextColor(-16777216);
        messageView.setTextSize(2, 19F);
        messageView.setGravity(16);
        bodyLayout.addView(messageView, layoutparams);
    }

    public final void addButtons()
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, 0, 1.0F);
        layoutparams.setMargins(toPixels(10), 0, toPixels(10), 0);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(0);
        buttonRow.setGravity(16);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(0, -2, 1.0F);
        cancelButton = new Button(context);
        cancelButton.setTextColor(-1);
        cancelButton.setTextSize(2, 18F);
        cancelButton.setText("\u53D6\u6D88");
        cancelButton.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "cancel.png", density));
        buttonRow.addView(cancelButton, layoutparams1);
        confirmButton = new Button(context);
        confirmButton.setTextColor(-1);
        confirmButton.setTextSize(2, 18F);
        confirmButton.setText("\u7E7C\u7E8C");
        confirmButton.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "confirm.png", density));
        buttonRow.addView(confirmButton, layoutparams1);
        bodyLayout.addView(buttonRow, layoutparams);
    }

    public final void addBody()
    {
    	android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, buttonRowHeight);
        layoutparams.setMargins(toPixels(10), 0, toPixels(10), toPixels(10));
        addContent(bodyLayout, layoutparams);
        addSpacer();
    }

    public final void addTallBody()
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, bodyHeight);
        layoutparams.setMargins(toPixels(10), 0, toPixels(10), toPixels(10));
        addContent(bodyLayout, layoutparams);
        addSpacer();
    }

    private void addSpacer()
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, spacerHeight);
        spacerLayout = new LinearLayout(context);
        spacerLayout.setOrientation(0);
        spacerLayout.setGravity(17);
        addContent(spacerLayout, layoutparams);
    }

    public final void setCancelButton(String s, android.view.View.OnClickListener onclicklistener)
    {
        cancelButton.setText(s);
        cancelButton.setOnClickListener(onclicklistener);
    }

    public final void setConfirmButton(String s, android.view.View.OnClickListener onclicklistener)
    {
        confirmButton.setText(s);
        confirmButton.setOnClickListener(onclicklistener);
    }

    public final void addActionButton(String s, android.view.View.OnClickListener onclicklistener)
    {
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, 0, 1.0F);
        layoutparams.setMargins(toPixels(10), 0, toPixels(10), 0);
        extraButtonRow = new LinearLayout(context);
        extraButtonRow.setOrientation(0);
        extraButtonRow.setGravity(17);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(0, -2, 1.0F);
        actionButton = new Button(context);
        actionButton.setText(s);
        actionButton.setTextColor(-1);
        actionButton.setTextSize(2, 18F);
        actionButton.setOnClickListener(onclicklistener);
        actionButton.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "confirm.png", density));
        actionButton.setVisibility(8);
        extraButtonRow.addView(actionButton, layoutparams1);
        bodyLayout.addView(extraButtonRow, layoutparams);
    }
}
