/*
 * Builds a login form entirely in code: a title row, a description above a white box with a user
 * ID field and a password field, an image confirm button, and a bordered note row, stacked top to
 * bottom and sized by layout weights. Every text size goes through scaleForSize with the caller's
 * sizeLevel, margins go through toPixels, and images come from ImageLoader at the inherited
 * density. The user ID field cannot take focus, so its text arrives through setUserId, while the
 * masked password field is read back through getPassword. The caller attaches the button's action
 * with setConfirmListener.
 */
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
import com.peltarel.iap.helper.ImageLoader;

/**
 * All layout work happens once in the constructor; after that only the three widget fields are
 * touched, through the two setters, the getter and the listener method.
 */
public final class LoginView extends ScaledLinearLayout {

	/**
	 * sizeLevel is only handed to scaleForSize together with a base size (25 for the title, 20 for
	 * labels, 17 for body text and inputs), so one value scales every text on the form.
	 */
	public LoginView(Context context, String sizeLevel) {
		super(context);
		LayoutParams topParams;

		// root stacks
		LinearLayout topStack = new LinearLayout(context);
		topStack.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with a weight lets the root split its height by weight: the five root children
		// carry 2, 9, 2, 2.3 and 0.5, so the description block gets 4.5 times the title row's
		// height and the trailing blank row a quarter of it.
		topParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				0, 2);

