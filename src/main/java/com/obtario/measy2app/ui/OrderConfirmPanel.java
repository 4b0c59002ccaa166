/*
 * Builds a confirmation screen on top of ScreenPage: a title bar, a shop information card, and a
 * body card holding a message and button rows. These parts are stacked into the page's content
 * layout in the order they are added, which relies on setVertical for top-to-bottom stacking.
 * Heights are fixed fractions of the usable screen height, computed once in the constructor. The
 * body is assembled in bodyLayout before it is attached, so buildBody must run before setMessage,
 * addButtons and addActionButton, and addButtons before setCancelButton and setConfirmButton. Only
 * one of addBody or addTallBody may then attach it, because Android rejects adding a view that
 * already has a parent.
 */
package com.obtario.measy2app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
    /**
     * Public so the caller can make the button visible later; addActionButton creates it hidden.
     */
    public Button actionButton;
    /**
     * Pixel heights, each a percentage of contentHeight. For contentHeight 1845 the title is 276,
     * the info card and the default body 645, the tall body 1291 and the spacer 184 pixels.
     */
    private final int titleHeight;
    private final int infoHeight;
    private final int buttonRowHeight;
    private final int bodyHeight;
    private final int spacerHeight;

    /**
     * ScreenPage's constructor runs first, which these sizes need because percentToPixels reads
     * the contentHeight it sets.
     */
    public OrderConfirmPanel(Context context)
    {
        super(context);
        titleHeight = percentToPixels(15F);
        infoHeight = percentToPixels(35F);
        buttonRowHeight = percentToPixels(35F);
        bodyHeight = percentToPixels(70F);
        spacerHeight = percentToPixels(10F);
        this.context = context;
    }

    /**
     * Each call creates and appends a new bar, so calling twice adds two title bars. The
     * background image is scaled by the screen density.
     */
    public final void setTitle(String title)
    {
        titleBar = new LinearLayout(context);
        titleBar.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "bar_topblue.png", density));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25F);
        titleView.setText(title);
        titleBar.addView(titleView);
        titleBar.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        addContent(titleBar, layoutParams);
    }

    /**
     * The card is a ShadowLayout with four equal-weight rows (app icon, shop, goods, amount). Each
     * row gets about a quarter of infoHeight, less the 5dp top and bottom margins.
     */
    public final void setShopInfo(String shopName, String goodsName, double amount)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, infoHeight);
        layoutParams.setMargins(toPixels(10), toPixels(5), toPixels(10), toPixels(5));
        infoLayout = new ShadowLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setBackgroundColor(Color.TRANSPARENT);
        infoLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        ImageView iconView = new ImageView(context);
        // loadAppIcon returns null on failure, which leaves the icon row empty while it still
        // takes its quarter share.
        iconView.setImageDrawable(DrawableLoader.loadAppIcon(context));
        iconView.setPadding(0, 2, 0, 0);
        infoLayout.addView(iconView, rowParams);
        TextView shopView = new TextView(context);
        shopView.setGravity(Gravity.CENTER_VERTICAL);
        shopView.setTextColor(Color.BLACK);
        shopView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        // Each text row is a fixed label prefix followed by the value; the later
        // setGravity(CENTER) replaces the CENTER_VERTICAL set just before.
        shopView.setText("\u5546\u5BB6\uFF1A" + shopName);
        shopView.setGravity(Gravity.CENTER);
        infoLayout.addView(shopView, rowParams);
        TextView goodsView = new TextView(context);
        goodsView.setGravity(Gravity.CENTER_VERTICAL);
        goodsView.setTextColor(Color.BLACK);
        goodsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        goodsView.setText("\u5546\u54C1\uFF1A" + goodsName);
        goodsView.setGravity(Gravity.CENTER);
        infoLayout.addView(goodsView, rowParams);
        TextView amountView = new TextView(context);
        amountView.setGravity(Gravity.CENTER_VERTICAL);
        amountView.setTextColor(Color.BLACK);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        // The amount uses Java's double-to-string form, so 100 shows as "100.0" and 12.5 as
        // "12.5".
        amountView.setText("\u91D1\u984D\uFF1A" + amount);
        amountView.setGravity(Gravity.CENTER);
        infoLayout.addView(amountView, rowParams);
        infoLayout.setGravity(Gravity.CENTER);
        addContent(infoLayout, layoutParams);
    }

    /**
     * messageView exists only after buildBody; before that, this call throws NullPointerException.
     */
    public final void setMessage(String message)
    {
    	messageView.setText(message);
    }

    /**
     * Creates bodyLayout and the message view but does not attach bodyLayout to the page; addBody
     * or addTallBody does that. The message has weight 2 against weight 1 for each button row
     * added later, so with one button row it gets two thirds of the body height.
     */
    public final void buildBody()
    {
        // The 10dp side margins go through toPixels, giving 20 pixels at density 2.0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0F);
        layoutParams.setMargins(toPixels(10), 0, toPixels(10), 0);
        bodyLayout = new ShadowLayout(context);
        bodyLayout.setBackgroundColor(Color.WHITE);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        bodyLayout.addView(messageView, layoutParams);
    }

    /**
     * Appends a row with cancel and confirm buttons that split the width equally (width 0, weight
     * 1 each). Their captions are fixed strings until setCancelButton or setConfirmButton replaces
     * them. The row needs the bodyLayout created by buildBody.
     */
    public final void addButtons()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        layoutParams.setMargins(toPixels(10), 0, toPixels(10), 0);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        cancelButton = new Button(context);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        cancelButton.setText("\u53D6\u6D88");
        cancelButton.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "cancel.png", density));
        buttonRow.addView(cancelButton, buttonParams);
        confirmButton = new Button(context);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        confirmButton.setText("\u7E7C\u7E8C");
        confirmButton.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "confirm.png", density));
        buttonRow.addView(confirmButton, buttonParams);
        bodyLayout.addView(buttonRow, layoutParams);
    }

    /**
     * Attaches the body card at buttonRowHeight (35% of contentHeight) with 10dp margins on the
     * sides and bottom, then adds a spacer below it.
     */
    public final void addBody()
    {
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonRowHeight);
        layoutParams.setMargins(toPixels(10), 0, toPixels(10), toPixels(10));
        addContent(bodyLayout, layoutParams);
        addSpacer();
    }

    /**
     * Same as addBody but at bodyHeight, which is twice as tall.
     */
    public final void addTallBody()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bodyHeight);
        layoutParams.setMargins(toPixels(10), 0, toPixels(10), toPixels(10));
        addContent(bodyLayout, layoutParams);
        addSpacer();
    }

    /**
     * An empty row of spacerHeight that extends the content by 10% of contentHeight below the body
     * card.
     */
    private void addSpacer()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spacerHeight);
        spacerLayout = new LinearLayout(context);
        spacerLayout.setOrientation(LinearLayout.HORIZONTAL);
        spacerLayout.setGravity(Gravity.CENTER);
        addContent(spacerLayout, layoutParams);
    }

    /**
     * Replaces the caption and click listener; cancelButton is null until addButtons runs.
     */
    public final void setCancelButton(String text, View.OnClickListener listener)
    {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Works on confirmButton in the same way and has the same dependence on addButtons.
     */
    public final void setConfirmButton(String text, View.OnClickListener listener)
    {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Adds a third row holding one full-width button that starts GONE. The row keeps its weight-1
     * share of the body height even while the button is hidden, so with both button rows the
     * message gets half the body.
     */
    public final void addActionButton(String text, View.OnClickListener listener)
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        layoutParams.setMargins(toPixels(10), 0, toPixels(10), 0);
        extraButtonRow = new LinearLayout(context);
        extraButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        extraButtonRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        actionButton = new Button(context);
        actionButton.setText(text);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        actionButton.setOnClickListener(listener);
        actionButton.setBackgroundDrawable(DrawableLoader.loadScaledImage(context, "confirm.png", density));
        // Stays hidden until the caller changes visibility through the public actionButton field.
        actionButton.setVisibility(View.GONE);
        extraButtonRow.addView(actionButton, buttonParams);
        bodyLayout.addView(extraButtonRow, layoutParams);
    }
}
