/*
 * Bridges native code to Android date, country and photo pickers. Each show call stores its kind
 * in the static selectType, then posts dialog or context-menu work to the UI thread. The activity
 * must forward onCreateContextMenu, onContextItemSelected and onActivityResult here, and the first
 * two read selectType to choose the menu and how to handle a pick, so a show call has to come
 * first. Results reach native code on the GL thread through countryChange, datePickerChange and
 * setPlayerPhotoImageData. A picked photo is decoded with subsampling, scaled to a square JPEG and
 * posted as multipart form data on a background thread.
 */
package com.sylelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import com.zentefen.ToolBox.GameRandom;
import com.zentefen.ToolBox.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class GSPickers {

	/**
	 * GSPickers 所有的訊息代碼
	 */
	public enum GSPickersMessage {
		GS_SHOW_DATE_PICKER,
		GS_VERIFY_OPEN_COUNTRY,
		GS_NULL;
		
		/**
		 * Maps a number to a constant by its position in values(). Any index outside 0..2,
		 * negatives included, throws inside the lookup and falls back to GS_NULL, so reordering
		 * the constants changes their numeric codes.
		 */
		public static GSPickersMessage valueOf(int value) {
	        GSPickersMessage tm;
	        try {
	        	tm = GSPickersMessage.values()[value];
	        } catch (ArrayIndexOutOfBoundsException e) {
	        	tm = GS_NULL;
	        }
	        return tm;
		}
	}; 
	
	/**
	 * Picker 類型
	 */
	public enum GSPickersType
	{
		GS_NULL,
		GS_PICK_DATE,
		GS_PICK_COUNTRY,
		GS_PICK_PHOTO;
		
		/**
		 * use value get enum use
		 * @param value is value
		 */
		public static GSPickersType valueOf(int value) {
	        GSPickersType tm;
	        try {
	        	// Position lookup: 0 is GS_NULL, 1 date, 2 country, 3 photo. An out-of-range
	        	// value, negative included, is caught and becomes GS_NULL.
	        	tm = GSPickersType.values()[value];
	        } catch (ArrayIndexOutOfBoundsException e) {
	        	tm = GS_NULL;
	        }
	        return tm;

	    }
	}

	//手機選取圖片常數
	public static final int ACTIVITY_PHOTO_ALBUM_CODE = 0x10312000;
	/**
	 * These two request codes are how onActivityResult tells an album result from a camera result.
	 */
	public static final int ACTIVITY_PHOTO_CAMERA_CODE = 0x10312001;
	/**
	 * Serves both as the target for the subsampling factor and as the edge of the final square
	 * image.
	 */
	private static final int PHOTO_BITMAP_WIDTH = 256;
	
	//上傳檔案網址
	private static String s_PhotoUploadUrl = "https://www.studio.example/personalpage/upload_pic.php?PSKEY=%s&rand=%d";

	//目前的紀錄
	private static GSPickersType selectType = GSPickersType.GS_NULL;
	
	/**
	 * set photo upload url string.
	 * @param urlString an custom url string.
	 */
	public static void setCustomUploadURL(String urlString)
	{
		// The new string is used by String.format in startUploadPhotoImage, so it must still take
		// a %s for the session key followed by a %d for the random number.
		s_PhotoUploadUrl = urlString;
	}
	
	//call Date picker from C 
	public static void showDatePicker(String time){

		//從java端做選完
		selectType = GSPickersType.GS_PICK_DATE;
		// time is a decimal count of seconds. parseLong runs later, inside the UI runnable, and
		// throws there on non-numeric text.
		final String fTime = time;
		//exe at UI thread
		GSGameInstance.getSharedInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				//Calendar
				Calendar c = Calendar.getInstance();
				//convert to milliseconds
				c.setTimeInMillis(Long.parseLong(fTime)*1000);
				//Get year
				final int year = c.get(Calendar.YEAR);
				//Get month first month is 0
				final int month = c.get(Calendar.MONTH);
				//Get day
				final int day = c.get(Calendar.DAY_OF_MONTH);
				//base class
				Context context = GSGameInstance.getSharedInstance().getContext();
				DatePickerDialog.OnDateSetListener callBack =new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// c starts at the current moment and set() only replaces year, month and
						// day, so the stamp sent back is the chosen date at the current time of
						// day.
						final Calendar c = Calendar.getInstance();
						c.set(year,monthOfYear,dayOfMonth);

						GSGameInstance.getSharedInstance().runOnGLThread(new Runnable() {
							
							@Override
							public void run() {

								// Dividing by 1000 turns milliseconds back into seconds, matching
								// the *1000 used when the dialog opened. For example,
								// 1700000000123 ms is sent as "1700000000".
								datePickerChange(Long.toString((c.getTimeInMillis()/1000)));
							}
						});

					}
				};

				//alert dialog
				DatePickerDialog datePickerDialog = new DatePickerDialog(context, callBack, year, month, day) {
					
					//reset min and max date
					@Override
					public void onDateChanged (DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						//get max date
						Calendar max = Calendar.getInstance();
						//get min date
						Calendar min = Calendar.getInstance();
						// min is today's month and day, 100 years back; max stays at the current
						// moment.
						min.set(max.get(Calendar.YEAR)-100, max.get(Calendar.MONTH), max.get(Calendar.DAY_OF_MONTH));
						//selected date
						Calendar c = Calendar.getInstance();
						c.set(year,monthOfYear,dayOfMonth);
						// A date before min snaps the picker to min, and a date after max snaps it
						// to today, which keeps choices within the last 100 years. Passing this
						// keeps the dialog as the picker's change listener after init.
						if (c.compareTo(min)==-1) {
							//moveto min date
							view.init(min.get(Calendar.YEAR),min.get(Calendar.MONTH) , min.get(Calendar.DAY_OF_MONTH), this);
							//moveto max date
						}else if (c.compareTo(max)==1) {
							view.init(max.get(Calendar.YEAR),max.get(Calendar.MONTH) , max.get(Calendar.DAY_OF_MONTH), this);

						}
					}
				};

				datePickerDialog.show();

			}
		});

	}

	//call Country picker from c
	public static void showCountryPicker(){

		//從java端選好
		selectType = GSPickersType.GS_PICK_COUNTRY;
		//exe at UI thread
		GSGameInstance.getSharedInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				//取的GLview
				android.opengl.GLSurfaceView gl = GSGameInstance.getSharedInstance().getGLSurfaceView();
				//取的activity
				Activity activity = GSGameInstance.getSharedInstance().getActivity();

				//要明是確認activity也存在，有時候app出問題會強制關閉
				if (gl!=null&&activity!=null ) {
					// Opening a context menu on the GL view makes the platform call the activity's
					// onCreateContextMenu, which builds the menu from selectType. The view must be
					// registered for context menus for anything to appear.
					activity.openContextMenu(gl);
				}
			}
		});
	}
	
	/**
	 * show photo picker
	 * 顯示圖片挑選
	 */
	public static void showPhotoPicker()
	{
		//選完在java
		selectType = GSPickersType.GS_PICK_PHOTO;
		
		//exe at UI thread
		GSGameInstance.getSharedInstance().runOnUIThread(new Runnable() {

			@Override
			public void run() {
				//取的GLview
				android.opengl.GLSurfaceView gl = GSGameInstance.getSharedInstance().getGLSurfaceView();
				//取的activity
				Activity activity = GSGameInstance.getSharedInstance().getActivity();

				//要明是確認activity也存在，有時候app出問題會強制關閉
				if (gl!=null&&activity!=null ) {
					// Same path as the country picker; only the selectType set above changes which
					// menu is built.
					activity.openContextMenu(gl);
				}
			}
		});
	}
	
	//========================================================================
	//call onActivityResult
	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		final Activity activity = GSGameInstance.getSharedInstance().getActivity();

		switch (requestCode) {
		case ACTIVITY_PHOTO_ALBUM_CODE:{
			
			// A cancelled pick or a null Intent is ignored, and nothing reaches native code.
			if(data != null && resultCode == Activity.RESULT_OK)
			{
				try {							
	           
					String filePath = null;
					Uri pictureUri = data.getData();			
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Resolves the picked Uri to a file path through the DATA column. A provider
					// without that column makes getColumnIndexOrThrow throw, and the outer catch
					// absorbs it.
					Cursor cursor = activity.managedQuery(pictureUri,  filePathColumn, null, null, null);
					if(cursor != null)
					{
						int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
						cursor.moveToFirst();
						filePath = cursor.getString(columnIndex);
					}					
					if(filePath == null)
					{
						// Fallback for Uris that carry a path directly, or when the query gave no
						// path.
						filePath = pictureUri.getPath();
					}
					//取原本的尺寸
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels,
					// so huge photos can be measured cheaply.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath,  opts);
					//依目標尺寸計算縮小倍率
					opts.inJustDecodeBounds = false;
					// Example: a 3000x2000 photo halves to 1500x1000, then 750x500, then stops
					// because 375 is below 256, so inSampleSize is 4.
					opts.inSampleSize = getBitmapInSampleSize(opts.outWidth, opts.outHeight, PHOTO_BITMAP_WIDTH, PHOTO_BITMAP_WIDTH);
					
					Bitmap photoBitmap = BitmapFactory.decodeFile(filePath, opts);
					// A null bitmap means the path could not be read. The stream is opened twice
					// because the bounds pass consumes it and it cannot be rewound for the full
					// decode.
					if(photoBitmap == null)
					{
						//檔案讀不到，改從內容讀，一樣先取尺寸再縮小
						InputStream boundsStream = activity.getContentResolver().openInputStream(pictureUri);
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(boundsStream, null, opts);
						boundsStream.close();
						opts.inJustDecodeBounds = false;
						opts.inSampleSize = getBitmapInSampleSize(opts.outWidth, opts.outHeight, PHOTO_BITMAP_WIDTH, PHOTO_BITMAP_WIDTH);
						InputStream photoStream = activity.getContentResolver().openInputStream(pictureUri);
						photoBitmap = BitmapFactory.decodeStream(photoStream, null, opts);
						photoStream.close();
					}
					if(photoBitmap != null)
					{						
						//---------------------------------------------------
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Scaling produces a separate bitmap, so the source can be recycled right
						// after. The upload uses only the JPEG bytes in baos.
						getScaledPhotoBitmapByteArray(photoBitmap, baos);
						photoBitmap.recycle();
						//上傳圖片
						startUploadPhotoImage(baos);
						try
						{
							baos.close();
						}
						catch (IOException e)
						{
							//nothing
						}
					}
				} catch (Exception e) {
	                // Any failure along this path, including I/O or a missing column, is only
	                // logged, and no upload starts.
	                e.printStackTrace();
				}
			}
			//break
			break;
		}
		case ACTIVITY_PHOTO_CAMERA_CODE:{
			
			if(data != null && resultCode == Activity.RESULT_OK)
			{
				// Without EXTRA_OUTPUT the camera app returns a small thumbnail Bitmap in the
				// "data" extra. It is scaled to the same square size as album photos.
				Bitmap photoBitmap = (Bitmap) data.getExtras().get("data");
				if(photoBitmap != null)
				{	
					//---------------------------------------------------
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					getScaledPhotoBitmapByteArray(photoBitmap, baos);
					photoBitmap.recycle();
					//上傳圖片
					startUploadPhotoImage(baos);
					try
					{
						baos.close();
					}
					catch (IOException e)
					{
						//nothing
					}
				}
			}				
			//break
			break;
		}
		// Request codes that are not this class's own are ignored.
		default:
			//nothing
			break;
		}
	}
	
	//========================================================================
	//call onCreateContextMenu
	public static void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {


		//activity
		Activity activity = GSGameInstance.getSharedInstance().getActivity();
		//context
		Context context = GSGameInstance.getSharedInstance().getContext();
		//check
		if (selectType == GSPickersType.GS_PICK_COUNTRY) {

			MenuInflater inflater = activity.getMenuInflater();
			// Each item's title in this menu resource holds a region code, and its order holds the
			// dialing code shown in the rewritten title below.
			inflater.inflate(R.menu.zentefen_phone_countrycode_menu,menu);

			if (Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("SM-N9208")) {

				
				// Adds one extra item for this single device model, using order 886 as its dialing
				// code.
				menu.add( 0, 0, 886, "TW");
			}

			// Rewrites each title from a region code to the localized country name plus its order.
			// For example, title "JP" with order 81 under an English locale becomes "Japan(+81)".
			for (int i=0; i < menu.size(); i++) {
				//get item
				MenuItem mi = menu.getItem(i);
				//locale by language and country
				Locale locale  = new Locale(Locale.getDefault().getLanguage(), mi.getTitle().toString());
				//set country
				mi.setTitle(String.format("%s(+%d)", locale.getDisplayCountry(),mi.getOrder()));
			}
		}
		else if (selectType == GSPickersType.GS_PICK_PHOTO) {

			MenuInflater inflater = activity.getMenuInflater(); 
			inflater.inflate(R.menu.zentefen_upload_source_menu, menu);
			
			//不一定有相機
			if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			{
				//不能使用
				menu.getItem(0).setEnabled(false);
			}
			//set title
			menu.getItem(0).setTitle(GSNativeMethod.getNativeLocalizedString("拍攝照片"));
			// Titles are set by index 0 and 1, but onContextItemSelected routes by getOrder. The
			// resource must therefore give the camera item order 0 and the album item order 1.
			menu.getItem(1).setTitle(GSNativeMethod.getNativeLocalizedString("從手機相片圖庫中選取"));
		}
	}

	//call onContextItemSelected
	public static boolean onContextItemSelected(MenuItem item) {

		// A null item, or any selectType other than country or photo, returns false so the
		// activity's own handling proceeds.
		if (item!=null) {

			if (selectType == GSPickersType.GS_PICK_COUNTRY) {

				//get title(country code)
				final String countryString = item.getTitle().toString();
				GSGameInstance.getSharedInstance().runOnGLThread(new Runnable() {

					@Override
					public void run() {
						countryChange(countryString);
					}
				});
				//返回
				return true;
			}
			else if (selectType == GSPickersType.GS_PICK_PHOTO) {

				//activity
				Activity activity = GSGameInstance.getSharedInstance().getActivity();
				
				// Routes by the item's order rather than its id, matching the orders set in the
				// menu resource.
				switch (item.getOrder()) {
				case 0:
				{
					
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			        // The photo comes back through onActivityResult under the camera request code.
			        activity.startActivityForResult(cameraIntent, ACTIVITY_PHOTO_CAMERA_CODE);
			        //返回
					return true;
				}
				case 1:
				{
					Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT)
					.setType("image/*");
					activity.startActivityForResult(photoIntent, ACTIVITY_PHOTO_ALBUM_CODE);
					
					//返回
					return true;
				}
				default:
					break;
				}
				
			}
		}
		
		return false;
	}

	
	//call C to set country change
	private static native void countryChange(String country);
	
	//call C to set date change
	private static native void datePickerChange(String secondsStamp);
	
	//==================================================================================================
	//取的目前登入user的session key
	private static native String getSessionKey();
	//傳給C個人頁面自訂的圖片資料
	private static native void setPlayerPhotoImageData(byte[] photoData, int dataLength);
	//上傳顯示結果
	public void showUploadResultDialog(final boolean isSuccesful)
	{
		// Builds the same confirm-only result dialog that the upload thread shows itself. Being an
		// instance method, it needs a GSPickers object to call.
		GSGameInstance.getSharedInstance().runOnUIThread(new Runnable() {
			
			@Override
			public void run() {

				Context context = GSGameInstance.getSharedInstance().getContext();				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				// The dialog cannot be cancelled; the button with a null Message just dismisses
				// it.
				alertDialogBuilder.setCancelable(false);
				AlertDialog ad = alertDialogBuilder.create();
							
				ad.setButton(DialogInterface.BUTTON_POSITIVE, GSNativeMethod.getNativeLocalizedString("確認"), (Message)null);
				if(isSuccesful)
				{
					ad.setMessage(GSNativeMethod.getNativeLocalizedString("修改成功"));
				}
				else
				{
					ad.setMessage(GSNativeMethod.getNativeLocalizedString("修改失敗，請稍候再試"));
				}
				ad.show();
				
			}
			
		});
		
	}
	/** 計算圖片的縮放值
     */
    private static int getBitmapInSampleSize(int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
            
            int inSampleSize = 1;
            // Keeps halving while both halves stay at or above the target, which yields a power of
            // two. For example, 1000x800 with target 256 gives 500x400 and a factor of 2, then
            // stops because 250 is below 256. A failed bounds decode gives -1 sizes, which returns
            // 1.
            while((srcWidth >> 1) >= targetWidth && (srcHeight >> 1) >= targetHeight) {
                    srcWidth = srcWidth >> 1;
                    srcHeight = srcHeight >> 1;
                    inSampleSize = inSampleSize << 1;
            }
            return inSampleSize;
    }
	
	//縮成固定寬度
	private static void getScaledPhotoBitmapByteArray(Bitmap bitmap, ByteArrayOutputStream baos)
	{
		//目前資料
		if(bitmap != null && baos != null)
		{
			//縮放成固定尺寸
			Bitmap outputBitmap = Bitmap.createScaledBitmap(bitmap, PHOTO_BITMAP_WIDTH, PHOTO_BITMAP_WIDTH, false);
			//壓縮方式轉成bytes
			outputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);			
			// createScaledBitmap forces 256x256 and ignores aspect ratio. The scaled copy is freed
			// once it has been compressed to JPEG at quality 80.
			outputBitmap.recycle();
		}
	}
	
	//上傳圖片資料
	private static void startUploadPhotoImage(ByteArrayOutputStream baos)
	{
		// The bytes are copied into a local array for the worker thread, so the caller can close
		// baos as soon as this returns.
		final byte[] bitmapByteArray = new byte[baos.toByteArray().length];
		System.arraycopy(baos.toByteArray(), 0, bitmapByteArray, 0, bitmapByteArray.length);

		//Context
		final Context context = GSGameInstance.getSharedInstance().getContext();

		//progress dialog
		final ProgressDialog progressDialog = new ProgressDialog(context);
		// Shown on the calling thread; the worker thread dismisses it once the request ends,
		// whether it succeeded or failed.
		progressDialog.show();

		//start a new thread
		Thread uploadThread = new Thread(new Runnable()
		{
			public void run()
			{
				//上傳結果
				boolean isSuccess = false;
				HttpURLConnection connection = null;
				try
				{
					// The boundary is built from four random ints, each zero-padded to at least
					// seven digits.
					final String boundaryString = String.format("%07d%07d%07d%07d", GameRandom.getIntRandomZeroTo(Integer.MAX_VALUE), GameRandom.getIntRandomZeroTo(Integer.MAX_VALUE), GameRandom.getIntRandomZeroTo(Integer.MAX_VALUE), GameRandom.getIntRandomZeroTo(Integer.MAX_VALUE));
					final String boundary = String.format("---------------------------%s", boundaryString);
					final String contentType = String.format("multipart/form-data; boundary=%s", boundary);
					
					//Connection
					connection = (HttpURLConnection)(new URL(String.format(s_PhotoUploadUrl, getSessionKey(), GameRandom.getIntRandomZeroTo(1000))).openConnection());				
					// The URL above was filled with the native session key and a random number,
					// which fill the %s and %d in s_PhotoUploadUrl.
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					// Only the connect timeout is set; reading the response uses the default.
					connection.setConnectTimeout(10000);
					connection.setUseCaches(false);
					connection.setRequestProperty("Content-Type", contentType);
					
					//Processing image
					OutputStream os = connection.getOutputStream();
					// The autoflushing writer and the raw byte writes share os. Flushing the text
					// headers before writing the image bytes keeps the parts in order on the wire.
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
					writer.append(String.format("\r\n--%s\r\n", boundary));
					writer.append("Content-Disposition: form-data; name=\"photo\"; filename=\"iPhoneProfile.jpg\"\r\n");
					writer.append(String.format("Content-Length: %d\r\n", bitmapByteArray.length));
					writer.append("Content-Type: application/octet-stream\r\n\r\n").flush();
					os.write(bitmapByteArray); os.flush();
					
					// The closing boundary ends with "--" to mark the end of the multipart body.
					writer.append(String.format("\r\n--%s--\r\n", boundary)).flush();
					writer.close(); //連線結束
					
					//上傳結果
					int responseCode = connection.getResponseCode();
					// Only HTTP 200 counts as success, and the response body is not read.
					if(responseCode == HttpURLConnection.HTTP_OK)
					{
						//設定到GS engine中
						GSGameInstance.getSharedInstance().runOnGLThread(new Runnable()
						{
							public void run()
							{
								try
								{
									//把自訂圖片資料傳進去
									setPlayerPhotoImageData(bitmapByteArray, bitmapByteArray.length);
								}
								catch (Exception e)
								{
									//nothing
								}
							}
						});
						// Success is recorded once the native hand-off is queued, not after it has
						// run.
						isSuccess = true;
					}
				}
				catch (Exception e)
				{
					//nothing
				}
				finally
				{
					//連線釋放
					if(connection != null)
					{
						// Released in finally, so the connection closes on both the success and
						// the exception paths.
						connection.disconnect();
					}
				}
				//取消等待框
				progressDialog.dismiss();
				//最後結果告訴使用者一下
				
				//取的UI
				final boolean finalIsSuccess = isSuccess;
				// Runs on the UI thread with the context captured when the upload began.
				GSGameInstance.getSharedInstance().runOnUIThread(new Runnable() {
					
					@Override
					public void run() {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
						alertDialogBuilder.setCancelable(false);
						AlertDialog ad = alertDialogBuilder.create();
									
						ad.setButton(DialogInterface.BUTTON_POSITIVE, GSNativeMethod.getNativeLocalizedString("確認"), (Message)null);
						if(!finalIsSuccess)
						{
							ad.setMessage(GSNativeMethod.getNativeLocalizedString("修改失敗，請稍候再試"));
						}
						else
						{
							ad.setMessage(GSNativeMethod.getNativeLocalizedString("修改成功"));
						}
						ad.show();
						
					}
				});
			}
		});
		uploadThread.start();
	}
	
	
}
