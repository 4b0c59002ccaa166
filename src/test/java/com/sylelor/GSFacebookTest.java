package com.sylelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookStandIn;
import com.facebook.LoginActivity;
import com.facebook.widget.FacebookDialog;
import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Facebook shares that the engine asks the running game for, against the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GSFacebookTest {

    /**
     * The order is name, caption, description, link, picture and message, as
     * shareByConnectionPostsTheSixFieldsForASignedInUser checks field by field.
     */
    private static final String[] POST = { "Royal Showhand", "Big win", "I won 1000 chips", "http://www.portal.example/",
            "http://www.portal.example/win.png", "Come and play" };
    private GameInstance game;

    @Before
    public void startGame() throws Exception {
        // FacebookStandIn keeps static state. It is reset so that every test starts signed out
        // with an empty feed.
        FacebookStandIn.reset();
        game = (GameInstance) Launcher.start().get();
    }

    /**
     * Idles the main looper twenty times, 10 ms apart (about 200 ms), so that work posted later
     * from other threads also runs.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The sign-in screen that a share started, run, and its result handed back to the game. */
    private void signInScreen() throws Exception {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // The screen's result is handed to the game as if the sign-in screen had returned it.
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void shareByConnectionSignsInOnTheSignInScreenThenPosts() throws Exception {
        GSFacebook.sharePostByFacebookConnection(POST);
        signInScreen();
        // The first screen runs without letSignIn, so sign-in fails and nothing is posted.
        assertFalse(FacebookStandIn.isSignedIn());
        assertTrue(FacebookStandIn.feed().isEmpty());

        // letSignIn lets the next sign-in screen succeed. signIn, used in the other tests, signs
        // in directly without the screen.
        FacebookStandIn.letSignIn("1001", "Player", "user_friends", "publish_actions");
        GSFacebook.sharePostByFacebookConnection(POST);
        signInScreen();
        Launcher.idleUntil(() -> !FacebookStandIn.feed().isEmpty());
        assertEquals("Come and play", FacebookStandIn.feed().get(0).getString("message"));
    }

    @Test
    public void shareByConnectionPostsTheSixFieldsForASignedInUser() throws Exception {

        FacebookStandIn.signIn("1001", "Player", "user_friends", "publish_actions");
        GSFacebook.sharePostByFacebookConnection(POST);
        Launcher.idleUntil(() -> !FacebookStandIn.feed().isEmpty());
        Bundle post = FacebookStandIn.feed().get(0);
        assertEquals("Royal Showhand", post.getString("name"));
        assertEquals("Big win", post.getString("caption"));
        assertEquals("I won 1000 chips", post.getString("description"));
        assertEquals("http://www.portal.example/", post.getString("link"));
        assertEquals("http://www.portal.example/win.png", post.getString("picture"));
        assertEquals("Come and play", post.getString("message"));
    }

    @Test
    public void shareDialogWebOrNativeOnlyForASignedInUser() throws Exception {
        // While signed out, the feed dialog only opens the sign-in screen and posts nothing.
        GSFacebook.sharePostByFacebookFeedDialog(POST);
        signInScreen();
        assertTrue(FacebookStandIn.feed().isEmpty());

        // Without the app installed, the web dialog posts at once, with only user_friends granted.
        FacebookStandIn.signIn("1001", "Player", "user_friends");
        GSFacebook.sharePostByFacebookFeedDialog(POST);
        idle();
        assertEquals(1, FacebookStandIn.feed().size());
        assertEquals("I won 1000 chips", FacebookStandIn.feed().get(0).getString("description"));

        FacebookStandIn.setAppInstalled(true);
        GSFacebook.sharePostByFacebookFeedDialog(POST);
        idle();
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookDialog.ACTION_SHARE, share.intent.getAction());
        // A cancelled native share posts nothing. The OK share below adds exactly one post.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, FacebookStandIn.feed().size());

        GSFacebook.sharePostByFacebookFeedDialog(POST);
        idle();
        share = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(2, FacebookStandIn.feed().size());
        assertTrue(!game.isFinishing());
    }
}
