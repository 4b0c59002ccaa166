/*
 * Stand-in for the Facebook SDK's older com.facebook.android API (a sign-in service): see
 * com.facebook.FacebookStandIn.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
