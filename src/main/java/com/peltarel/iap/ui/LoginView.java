package com.peltarel.iap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.peltarel.iap.helper.ImageLoader2;

/**
 * Vertical stack of four weighted sections plus a trailing spacer. Every section has height 0, so
 * the root height is split by weight alone.
 */
public final class LoginView extends ScaledLinearLayout {

	/**
	 * sizeLevel goes to scaleForSize for every text size. The density used for image loads is
	 * taken from the superclass.
	 */
	public LoginView(Context context, String sizeLevel) {
		super(context);
		LayoutParams layoutParams;

		// root stacks
		LinearLayout topStack = new LinearLayout(context);
		topStack.setOrientation(android.widget.LinearLayout.VERTICAL);
		// Root weights are 2, 9, 2, 2.3 and 0.5, which sum to 15.8. This title section therefore
		// gets 2/15.8, about 12.7% of the height.
		layoutParams = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				0, 2);

		// top title
		TextView titleTextView = new TextView(context);
		titleTextView.setText("\u6703\u54e1\u767b\u5165");
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 25));
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		// The title is the only weighted child of topStack, and topStack has no weightSum. The 0.4
		// is therefore the whole sum, so the title fills the section.
		LayoutParams layoutParams2 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				0.4f);

		layoutParams2.leftMargin = toDp(10);
		layoutParams2.rightMargin = toDp(10);

		topStack.addView(titleTextView, layoutParams2);

		// bottom description
		LinearLayout bottomDescStack = new LinearLayout(context);
		bottomDescStack.setOrientation(android.widget.LinearLayout.VERTICAL);
		// Weight 9 of the root's 15.8, so this section takes about 57% of the height.
		LayoutParams layoutParams3 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				9.0f);

		TextView descView = new TextView(context);
		descView.setText("\u82e5\u540c\u610f\u4f7f\u7528\u96fb\u4fe1\u5e33\u55ae\u4ed8\u6b3e\u8acb\u8f38\u5165\u5bc6\u78bc\u6216\u8eab\u5206\u8b49\u5b57\u865f");
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		descView.setTextColor(Color.BLACK);
		// The description (0.9) and the input box (3.0) share bottomDescStack. The description
		// gets 0.9/3.9, about 23%, and the box about 77%.
		LayoutParams descParams = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.9f);
		descParams.rightMargin = toDp(10);
		descParams.leftMargin = toDp(10);

		// background stack 1
		LinearLayout bgStack = new RoundedBorderLayout(context);
		bgStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		bgStack.setBackgroundColor(Color.WHITE);
		bgStack.setOrientation(android.widget.LinearLayout.VERTICAL);
		// The weightSum is fixed at 4 while the children's weights add to 0.7 + 1 + 0.7 + 1 = 3.4.
		// The remaining 0.6/4 of the height stays empty below the inputs.
		bgStack.setWeightSum(4f);
		LayoutParams layoutParams4  = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				3.0f);

		layoutParams4.rightMargin = toDp(10);
		layoutParams4.leftMargin = toDp(10);

		TextView userIdLabelView = new TextView(context);
		userIdLabelView.setText("\u9580\u865f(User ID)");
		userIdLabelView.setGravity(Gravity.CENTER_VERTICAL);
		userIdLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 20));
		userIdLabelView.setTextColor(Color.BLACK);
		LayoutParams layoutParams5 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				0.7f);

		layoutParams5.leftMargin = toDp(10);

		userIdInput = new EditText(context);
		userIdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		userIdInput.setGravity(Gravity.CENTER_VERTICAL);
		userIdInput.setTextColor(Color.BLACK);
		userIdInput.setEms(10);
		userIdInput.setMaxLines(1);
		userIdInput.setMaxLines(16);
		// The user ID field takes no focus, so its text comes only from setUserId.
		userIdInput.setFocusable(false);
		LayoutParams layoutParams6 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				1.0f);

		layoutParams6.leftMargin = toDp(10);
		layoutParams6.rightMargin = toDp(10);

		TextView divideLine = new TextView(context);
		LayoutParams layoutParams7 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

		android.graphics.drawable.GradientDrawable shape =  new android.graphics.drawable.GradientDrawable();
		shape.setColor(0xFFFFFFFF);
		shape.setShape(android.graphics.drawable.GradientDrawable.LINE);
		shape.setCornerRadius(3);
		shape.setStroke(2, 0xFF000000);

		divideLine.setBackgroundDrawable(shape);

		ImageView dv = new ImageView(context);
		dv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image is loaded scaled by density and stretched to the view's bounds.
		dv.setBackgroundDrawable(ImageLoader2.loadDrawable(context,
				"divideline.png", density));

		// This replaces the earlier layoutParams7 instance. Height is wrap content with no weight,
		// so the divider keeps its own height before the weighted rows share the rest.
		layoutParams7 = new LayoutParams (
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams7.topMargin = toDp(5);
		layoutParams7.leftMargin = toDp(5);
		layoutParams7.rightMargin = toDp(5);

		TextView passwordLabel = new TextView(context);
		passwordLabel.setText("\u5bc6\u78bc\u6216\u8eab\u5206\u8b49\u5b57\u865f");
		passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 20));
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
		passwordLabel.setTextColor(Color.BLACK);
		LayoutParams layoutParams8 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				0.7f);

		layoutParams8.leftMargin = toDp(10);

		passwordInput = new EditText(context);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setEms(10);
		passwordInput.setMaxLines(1);
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setMaxLines(16);
		LayoutParams layoutParams9 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				1.0f);

		layoutParams9.leftMargin = toDp(10);
		layoutParams9.rightMargin = toDp(10);

		bgStack.addView(userIdLabelView, layoutParams5);
		bgStack.addView(userIdInput, layoutParams6);
		bgStack.addView(dv, layoutParams7);
		bgStack.addView(passwordLabel, layoutParams8);
		bgStack.addView(passwordInput, layoutParams9);

		bottomDescStack.addView(descView, descParams);
		bottomDescStack.addView(bgStack, layoutParams4);

		// middle button and other view
		LinearLayout buttonStack = new LinearLayout(context);
		buttonStack.setOrientation(android.widget.LinearLayout.VERTICAL);
		buttonStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams10 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				2.0f);

		confirmButton = new ImageButton(context);
		ImageLoader2.loadDrawable(context,
				"btn_confirm.jpg", density);

		Bitmap b = ImageLoader2.loadBitmap(context,
				"btn_confirm.jpg", density);

		confirmButton.setImageBitmap(b);
		confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A transparent background leaves only the bitmap visible. This relies on ImageButton
		// having a default background, otherwise getBackground is null.
		confirmButton.getBackground().setAlpha(0);
		// Width wraps the image, and weight 1 lets the button fill the section's height.
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f);
		buttonStack.addView(confirmButton, buttonParams);

		// stack 3
		LinearLayout infoStack = new RoundedBorderLayout(context);
		infoStack.setOrientation(android.widget.LinearLayout.VERTICAL);
		infoStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		infoStack.setBackgroundColor(Color.WHITE);

		LayoutParams layoutParams11 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				2.3f);

		layoutParams11.leftMargin = toDp(10);
		layoutParams11.rightMargin = toDp(10);

		LinearLayout desTextStack = new LinearLayout(context);
		desTextStack.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		infoStack.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams layoutParams12 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				1.0f);

		ImageView pointImageView = new ImageView(context);

		Drawable dd = ImageLoader2.loadDrawable(context,
				"point_03.png", density);
		pointImageView.setImageDrawable(dd);

		LayoutParams layoutParams13 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);

		layoutParams13.leftMargin = toDp(10);
		layoutParams13.rightMargin = toDp(10);

		TextView descTextView = new TextView(context);
		descTextView.setText("使用本服務必須為遠傳月租型用戶。");
		descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		descTextView.setTextColor(Color.BLACK);
		descTextView.setGravity(Gravity.CENTER_VERTICAL);
		// Width wraps and carries weight 1.1, so the text takes the row width left after the icon
		// and its 10dp margins.
		LayoutParams layoutParams14 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				1.1f);

		desTextStack.addView(pointImageView, layoutParams13);

		desTextStack.addView(descTextView, layoutParams14);

		// empty stacks
		LinearLayout topEmptyStack = new LinearLayout(context);
		LinearLayout bottomEmptyStack = new LinearLayout(context);

		desTextStack.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		infoStack.setGravity(Gravity.CENTER_VERTICAL);
		// The same params object is used by both spacers here and by the root's last spacer.
		// Editing it changes all three. Inside infoStack the split is 0.5 : 1 : 0.5, so the text
		// row gets the middle half.
		LayoutParams emptyParams2 = new LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0,
				0.5f);

		infoStack.addView(topEmptyStack, emptyParams2);
		infoStack.addView(desTextStack, layoutParams12);
		infoStack.addView(bottomEmptyStack, emptyParams2);


		// The order of addView calls is the top-to-bottom order on screen.
		this.addView(topStack, layoutParams);
		this.addView(bottomDescStack, layoutParams3);
		this.addView(buttonStack, layoutParams10);
		this.addView(infoStack, layoutParams11);
		this.addView(new LinearLayout(context), emptyParams2);
	}

	private ImageButton confirmButton;

	private EditText userIdInput;

	/**
	 * This is the only way the user ID field gets text, since it cannot take focus.
	 */
	public final void setUserId(final String userId) {
		this.userIdInput.setText(userId);
	}

	private EditText passwordInput;

	/**
	 * Returns whatever is currently typed, possibly an empty string.
	 */
	public final String getPassword() {
		return this.passwordInput.getText().toString();
	}

	public final void setPassword(final String password) {
		this.passwordInput.setText(password);
	}

	public final void setConfirmListener(final View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}
}
