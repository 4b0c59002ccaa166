/*
 * Subclasses WebView to intercept the released back key. With swallowing on, the default, the key
 * goes to the game's GL surface view; with it off, it goes to the listener's
 * onKeyDownSwallowKeyNO. Without a listener, nothing is done.
 */
package com.sylelor;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

public class GSWebViewBase extends WebView{
	
	private Boolean mSwallowKey = true;
	private IGSWebViewListener listener = null;
	
	public GSWebViewBase(Context context) {
		super(context);
	}
	
	public void setWebViewListener(IGSWebViewListener listener){
		this.listener = listener;
	}
	
	public void setSwallowKey(Boolean swallowKey) {
		mSwallowKey = swallowKey;
	}
	
	@Override
	public boolean onKeyUp(final int pKeyCode, final KeyEvent pKeyEvent) {
		switch (pKeyCode) {
			case KeyEvent.KEYCODE_BACK:
					try {
						if(listener != null) {
							if(mSwallowKey == false)
								listener.onKeyDownSwallowKeyNO();
							else
								GSGameInstance.getSharedInstance().getGLSurfaceView().onKeyUp(pKeyCode, pKeyEvent);
						}
					} catch (Exception e) {
					}
				// Back is reported as handled every time, even after an exception, so the web view
				// never steps back through its history.
				return true;
			default: break;
		}
		
		return super.onKeyUp(pKeyCode, pKeyEvent);
	}
	
	public static interface IGSWebViewListener {
		public void onKeyDownSwallowKeyNO();
		public void sendString(String string);
	}
}
