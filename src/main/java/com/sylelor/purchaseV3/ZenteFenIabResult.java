package com.sylelor.purchaseV3;

/**
 * The outcome of an in-app billing operation: the store's response code (0 is success) or one of
 * ZenteFenIabHelper's own negative codes, with a message.
 */
public class ZenteFenIabResult {
    private final int mResponse;
    private final String mMessage;

    public ZenteFenIabResult(int response, String message) {
        mResponse = response;
        // The code is appended to the message. For example, response 1 with "User canceled." gives
        // "User canceled. (response: 1)".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // Only 0 is success, so every negative helper code is a failure.
        return mResponse == ZenteFenIabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
