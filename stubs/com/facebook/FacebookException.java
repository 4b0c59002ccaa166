/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): see
 * FacebookStandIn.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
