/*
 * Stand-in for the Facebook SDK's sign-in screen (a sign-in service), started for a result by
 * Session.openActiveSession and by the older Facebook.authorize. The user that a test named with
 * FacebookStandIn.letSignIn signs in here, and the screen gives back his token (access_token,
 * expires_in in seconds); when no test named one, the sign-in is cancelled.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {

    private static final long TOKEN_LIFETIME_SECONDS = 60L * 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FacebookStandIn.signInOnScreen()) {
            setResult(RESULT_OK, new Intent().putExtra("access_token", FacebookStandIn.accessToken())
                    .putExtra("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