		// top title
		TextView titleTextView = new TextView(context);
		titleTextView.setText("\u6703\u54e1\u767b\u5165");
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 25));
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 0.4 is the only weight in topStack and no weightSum is set there, so the title
		// still takes all of topStack's spare height; the number only matters if another weighted
		// child is added.
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				0.4f);

		titleParams.leftMargin = toPixels(10);
		titleParams.rightMargin = toPixels(10);

		topStack.addView(titleTextView, titleParams);

		// bottom description
		LinearLayout bottomDescStack = new LinearLayout(context);
		bottomDescStack.setOrientation(LinearLayout.VERTICAL);
		// Inside this stack the description (0.9) and the input box (3.0) share the height, about
		// 23% and 77% (0.9/3.9 and 3.0/3.9).
		LayoutParams descStackParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				9.0f);

		TextView descView = new TextView(context);
		descView.setText("\u82e5\u540c\u610f\u4f7f\u7528\u96fb\u4fe1\u5e33\u55ae\u4ed8\u6b3e\u8acb\u8f38\u5165\u5bc6\u78bc\u6216\u8eab\u5206\u8b49\u5b57\u865f");
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		descView.setTextColor(Color.BLACK);
		LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.9f);
		descParams.rightMargin = toPixels(10);
		descParams.leftMargin = toPixels(10);

		// background stack 1
		LinearLayout bgStack = new RoundedBorderLayout(context);
		bgStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		bgStack.setBackgroundColor(Color.WHITE);
		bgStack.setOrientation(LinearLayout.VERTICAL);
		// With weightSum 4 and rows weighted 0.7, 1.0, 0.7 and 1.0 (3.4 in all), only 85% of the
		// box's spare height goes to the rows; the other 15% stays empty and the centered gravity
		// splits it above and below them, so adding or changing a row weight shifts this balance.
		bgStack.setWeightSum(4f);
		LayoutParams inputBoxParams  = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				3.0f);

		inputBoxParams.rightMargin = toPixels(10);
		inputBoxParams.leftMargin = toPixels(10);

		TextView userIdLabelView = new TextView(context);
		userIdLabelView.setText("\u9580\u865f(User ID)");
		userIdLabelView.setGravity(Gravity.CENTER_VERTICAL);
		userIdLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 20));
		userIdLabelView.setTextColor(Color.BLACK);
		LayoutParams userIdLabelParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				0.7f);

		userIdLabelParams.leftMargin = toPixels(10);

		userIdInput = new EditText(context);
		userIdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		userIdInput.setGravity(Gravity.CENTER_VERTICAL);
		userIdInput.setTextColor(Color.BLACK);
		userIdInput.setEms(10);
		userIdInput.setMaxLines(1);
		userIdInput.setMaxLines(16);
		// Not focusable, so the user cannot type here; inside this class only setUserId writes its
		// text.
		userIdInput.setFocusable(false);
		LayoutParams userIdInputParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				1.0f);

		userIdInputParams.leftMargin = toPixels(10);
		userIdInputParams.rightMargin = toPixels(10);

		TextView divideLine = new TextView(context);
		LayoutParams dividerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		GradientDrawable shape =  new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setShape(GradientDrawable.LINE);
		shape.setCornerRadius(3);
		shape.setStroke(2, Color.BLACK);

		divideLine.setBackgroundDrawable(shape);

		ImageView dividerView = new ImageView(context);
		dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The divider image is the view's background, so it stretches to the view's bounds, and
		// with wrap-content height the row's height comes from the drawable's own size.
		dividerView.setBackgroundDrawable(ImageLoader.loadDrawable(context,
				"divideline.png", density));

		// This replaces the earlier dividerParams instance. Height is wrap content with no weight,
		// so the divider keeps its own height before the weighted rows share the rest.
		dividerParams = new LayoutParams (
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		dividerParams.topMargin = toPixels(5);
		dividerParams.leftMargin = toPixels(5);
		dividerParams.rightMargin = toPixels(5);

		TextView passwordLabel = new TextView(context);
		passwordLabel.setText("\u5bc6\u78bc\u6216\u8eab\u5206\u8b49\u5b57\u865f");
		passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 20));
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
		passwordLabel.setTextColor(Color.BLACK);
		LayoutParams passwordLabelParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				0.7f);

		passwordLabelParams.leftMargin = toPixels(10);

		passwordInput = new EditText(context);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setEms(10);
		passwordInput.setMaxLines(1);
		// The password variation masks the shown characters; getPassword still returns the plain
		// text.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setMaxLines(16);
		LayoutParams passwordInputParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				1.0f);

		passwordInputParams.leftMargin = toPixels(10);
		passwordInputParams.rightMargin = toPixels(10);

		bgStack.addView(userIdLabelView, userIdLabelParams);
		bgStack.addView(userIdInput, userIdInputParams);
		bgStack.addView(dividerView, dividerParams);
		bgStack.addView(passwordLabel, passwordLabelParams);
		bgStack.addView(passwordInput, passwordInputParams);

		bottomDescStack.addView(descView, descParams);
		// bgStack is added with inputBoxParams, the 3.0-weight params with toPixels(10) side
		// margins set above.
		bottomDescStack.addView(bgStack, inputBoxParams);

		// middle button and other view
		LinearLayout buttonStack = new LinearLayout(context);
		buttonStack.setOrientation(LinearLayout.VERTICAL);
		buttonStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		LayoutParams buttonStackParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				2.0f);

		confirmButton = new ImageButton(context);
		Bitmap confirmBitmap = ImageLoader.loadBitmap(context,
				"btn_confirm.jpg", density);

		confirmButton.setImageBitmap(confirmBitmap);
		confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Clearing the background's alpha leaves only the bitmap visible, without the platform
		// button frame around it.
		confirmButton.getBackground().setAlpha(0);
		// Width wraps the bitmap, and as the only weighted child the button takes all of
		// buttonStack's height; FIT_CENTER then scales the image to fit while keeping its aspect
		// ratio.
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f);
		buttonStack.addView(confirmButton, buttonParams);

		// stack 3
		LinearLayout infoStack = new RoundedBorderLayout(context);
		infoStack.setOrientation(LinearLayout.VERTICAL);
		infoStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		infoStack.setBackgroundColor(Color.WHITE);

		LayoutParams infoParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				2.3f);

		infoParams.leftMargin = toPixels(10);
		infoParams.rightMargin = toPixels(10);

		LinearLayout desTextStack = new LinearLayout(context);
		desTextStack.setOrientation(LinearLayout.HORIZONTAL);
		infoStack.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams descRowParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				1.0f);

		ImageView pointImageView = new ImageView(context);

		Drawable pointDrawable = ImageLoader.loadDrawable(context,
				"point_03.png", density);
		pointImageView.setImageDrawable(pointDrawable);

		LayoutParams pointParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		pointParams.leftMargin = toPixels(10);
		pointParams.rightMargin = toPixels(10);

		TextView descTextView = new TextView(context);
		descTextView.setText("使用本服務必須為遠傳月租型用戶。");
		descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
		descTextView.setTextColor(Color.BLACK);
		descTextView.setGravity(Gravity.CENTER_VERTICAL);
		// Wrap-content width with weight 1.1: the text is measured first and then, as the only
		// weighted child in the row, receives all leftover width beside the bullet image.
		LayoutParams descTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				1.1f);

		desTextStack.addView(pointImageView, pointParams);

		desTextStack.addView(descTextView, descTextParams);

		// empty stacks
		LinearLayout topEmptyStack = new LinearLayout(context);
		LinearLayout bottomEmptyStack = new LinearLayout(context);

		desTextStack.setOrientation(LinearLayout.HORIZONTAL);
		infoStack.setGravity(Gravity.CENTER_VERTICAL);
		// emptyParams is one instance shared by the two blank rows in infoStack and the blank row
		// at the root, so a margin or weight set on it changes all three; in infoStack the weights
		// 0.5, 1.0 and 0.5 give the note row half the height and each blank row a quarter.
		LayoutParams emptyParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				0.5f);

		infoStack.addView(topEmptyStack, emptyParams);
		infoStack.addView(desTextStack, descRowParams);
		infoStack.addView(bottomEmptyStack, emptyParams);


		// The order of these addView calls is the top-to-bottom order on screen; each child's
		// share comes from the weight on its params.
		this.addView(topStack, topParams);
		this.addView(bottomDescStack, descStackParams);
		this.addView(buttonStack, buttonStackParams);
		this.addView(infoStack, infoParams);
		this.addView(new LinearLayout(context), emptyParams);
	}

	/**
	 * Assigned once in the constructor; setConfirmListener attaches the click action to it.
	 */
	private ImageButton confirmButton;

	private EditText userIdInput;

	/**
	 * Fills the non-focusable user ID field, the only way this class writes to it.
	 */
	public final void setUserId(final String userId) {
		this.userIdInput.setText(userId);
	}

	private EditText passwordInput;

	/**
	 * Returns the field's current text as a plain String, empty when nothing is entered; it
	 * reflects whatever setPassword or the user last left there.
	 */
	public final String getPassword() {
		return this.passwordInput.getText().toString();
	}

	/**
	 * Replaces the password field's text, for example to prefill or clear it; the field stays
	 * masked.
	 */
	public final void setPassword(final String password) {
		this.passwordInput.setText(password);
	}

	/**
	 * A view holds one click listener, so this replaces any earlier one; nothing else in this
	 * class reacts to the button.
	 */
	public final void setConfirmListener(final View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}
}
