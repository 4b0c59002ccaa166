/*
 * Loads an image from the assets folder fet.iap.image and scales both of its sides by a
 * caller-given factor, returning it as a Bitmap or a BitmapDrawable. Both loaders store the factor
 * in the static scale field before calling scaleBitmap, which reads the factor from there. Any
 * failure, including a context that isn't an Activity or a missing asset, is swallowed and the
 * loader returns null.
 */
package com.peltarel.iap.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.InputStream;

public final class ImageLoader {
    private static float scale;

    public static BitmapDrawable loadDrawable(Context context, String fileName, float scale){
    	BitmapDrawable bitmapDrawable = null;
    	ImageLoader.scale = scale;
	    try {
	    	DisplayMetrics metrics = new DisplayMetrics();
	    	// The cast throws for a non-Activity context, and the catch below turns that into a
	    	// null result.
	    	Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    	display.getMetrics(metrics);
	    	InputStream is = context.getAssets().open("fet.iap.image/" + fileName);
	    	Bitmap bitmap = BitmapFactory.decodeStream(is);
	    	bitmap = scaleBitmap(bitmap);
			bitmapDrawable = new BitmapDrawable(bitmap); 
			is.close();
	    }
	    catch (Exception e) {}
	    return bitmapDrawable;
	}
    
    private static Bitmap scaleBitmap(Bitmap bitmap){
    	float scaleWidth = scale;
    	float scaleHeight = scale;
    	int width = bitmap.getWidth(); 
    	int height = bitmap.getHeight();
    	Matrix matrix = new Matrix();
    	matrix.postScale(scaleWidth, scaleHeight);
  	  	// With filtering on, a 100×50 bitmap and a scale of 2.0 give a new 200×100 bitmap.
  	  	return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    
    public static Bitmap loadBitmap(Context context, String fileName, float scale){
    	Bitmap bitmap = null;
    	ImageLoader.scale = scale;
	    try {
	    	DisplayMetrics metrics = new DisplayMetrics();
	    	Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    	display.getMetrics(metrics);
	    	InputStream is = context.getAssets().open("fet.iap.image/" + fileName);
	    	bitmap = BitmapFactory.decodeStream(is);
	    	bitmap = scaleBitmap(bitmap);
			is.close();
	    }
	    catch (Exception e) {}
	    return bitmap;
	}

}
