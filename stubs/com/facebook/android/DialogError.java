/*
 * Stand-in for the Facebook SDK's older com.facebook.android API (a sign-in service): see
 * com.facebook.FacebookStandIn.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    private final int mErrorCode;
    private final String mFailingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }

    @Override
    public String toString() {
        return "DialogError " + mErrorCode + " " + mFailingUrl + ": " + getMessage();
    }
}
