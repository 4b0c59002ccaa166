package com.zentefen.ToolBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sylelor.showhand.Launcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolbox's web dialog, game socket, popup, edit box, spinner, location and ad report, each used as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class ToolBoxPiecesTest {

    /**
     * setup() takes the activity through create, start and resume, so each test uses it as a shown
     * screen would.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void webDialogShowsPagesHandsEventsOnAndClosesOnAnError() {
        final List<String> events = new ArrayList<String>();
        ZenteFenWebDialog dialog = new ZenteFenWebDialog(activity, new ZenteFenWebDialog.ZenteFenWebDialogClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                events.add("started " + url);
            }

            public void onPageFinished(WebView view, String url) {
                events.add("finished " + url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                events.add("link " + url);
                return false;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                events.add("error " + errorCode);
            }
        });
        dialog.showWithUrl("http://www.portal.example/notice.php");
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(com.sylelor.android.royalshowhand.R.id.zentefen_webdialog_webview);
        assertEquals("http://www.portal.example/notice.php", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Notice");
        assertEquals("Notice", ((android.widget.TextView) dialog.findViewById(
                com.sylelor.android.royalshowhand.R.id.zentefen_webdialog_title_textview)).getText().toString());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://www.portal.example/notice.php", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.portal.example/notice.php");
        // The dialog passes the link to its client and returns the client's false, leaving the
        // view to load it itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.portal.example/more.php"));
        dialog.findViewById(com.sylelor.android.royalshowhand.R.id.zentefen_webdialog_cross_imageview).performClick();
        assertFalse(dialog.isShowing());

        // The same web view is reused after the close, so the webView found above still shows this
        // content.
        dialog.showWithContent("<p>hello</p>");
        assertEquals("<p>hello</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://www.portal.example/x");
        // An error both reaches the client and closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("error -2", events.get(events.size() - 1));
        // Four events: started, finished and link from the first page, then the error; the title
        // and the close add none.
        assertEquals(4, events.size());

        // with no client, a link opens in another app; one that no app opens does nothing
        ZenteFenWebDialog plain = new ZenteFenWebDialog(activity, null);
        WebView plainView = plain.findViewById(com.sylelor.android.royalshowhand.R.id.zentefen_webdialog_webview);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // true below shows the dialog claims the link without failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(plainView).getWebViewClient().shouldOverrideUrlLoading(plainView, "unknown-app://open"));
    }

    @Test
    public void gameSocketTellsAConnectToAnUnknownHostAsABrokenConnection() {
        final List<Exception> broken = new ArrayList<Exception>();
        GameSocket socket = new GameSocket((GameSocketDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { GameSocketDelegate.class }, (proxy, method, args) -> {
                    if (method.getName().equals("connectionBroken")) {
                        broken.add((Exception) args[1]);
                    }
                    return null;
                }));
        // A name under .example is reserved and does not resolve; the asserts right after show the
        // failure is reported before connect returns.
        socket.connect("unknown.host.example", 7000, 1000, 1000);
        assertFalse(socket.isOpened());
        assertEquals(1, broken.size());
    }

    @Test
    public void popupFramesAWindowOpenTransportWithAClose() {
        WebViewPopupLayout popup = new WebViewPopupLayout(activity);
        final boolean[] closed = { false };
        WebView opener = new WebView(activity);
        // WebViewTransport is an inner class of WebView, so it is made through an opener view, as
        // a window.open request would hand it over.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        popup.setWebViewTransport(transport, new View.OnClickListener() {
            public void onClick(View v) {
                closed[0] = true;
            }
        });
        // The popup fills the transport with its own web view, the one it frames.
        assertNotNull(transport.getWebView());
        assertTrue(Launcher.find(popup, WebView.class) == transport.getWebView());
        Launcher.find(popup, ImageView.class).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void editBoxShowsTheClearXWithTextAndFocusAndClearsOnTap() {
        ZenteFenEditText edit = new ZenteFenEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.sylelor.android.royalshowhand.R.attr.cleartext, "true").build());
        activity.setContentView(edit);
        // Laying out 400 wide puts the clear x at the right end, where the tap at x 390 lands.
        edit.layout(0, 0, 400, 80);
        assertTrue(edit.getIsClearTextEnabled());
        // Index 2 is the right drawable; with no focus and no text there is no x yet.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        edit.setText("player");
        assertNotNull(edit.getCompoundDrawables()[2]);

        // A down event alone clears the text.
        edit.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 390, 40, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void spinnerStartsAndStops() {
        ZenteFenCircleImageView spinner = new ZenteFenCircleImageView(activity);
        spinner.startAnimation();
        assertNotNull(spinner.getAnimation());
        assertEquals(android.view.animation.Animation.INFINITE, spinner.getAnimation().getRepeatCount());
        spinner.stopAnimation();
        // Stopping removes the animation rather than only halting it.
        assertNull(spinner.getAnimation());
    }

    @Test
    public void locationFromTheLastKnownAndUpdates() {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location taipei = new Location(LocationManager.NETWORK_PROVIDER);
        taipei.setLatitude(25.03);
        taipei.setLongitude(121.56);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, taipei);

        SylelorLBS lbs = new SylelorLBS(activity);
        // The last known location is read when the object is made, before onResume.
        assertEquals(25.03, lbs.getLatitude(), 1e-9);
        assertTrue(lbs.getLocationServicesEnabled());
        // onResume starts listening; the update below lands only after it.
        lbs.onResume();
        Location kaohsiung = new Location(LocationManager.NETWORK_PROVIDER);
        kaohsiung.setLatitude(22.63);
        kaohsiung.setLongitude(120.30);
        shadowOf(locations).simulateLocation(kaohsiung);
        // Updates are delivered on the main looper, so it must run before the new longitude shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120.30, lbs.getLongitude(), 1e-9);
        lbs.onPause();
    }

    /** The page's answer to the view's prompt bridge. */
    private static void pageAnswers(WebView view, String answer) throws Exception {
        // JsPromptResult's constructor is hidden and takes the hidden JsResult.ResultReceiver, so
        // both are reached by reflection; the proxy receiver ignores confirm and cancel.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object ignore = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] { receiver }, (p, m, a) -> null);
        Constructor<JsPromptResult> result = JsPromptResult.class.getDeclaredConstructor(receiver);
        result.setAccessible(true);
        // The answer goes in as the prompt's default value, under the MdotMInterface message the
        // poll's prompt carries.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "http://ads.mdotm.com/", "MdotMInterface", answer,
                result.newInstance(ignore));
    }

    @Test
    public void adReportIsPolledUntilAnsweredAndSentOncePerInstall() throws Exception {
        MdotMWebView report = new MdotMWebView(activity);
        report.reportMdotMAppEvent(false, "app 1", "token", "install", "tx1");
        String url = shadowOf(report).getLastLoadedUrl();
        // Parameters are form-encoded: the space in "app 1" becomes "+".
        assertTrue(url, url.startsWith("http://ads.mdotm.com/ads/event.php?appid=app+1&usertoken=token&eventid=install&transactionid=tx1"));

        // Finishing the page starts the poll, which loads a javascript prompt once the looper
        // runs.
        shadowOf(report).getWebViewClient().onPageFinished(report, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(report).getLastLoadedUrl().startsWith("javascript:void(prompt('MdotMInterface'"));
        // An answer of 0,0 leaves the report pending, so a new view for the same install sends it
        // again.
        pageAnswers(report, "0,0");
        MdotMWebView again = new MdotMWebView(activity);
        again.reportMdotMAppEvent(false, "app 1", "token", "install", "tx1");
        assertNotNull("no answer yet: the report is still to send", shadowOf(again).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Answering 1,0 marks the install reported, and the mark outlasts the view: a new one for
        // the same event loads nothing.
        pageAnswers(report, "1,0");
        again = new MdotMWebView(activity);
        again.reportMdotMAppEvent(false, "app 1", "token", "install", "tx1");
        assertNull(shadowOf(again).getLastLoadedUrl());
    }
}
