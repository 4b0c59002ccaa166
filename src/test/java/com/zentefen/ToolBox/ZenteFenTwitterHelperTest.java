package com.zentefen.ToolBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.sylelor.server.TwitterServer;
import com.sylelor.showhand.Launcher;
import com.zentefen.GameCenter.GameCenterTest;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The toolbox's tweet, as the engine calls it, against the Twitter API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenteFenTwitterHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ZenteFenTwitterHelper helper = new ZenteFenTwitterHelper();

    @Before
    public void consumer() throws Exception {
        TwitterServer.start();
        // Each test starts from a reset server; the refused sign-in test relies on registering no
        // consumer.
        TwitterServer.reset();
        helper.setOAuthConsumer("tw-key", "tw-secret");
    }

    private String awaitAlert() throws Exception {
        // The alert comes only after the post, so the main looper is run until one exists.
        Launcher.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void tweetSignsInFirstThenPostsTheTextAndImageAndSaysSo() throws Exception {
        TwitterServer.addConsumer("tw-key", "tw-secret");
        TwitterServer.User me = TwitterServer.addUser(7, "amy_tw", "Amy");
        TwitterServer.signIn(7);
        // The start of a PNG signature plus three bytes; the post is checked byte for byte, not as
        // an image.
        byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        try (OutputStream out = activity.openFileOutput("hand.png", Activity.MODE_PRIVATE)) {
            out.write(image);
        }
        helper.tweet(activity, "royalshowhand://twitter", "My royal flush", "hand.png");
        WebView page = GameCenterTest.signInPage();
        // Loading the approve address through the page's client stands for the user approving the
        // sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, GameCenterTest.approve(shadowOf(page).getLastLoadedUrl()));

        assertEquals("推特成功", awaitAlert()); // the engine's text for its key (the stand-in gives the key)
        assertEquals("My royal flush", me.statuses.get(0).text);
        assertArrayEquals(image, me.statuses.get(0).media);
        // The image file is deleted once it is posted.
        assertFalse(activity.getFileStreamPath("hand.png").exists());
    }

    @Test
    public void aRefusedSignInShowsTheFailureAlert() throws Exception {
        // No consumer or user is registered here, so the sign-in is refused.
        helper.tweet(activity, "royalshowhand://twitter", "My royal flush");
        assertEquals("登入錯誤，請重新登入", awaitAlert());
    }
}
