/*
 * Touch listener that gives the touched view focus when it lacks it, on both press and release,
 * without consuming the event.
 */
package com.obtario.measy2app.gate.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Requests focus for the touched view on press and release.
 */
final class FocusOnTouchListener
    implements android.view.View.OnTouchListener
{

    final WEBActivity activity;

    FocusOnTouchListener(WEBActivity webactivity)
    {
        this.activity = webactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    case MotionEvent.ACTION_UP:
	    	if(!view.hasFocus()) {
	    		view.requestFocus();
	    	}
        }

        // Returning false leaves the event unconsumed, so the view still runs its own touch
        // handling after focus is requested.
        return false;
    }
}
