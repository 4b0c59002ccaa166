/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): see
 * FacebookStandIn, which answers the Graph API calls.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters == null ? new Bundle() : parameters;
        mHttpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject user = response.getGraphObject();
                // A null callback throws here; the SDK's newMeRequest skips a null one.
                callback.onCompleted(user == null ? null : new GraphUser.Of(user.getInnerJSONObject()), response);
            }
        });
    }

    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    /** Asks the Graph API (off the main thread). */
    Response execute() {
        if (mSession == null || !mSession.isOpened()) {
            return new Response(null, new FacebookRequestError("session not open"));
        }
        try {
            final JSONObject answer = FacebookStandIn.graph(mGraphPath, mHttpMethod, mParameters);
            return new Response(new GraphObject() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return answer;
                }
            }, null);
        } catch (Exception e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
    }

    void complete(Response response) {
        if (mCallback != null) {
            mCallback.onCompleted(response);
        }
    }
}
