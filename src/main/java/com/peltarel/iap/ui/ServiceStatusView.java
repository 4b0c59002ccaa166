/*
 * Builds a result screen in code from an AuthSession: a row of two labels, a bordered white box,
 * an image button and a bordered note row, stacked and sized by weight. The session's state
 * decides what the box shows and which button image is used. For any state other than 2, the shown
 * text is chosen from errorCode and errorMessage through a chain of code checks, and that text is
 * also written back into the session's displayMessage. When the button starts hidden, a background
 * ButtonRevealTask sleeps and then posts a ButtonRevealRunnable through this view's handler field
 * to show it again. Callers attach the button action with setConfirmListener.
 */
package com.peltarel.iap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.peltarel.iap.core.AuthSession;
import com.peltarel.iap.helper.ImageLoader;

/**
 * Result screen whose content depends on resultSession.state. Type 2 shows service name and
 * amount; any other type shows a message. Type 4 uses the relogin image, and type 5 shows red text
 * and a delayed button.
 */
public final class ServiceStatusView extends ScaledLinearLayout {

	/**
	 * Reads state, productName, price, errorCode and errorMessage from resultSession and writes
	 * displayMessage when state is not 2; a null resultSession fails with a NullPointerException
	 * at the first state check.
	 */
	public ServiceStatusView(Context context, String sizeLevel, 
			AuthSession resultSession) {
		super(context);
		LayoutParams topParams;
		// root stacks
		LinearLayout topStack = new LinearLayout(context);
		topStack.setOrientation(LinearLayout.HORIZONTAL);
		// Root weights are 2 for the label row, 3.6 or 4.0 for the box depending on state, 2 for
		// the button, 1.5 for the note row and 0.5 for the trailing blank row; for example when
		// state is 2 the box gets 1.8 times the label row's height (3.6/2).
		topParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				0,
				2.0f);
		topStack.setGravity(Gravity.CENTER_VERTICAL);

		// top title
		leftLabel = new TextView(context);
		leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 25));
		leftLabel.setTextColor(Color.BLACK);
		leftLabel.setGravity(Gravity.LEFT);
		leftLabel.setGravity(Gravity.CENTER_VERTICAL);
		// Both labels have width 0, so their widths come only from the weights: 0.8 and 1.0 give
		// the left label about 44% and the right about 56% of the row after margins (0.8/1.8 and
		// 1.0/1.8). This constructor sets no text on either label.
		LayoutParams leftLabelParams = new LayoutParams(
				0,
				LayoutParams.WRAP_CONTENT,
				0.8f);

		leftLabelParams.leftMargin = toPixels(10);
		leftLabelParams.rightMargin = toPixels(10);


		rightLabel = new TextView(context);
		rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 15));
		rightLabel.setTextColor(Color.BLACK);
		rightLabel.setGravity(Gravity.RIGHT);
		LayoutParams rightLabelParams = new LayoutParams(
				0,
				LayoutParams.WRAP_CONTENT,
				1.0f);
		rightLabelParams.rightMargin = toPixels(10);

		topStack.addView(leftLabel, leftLabelParams);
		topStack.addView(rightLabel, rightLabelParams);


//stack 1  transaction
		LinearLayout bgStack = new RoundedBorderLayout(context);
		bgStack.setOrientation(LinearLayout.VERTICAL);
		// weightSum 3.5 is larger than the total weight of either layout below (2.5 when state is
		// 2, 3.0 otherwise), so 1/3.5 or 0.5/3.5 of the box's spare height stays unassigned and
		// the centered gravity splits it around the content.
		bgStack.setWeightSum(3.5f);
		bgStack.setBackgroundColor(Color.WHITE);
		bgStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		bgStack.setPadding(toPixels(5),0,toPixels(5),0);

		// The else branch replaces boxParams with a 4.0-weight version, so this 3.6 version is
		// used only when state is 2.
		LayoutParams boxParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					0,
					3.6f);
		boxParams.leftMargin = toPixels(10);
		boxParams.rightMargin = toPixels(10);


		// Only state 2 takes this branch; every other value, including ones not listed in the
		// class comment, takes the message branch.
		if(resultSession.state == 2){

			serviceNameView = new TextView(context);
			serviceNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			serviceNameView.setPadding(toPixels(20), 0, 0, 0);
			serviceNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 25));
			serviceNameView.setTextColor(Color.BLACK);

			LayoutParams serviceNameParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					0,
					1.0f);


			amountView = new TextView(context);
			amountView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			amountView.setPadding(toPixels(20), 0, 0, 0);
			amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					scaleForSize(sizeLevel, 25));
			amountView.setTextColor(Color.BLACK);


			// String concatenation turns a null productName or price into the text null instead of
			// failing.
			serviceNameView.setText(
					"服務名稱：\t" + resultSession.productName);
			amountView.setText("交易金額：\t" + resultSession.price);



			LayoutParams amountParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					0,
					1.0f);


