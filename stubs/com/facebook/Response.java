/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): see
 * FacebookStandIn. The answer of a Graph API request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphObject graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public GraphObject getGraphObject() {
        return mGraphObject;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
