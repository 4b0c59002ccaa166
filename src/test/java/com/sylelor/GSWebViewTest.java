package com.sylelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sylelor.server.GameServer;
import com.sylelor.showhand.Communication.GetHost;
import com.sylelor.showhand.GameInstance;
import com.sylelor.showhand.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The engine's web view over the game, driven as the engine drives it. */
@RunWith(RobolectricTestRunner.class)
public class GSWebViewTest {

    private GameInstance game;

    @Before
    public void startGame() throws Exception {
        // The server listens on the host and port the game resolves, so the game's session
        // messages arrive there.
        GetHost host = new GetHost(RuntimeEnvironment.getApplication());
        GameServer.start(host.getGameServerHost(), host.getGameServerPort());
        // Drops any messages left over from earlier tests.
        GameServer.clearReceived();
        game = (GameInstance) Launcher.start().get();
    }

    @After
    public void stopServer() throws Exception {
        // Stopped so that the next test's start can bind the port again.
        GameServer.stop();
    }

    /**
     * Looked up in the game's window on every call rather than kept, so a replaced view is still
     * found.
     */
    private static WebView webView() {
        GSWebView layout = Launcher.find(
                GSGameInstance.getSharedInstance().getActivity().getWindow().getDecorView(), GSWebView.class);
        return Launcher.find(layout, GSWebViewBase.class);
    }

    /**
     * Type 0 loads text as a URL and type 1 loads it as HTML data.
     */
    private static void load(int type, int isFill, String text) {
        GSWebView.webViewLoadUrl(type, isFill, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean link(String url) {
        WebView webView = webView();
        // Calls the client as the web view would for a link. True means the app handled the link
        // instead of the view.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void engineLoadsShowsAndPlacesTheWebView() throws Exception {
        load(0, 10, "http://www.portal.example/news.php");
        assertEquals("http://www.portal.example/news.php", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getUseWideViewPort());
        load(1, 0, "<p>hello</p>");
        assertEquals("<p>hello</p>", shadowOf(webView()).getLastLoadDataWithBaseURL().data);

        // The margins are left, top, right and bottom, so 20 and 40 land on top and bottom.
        GSWebView.webViewSetMargins(10, 20, 30, 40);
        GSWebView.webViewSetVisibility(1);
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) webView().getLayoutParams();
        assertEquals(20, margins.topMargin);
        assertEquals(40, margins.bottomMargin);
        assertEquals(true, Launcher.jni(GSWebView.class, "getWebViewIsShowing"));

        GSWebViewBase base = (GSWebViewBase) webView();
        // While the view swallows keys, back leaves it showing. After setSwallowKey(false), back
        // hides it.
        base.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(true, Launcher.jni(GSWebView.class, "getWebViewIsShowing"));
        base.setSwallowKey(false);
        base.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(false, Launcher.jni(GSWebView.class, "getWebViewIsShowing"));
    }

    @Test
    public void pageSchemesGiveTheirDialogsIntentsAndEngineNotices() throws Exception {
        load(0, 1, "http://www.portal.example/event.php");

        // Scheme arguments follow a comma and are URL-decoded. With several arguments, the last
        // one is shown.
        assertTrue(link("alert://,Hello%20player"));
        assertEquals("Hello player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(link("alert://,x,Bye"));
        assertEquals("Bye", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An alert also sends "session_status [1]" to the game server. The test waits up to 8
        // seconds for it.
        assertNotNull(GameServer.await("session_status [1]", 8000));

        // Confirming runs the second argument in the page as a javascript: URL.
        assertTrue(link("confirm://,Sure%3F,showNext()"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:showNext()", shadowOf(webView()).getLastLoadedUrl());

        assertTrue(link("update://,"));
        assertEquals("NotifyWebViewGetUpdateURL", Launcher.awaitEngine("GSNativeMethod.postNotificationMessage", 0).args.get(0));
        assertTrue(link("open_purchase://"));
        assertEquals("NotifyEventOpenPurchase", Launcher.awaitEngine("GSNativeMethod.postNotificationMessage", 1).args.get(0));
        assertTrue(link("open_operator://,2"));
        assertEquals("2", Launcher.awaitEngine("GSNativeMethod.postNotificationMessageWithValue", 0).args.get(1));
        assertTrue(link("sylelor://game/action?room=7"));
        assertEquals("room=7", Launcher.awaitEngine("GSNativeMethod.postNotificationMessageWithValue", 1).args.get(1));

        assertTrue(link("mailto:help@portal.example?subject=Hi"));
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(link("http://www.portal.example/outside.php"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());

        // After reloading with isFill 0, a link to the same site is left to the web view.
        load(0, 0, "http://www.portal.example/event.php");
        assertFalse(link("http://www.portal.example/inside.php"));
    }
}