// --- lines start
			TextView line1 = new TextView(context);
			TextView line2 = new TextView(context);

			// line1 gets its wrap height from the line shape plus a 0.5 weight share, so between
			// the two 1.0-weight text rows it receives half the spare height each of them gets.
			LayoutParams lineParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,
					0.5f);

			GradientDrawable shape =  new GradientDrawable();
			shape.setColor(Color.WHITE);
			shape.setShape(GradientDrawable.LINE);
			shape.setCornerRadius(3);
			// A 1-pixel black stroke on a LINE shape draws a horizontal rule across the view's
			// width.
			shape.setStroke(1, Color.BLACK);

			line1.setBackgroundDrawable(shape);
			line2.setBackgroundDrawable(shape);
// --- lines end

			bgStack.addView(serviceNameView, serviceNameParams);
			bgStack.addView(line1, lineParams);
			bgStack.addView(amountView, amountParams);


		} else{
			boxParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					0,
					4.0f);
			boxParams.leftMargin = toPixels(10);
			boxParams.rightMargin = toPixels(10);

			errorMessageView = new TextView(context);
			errorMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleForSize(sizeLevel, 17));
			errorMessageView.setTextColor(Color.BLACK);
			errorMessageView.setGravity(Gravity.CENTER_VERTICAL);

			// A null errorCode or errorMessage (a reply without them) is shown as empty text.
			resultSession.displayMessage = errorMessage
					.replace("{code}", resultSession.errorCode == null ? "" : resultSession.errorCode)
					.replace("{message}", resultSession.errorMessage == null ? "" : resultSession.errorMessage);

			// codes in the lists below keep the default message
			if (resultSession.errorCode != null && !resultSession.errorCode.equals(success)) {
				// Reached only for a non-null code other than success. The account-trust code
				// switches to the alternate template and fills {message} with retry1TrustMessage
				// instead of the session's errorMessage. Codes in the first exclusion list skip
				// every override below; for example E04450005 keeps the default text set above.
				if (resultSession.errorCode.equals(accountTrust)) {
					resultSession.displayMessage = accountTrustMessage
							.replace("{code}", resultSession.errorCode)
							.replace("{message}", retry1TrustMessage);
				} else if (!resultSession.errorCode.equals("E04450012") && !resultSession.errorCode.equals("E04450000")
						&& !resultSession.errorCode.equals("E04450001") && !resultSession.errorCode.equals("E04450002")
						&& !resultSession.errorCode.equals("E04450004") && !resultSession.errorCode.equals("E04450005")
						&& !resultSession.errorCode.equals("E04450006") && !resultSession.errorCode.equals("E04450007")
						&& !resultSession.errorCode.equals("E04450008")) {
					// E04450009 gets a fixed text that contains neither the code nor the server
					// message.
					if (resultSession.errorCode.equals("E04450009")) {
						resultSession.displayMessage = "\u89aa\u611b\u7684\u7528\u6236\u60a8\u597d\uff0c\u70ba\u4fdd\u969c\u60a8\u7684\u4ea4\u6613\u5b89\u5168\uff0c\u81ea2014/7/1\u8d77\u4f9d\u7167\u4e3b\u7ba1\u6a5f\u95dcNCC\u898f\u5b9a\uff0c\u5c0f\u984d\u4ed8\u8cbb\u529f\u80fd\u555f\u7528\u9700\u89aa\u81ea\u81f3\u9060\u50b3\u96fb\u4fe1\u9580\u5e02\u81e8\u6ac3\u8fa6\u7406\u3002\u8acb\u651c\u5e36\u60a8\u7684\u8eab\u5206\u8b49\u53ca\u7b2c\u4e8c\u8b49\u4ef6\u6b63\u672c\u81f3\u5c31\u8fd1\u4e4b\u9060\u50b3\u9580\u5e02\uff0c\u555f\u7528\u5c0f\u984d\u4ed8\u8cbb\u670d\u52d9\u529f\u80fd\u3002\u5982\u6709\u4efb\u4f55\u554f\u984c\uff0c\u624b\u6a5f\u76f4\u64a5123\u806f\u7d61\u9060\u50b3\u5ba2\u670d\u3002(\u4e00\u6b21\u8a2d\u5b9a\u5373\u53ef\u96a8\u5e33\u4ed8\u6b3e\uff0c\u8f15\u9b06\u53c8\u65b9\u4fbf!)";
					} else if (!resultSession.errorCode.equals("E04450010") && !resultSession.errorCode.equals("E04450011")
							&& !resultSession.errorCode.equals("E04450012") && !resultSession.errorCode.equals("E04450013")
							&& !resultSession.errorCode.equals("E04450014") && !resultSession.errorCode.equals("E04450015")
							&& !resultSession.errorCode.equals("E04450016") && !resultSession.errorCode.equals("E04450017")
							&& !resultSession.errorCode.equals("E04450018") && !resultSession.errorCode.equals("E04450019")
							&& !resultSession.errorCode.equals("E04450020") && !resultSession.errorCode.equals("E04450021")
							&& !resultSession.errorCode.equals("E04450100") && !resultSession.errorCode.equals("E04459900")
							&& !resultSession.errorCode.equals("E04459999")) {
						// Reached only when the code is in neither exclusion list. user_need_otp
						// gets a fixed text and ignores errorMessage, so code user_need_otp with
						// message x shows only the fixed text.
						if (resultSession.errorCode.equals("user_need_otp")) {
							resultSession.displayMessage = "您尚未開通小額付費認證機制，即將進行雙向簡訊開通，" +
									"請回覆簡訊完畢後，再按確認按鈕進行付款確認。";
						} else {
							// Every other code rebuilds the default template from the same inputs,
							// giving the same text that was set before the checks; for example
							// code E99 with a null message yields the template with E99 and an
							// empty message.
							resultSession.displayMessage = errorMessage
									.replace("{code}", resultSession.errorCode)
									.replace("{message}", resultSession.errorMessage == null ? "" : resultSession.errorMessage);
						}
					}
				}
			}

			// The view shows displayMessage after all overrides, and the same text stays in the
			// session object.
			errorMessageView.setText(resultSession.displayMessage);

			// State 5 only changes the color; its message comes from the same code rules as any
			// other state that is not 2.
			if(resultSession.state == 5) {
				errorMessageView.setTextColor(Color.RED);
			}

			// The message wraps its text, and the 1.0 weight adds the same share of spare height
			// that each spacer gets, so it sits in the middle of the three.
			LayoutParams messageParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					1f);
			messageParams.leftMargin = toPixels(10);
			messageParams.rightMargin = toPixels(10);


			// error
			TextView topSpacer = new TextView(context);
			TextView bottomSpacer = new TextView(context);

			// spacerParams is shared by both spacers; each gets one of the 3.5 shares of spare
			// height.
			LayoutParams spacerParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,0,
					1f);

			bgStack.addView(topSpacer, spacerParams);

			bgStack.addView(errorMessageView, messageParams);
			bgStack.addView(bottomSpacer, spacerParams);
		}

		// middle button and other view
		LinearLayout buttonStack = new LinearLayout(context);
		buttonStack.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		LayoutParams buttonStackParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				0,
				2.0f);
		buttonStackParams.leftMargin = toPixels(10);
		buttonStackParams.rightMargin = toPixels(10);

		buttonStack.setOrientation(LinearLayout.VERTICAL);
		confirmButton = new ImageButton(context);
		Bitmap buttonImage = null;


		if(resultSession.state == 4) {

			buttonImage = ImageLoader.loadBitmap(context,
					"btn_relogin.jpg", density);

			confirmButton.setImageBitmap(buttonImage);
		} else if(resultSession.state == 5) {
			buttonImage = ImageLoader.loadBitmap(context,
					"btn_confirm.jpg", density);
			confirmButton.setImageBitmap(buttonImage);

			// GONE removes the button from layout, so buttonStack shows as empty space until
			// VISIBLE gives the button its weighted height back.
			confirmButton.setVisibility(View.GONE);

			// The thread starts during construction and holds this view until it ends about three
			// seconds later. Its visibility change is posted to handler, which the field
			// initializer has already created, so it runs on that handler's thread. An interrupt
			// during the sleep skips the post and leaves the button hidden.
			new Thread(new ButtonRevealTask(this)).start();
		} else {
			buttonImage = ImageLoader.loadBitmap(context,
					"btn_confirm.jpg", density);
			confirmButton.setImageBitmap(buttonImage);
		}

		confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Clearing the background's alpha leaves only the bitmap visible, without the platform
		// button frame.
		confirmButton.getBackground().setAlpha(0);

		LayoutParams buttonParams =
				new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						0, 1f);
		buttonStack.addView(confirmButton, buttonParams);

