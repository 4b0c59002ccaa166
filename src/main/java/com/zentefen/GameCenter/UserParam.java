/*
 * Holds one user's display fields and flags, and can fetch mPhotoUri into mPhotoBitmap once on a
 * background thread, then send a caller-supplied Message when done.
 */
package com.zentefen.GameCenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserParam implements Runnable {
	public String mAccount;
	public String mNickname;
	public String mPhotoUri;
	public String mItemUri;
	public String mSMS;		//手机号码
	public String mTwitter;
	public long mFid;
	
	public Bitmap mPhotoBitmap;
	public boolean mIsHate = false;	//是否为黑名单
	public boolean mIsFriend = false;	//是否为朋友
	public boolean mIsInvited = false;	//是否已经被邀请过
	
	private boolean mHasGoGotPhoto = false;		//已经偷跑下载过图片
	
	private Message mMessage;
	
	//线程
	public void goGetPhotoBitmap(Message msg) {
		// Only the first call starts a download; later calls are ignored, even if that download
		// failed.
		if (!mHasGoGotPhoto) {
			mHasGoGotPhoto= true;
			mMessage = msg;
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		HttpURLConnection h = null;
		InputStream is;

		try {
			if (mPhotoUri.startsWith("http")) {
				h = (HttpURLConnection) (new URL(mPhotoUri)).openConnection();
				
				h.setDoInput(true);
				h.setRequestMethod("GET");
				h.setConnectTimeout(5000);
				h.setReadTimeout(5000);
				h.connect();
				
				is = h.getInputStream();
				
				if (mPhotoBitmap != null) {
					mPhotoBitmap.recycle();
					mPhotoBitmap = null;
				}
				
				mPhotoBitmap = BitmapFactory.decodeStream(is);
				is.close();
				
				h.disconnect();
			}
			else {
				// A URI not starting with "http" is not fetched; any existing bitmap is released
				// and the field is left null.
				if (mPhotoBitmap != null) {
					mPhotoBitmap.recycle();
					mPhotoBitmap = null;
				}
			}
		}
		catch (Exception e) {
		}
		finally {
			if (h != null) {
				h.disconnect();
			}
			// Sends only if the target has no queued message with the same code, so many finished
			// photos merge into one pending refresh. The Message must have a target.
			if (!mMessage.getTarget().hasMessages(mMessage.what)) {
				mMessage.sendToTarget();
			}
			mMessage = null;
		}
	}

}
