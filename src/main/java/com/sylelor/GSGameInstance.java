/*
 * Process-wide holder for the game's GLSurfaceView, Activity and Context, with helpers that run
 * code on the GL or UI thread. The fields are static, so the lazily created singleton only offers
 * instance methods over shared state. init must run before other classes call getContext or
 * getActivity, which return null until then.
 */
package com.sylelor;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class GSGameInstance {
	private static final String TAG = "GSGameInstance";
	private static GSGameInstance sharedInstance = null;
	private static GLSurfaceView mGlSurfaceView = null;
	private static Activity mActivity = null;
	private static Context mContext = null;
	public final static boolean DEBUG_LOG = true;
	public static final boolean DEBUG_LOG_ALL = true;
	private static final String TAG_ALL = "AllDebugInfo";

	public static GSGameInstance getSharedInstance(){

		if(sharedInstance==null){
			synchronized (GSGameInstance.class) {
				if(sharedInstance==null){
					sharedInstance = new GSGameInstance();
				}
			}
		}
		return sharedInstance;
	}

	public void init(GLSurfaceView glSurfaceView, Activity activity , Context context){

		setGLSurfaceView(glSurfaceView);
		setActivity(activity);
		setContext(context);
	}

	/**
	 * The tag argument is ignored, and every message is written under TAG_ALL.
	 */
	public static void Log(int level,String tag, String msg){
		Log.println(level, TAG_ALL, msg);
	}

	private void setGLSurfaceView(GLSurfaceView glSurfaceView){
		mGlSurfaceView = glSurfaceView;
	}

	public GLSurfaceView getGLSurfaceView(){
		return mGlSurfaceView;
	}

	private void setActivity(Activity activity){

		mActivity = activity;
	}
	public Activity getActivity(){
		return mActivity;
	}

	private void setContext(Context context){

		mContext = context;
	}
	public Context getContext(){
		return mContext;
	}


	/**
	 * The runnable is silently dropped when no GLSurfaceView has been set.
	 */
	public void runOnGLThread(Runnable r){
		if(mGlSurfaceView!=null){
			mGlSurfaceView.queueEvent(r);
		}
	}

	/**
	 * The runnable is silently dropped when no Activity has been set.
	 */
	public void runOnUIThread(Runnable r){
		if(mActivity!=null){
			mActivity.runOnUiThread(r);
		}
	}
}