//stack 3

		LinearLayout infoStack = new RoundedBorderLayout(context);
		infoStack.setOrientation(LinearLayout.VERTICAL);
		infoStack.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		infoStack.setBackgroundColor(Color.WHITE);

		// The note row's inner weights 0.5, 1.0 and 0.5 split its height into a quarter, a half
		// and a quarter.
		LayoutParams infoParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				1.5f);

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
		// emptyParams is shared by the two blank rows in infoStack and the trailing blank row at
		// the root, so a change to it changes all three.
		LayoutParams emptyParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0,
				0.5f);

		infoStack.addView(topEmptyStack, emptyParams);
		infoStack.addView(desTextStack, descRowParams);
		infoStack.addView(bottomEmptyStack, emptyParams);

		// The order of these addView calls is the top-to-bottom order on screen; each child's
		// share comes from the weight on its params.
		this.addView(topStack, topParams);
		this.addView(bgStack, boxParams);
		this.addView(buttonStack, buttonStackParams);
		this.addView(infoStack, infoParams);
		this.addView(new LinearLayout(context), emptyParams);
	}

	/**
	 * Created by the field initializer after the superclass constructor and before the constructor
	 * body, and bound to the constructing thread's Looper; ButtonRevealTask posts to it, so the
	 * view must be built on a thread that has a Looper, normally the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * Package-private, like rightLabel, handler and confirmButton; the reveal classes reach
	 * handler and confirmButton through this access.
	 */
	TextView leftLabel;

	TextView rightLabel;

	/**
	 * Assigned only when state is 2, so it stays null for every other state, as does amountView.
	 */
	private TextView serviceNameView;

	private TextView amountView;

	/**
	 * Package-private so ButtonRevealRunnable can make it visible; setConfirmListener attaches the
	 * click action.
	 */
	ImageButton confirmButton;

	/**
	 * Assigned only when state is not 2; it stays null on the transaction layout.
	 */
	private TextView errorMessageView;

	/**
	 * A view holds one click listener, so this replaces any earlier one.
	 */
	public final void setConfirmListener(final View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	/**
	 * Default template; {code} and {message} are filled with String.replace, which replaces every
	 * occurrence.
	 */
	private static final String errorMessage = "錯誤代碼：\t{code} \n\n錯誤訊息：\t{message} \n\n若您有任何問題，" +
			"請聯絡客服人員，謝謝您的使用。";


	/**
	 * A code equal to this skips every override, so it shows the default template.
	 */
	private static final String success = "E00000000";

	/**
	 * This code selects accountTrustMessage and puts retry1TrustMessage in place of the server
	 * message.
	 */
	private static final String accountTrust = "E04450003";

	/**
	 * Alternate template with the same {code} and {message} placeholders as errorMessage.
	 */
	private static final String accountTrustMessage = "\u932f\u8aa4\u4ee3\u78bc\uff1a\t{code}\n\n\u932f\u8aa4\u8a0a\u606f\uff1a\t {message}\n\n\u60a8\u53ef\u4ee5\u91cd\u65b0\u767b\u5165\uff0c\u82e5\u60a8\u6709\u4efb\u4f55\u554f\u984c\uff0c\u8acb\u806f\u7d61\u5ba2\u670d\u4eba\u54e1\uff0c\u8b1d\u8b1d\u60a8\u7684\u4f7f\u7528\u3002";

	/**
	 * Used as the {message} value for the account-trust code only.
	 */
	private static final String retry1TrustMessage = "\u8f38\u5165\u9580\u865f\u8207\u767b\u8a18\u4e4b\u8eab\u5206\u8b49\u5b57\u865f\u4e0d\u7b26\u3002";
}
