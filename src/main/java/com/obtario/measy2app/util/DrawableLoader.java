/*
 * Loads images bundled as app assets, and the app's icon, as drawables; either method returns null
 * instead of throwing when loading fails.
 */
package com.obtario.measy2app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class DrawableLoader {

	private static float scale = 0.0F;

	public static BitmapDrawable loadScaledImage(Context context,
			String fileName, float scale) {
		// The factor multiplies both sides of the bitmap. Callers pass the screen density, so a
		// 100x40 asset becomes 200x80 at density 2.0.
		DrawableLoader.scale = scale;
		InputStream stream;
		BitmapDrawable drawable;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// Assets come from one fixed folder. A missing file throws and is caught, giving null.
			// An undecodable file makes decodeStream return null, so getWidth throws and the
			// result is also null.
			stream = context.getAssets().open(
					"obtario.measy2app.image/" + fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(DrawableLoader.scale, DrawableLoader.scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			drawable = new BitmapDrawable(bitmap);
			stream.close();
		} catch (Exception exception) {
			drawable = null;
		}
		return drawable;
	}

	/**
	 * Both casts require an Activity; any failure, including a ClassCastException, yields null.
	 */
	public static Drawable loadAppIcon(Context context) {
		Drawable drawable = null;
		try {
			drawable = ((Activity) context).getApplicationContext()
					.getPackageManager()
					.getApplicationIcon(((Activity) context).getPackageName());
		} catch (Exception exception) {
			drawable = null;
		}
		return drawable;
	}
}
