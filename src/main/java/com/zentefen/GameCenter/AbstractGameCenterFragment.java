/*
 * Base for game-center screens hosted by GameCenterActivity. While resumed, the fragment registers
 * itself as the activity's message processor, and it unregisters on pause; its handler, built once
 * the activity exists, delivers messages to the subclass's handleMessage. Every helper forwards to
 * the host activity only when the fragment is attached to a GameCenterActivity and otherwise does
 * nothing, so callers need no check of their own.
 */
package com.zentefen.GameCenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

public abstract class AbstractGameCenterFragment extends Fragment implements Handler.Callback {

    /**
     * Null until onActivityCreated; created there on the main thread, so it uses the main looper
     * and runs handleMessage on that thread.
     */
    protected Handler mHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the null set in onPause: the fragment is the processor only while resumed.
        setMessageProcessor(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        setMessageProcessor(null);
        // Hides the keyboard so it does not stay up after this screen pauses.
        hideSoftKeyboard();
    }

    protected void setMessageProcessor(Handler.Callback handler) {
        // Before attach or after detach getActivity returns null and the call is skipped; the same
        // guard repeats in every helper below.
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity fca = (GameCenterActivity) getActivity();
            fca.setMessageProcessor(handler);
        }
    }

    protected void displayActionbar(boolean display) {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity fca = (GameCenterActivity) getActivity();
            fca.displayActionbar(display);
        }
    }

    protected void switchFragment(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity fca = (GameCenterActivity) getActivity();
            fca.switchContent(fragment);
        }
    }

    protected void replaceFragment(Fragment fragment, boolean display, String title) {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.replaceContent(fragment, display, title);
        }
    }

    protected void showProgressDialog() {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.showProgressDialog();
        }
    }

    protected void dismissProgressDialog() {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.dismissProgressDialog();
        }
    }

    /**
     * message_id goes to the activity along with the URL; the second overload adds a POST body.
     */
    protected void callHttpRequest(String url, int message_id) {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.callHttpRequest(url, message_id);
        }
    }

    protected void callHttpRequest(String url, int message_id, String postValue) {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.callHttpRequest(url, message_id, postValue);
        }
    }

    protected void onFriendListMenuClicked() {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.onFriendListMenuClicked();
        }
    }

    protected void hideSoftKeyboard() {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.hideSoftKeyboard();
        }
    }

    protected void setMsgCount(int count) {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.setMsgCount(count);
        }
    }

    protected void setMsgChecked() {
        if (getActivity() != null && getActivity() instanceof GameCenterActivity) {
            GameCenterActivity gcsa = (GameCenterActivity) getActivity();
            gcsa.setMsgChecked();
        }
    }
}
