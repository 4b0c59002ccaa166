/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): runs requests
 * off the main thread and calls their callbacks on it.
 */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response[]> {

    private final Request[] mRequests;

    public RequestAsyncTask(Request... requests) {
        mRequests = requests;
    }

    @Override
    protected Response[] doInBackground(Void... params) {
        Response[] responses = new Response[mRequests.length];
        for (int i = 0; i < mRequests.length; i++) {
            responses[i] = mRequests[i].execute();
        }
        return responses;
    }

    @Override
    protected void onPostExecute(Response[] responses) {
        for (int i = 0; i < mRequests.length; i++) {
            mRequests[i].complete(responses[i]);
        }
    }
}
