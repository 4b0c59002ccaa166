/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): see
 * FacebookStandIn. The error of a Graph API request.
 */
package com.facebook;

public class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + mErrorMessage;
    }
}
