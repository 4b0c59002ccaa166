package com.zentefen.GameCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.facebook.LoginActivity;
import com.sylelor.server.GameCenterServer;
import com.sylelor.server.TwitterServer;
import com.sylelor.showhand.Launcher;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The game center, opened as the game opens it, against the seeded game-center stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    /**
     * The package name sent as an extra; the web page URLs below must carry it as bundleID.
     */
    static final String GAME = "com.sylelor.android.royalshowhand";
    private ActivityController<GameCenterActivity> controller;
    GameCenterActivity center;

    /**
     * The server is static, so reset clears the previous test's data first. Amy (1) has the
     * session key SK1 sent in the extras. 2 and 3 are her friends, 4 is blocked, and 5 has invited
     * her, which makes the badge "1"; tests check these ids on the server.
     */
    @Before
    public void seed() throws Exception {
        GameCenterServer.start();
        GameCenterServer.reset();
        GameCenterServer.Player amy = GameCenterServer.addPlayer(1, "amy01", "Amy", "SK1", true);
        amy.sms = "Royal Showhand with amy01 tonight?";
        amy.twitter = "Deal me in";
        GameCenterServer.addPlayer(2, "bob02", "Bob", null, true);
        GameCenterServer.addPlayer(3, "cat03", "Cat", null, false);
        GameCenterServer.addPlayer(4, "dan04", "Dan", null, true);
        GameCenterServer.addPlayer(5, "eve05", "Eve", null, true);
        GameCenterServer.befriend(1, 2);
        GameCenterServer.befriend(1, 3);
        GameCenterServer.player(1).blocked.add(4L);
        GameCenterServer.invite(5, 1);
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves or call close() directly, so teardown runs
        // only for an activity still alive.
        if (controller != null && !center.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The Twitter extra needs both key and secret; a one-element array makes the launch fail.
     * initPage picks the first page: 0 friends, 3 messages, 4 add friend, 5 the Facebook invite.
     */
    static Intent extras(int initPage) {
        return new Intent(RuntimeEnvironment.getApplication(), GameCenterActivity.class)
                .putExtra(GameCenterActivity.INTENT_KEY_PACKAGENAME, GAME)
                .putExtra(GameCenterActivity.INTENT_KEY_CLIENTVER, "1.1.4")
                .putExtra(GameCenterActivity.INTENT_KEY_PSKEY, "SK1")
                .putExtra(GameCenterActivity.INTENT_KEY_FACEBOOK, "fb-app")
                .putExtra(GameCenterActivity.INTENT_KEY_TWITTER, new String[] { "tw-key", "tw-secret" })
                .putExtra(GameCenterActivity.INTENT_KEY_LANGUAGE, "zh_TW")
                .putExtra(GameCenterActivity.INTENT_KEY_INITPAGE, initPage);
    }

    /** Opens the game center and waits until the player is loaded. */
    GameCenterActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume. The player counts as loaded
        // once the static mMyParam is set.
        controller = Robolectric.buildActivity(GameCenterActivity.class, intent).setup();
        center = controller.get();
        Launcher.idleUntil(() -> GameCenterActivity.mMyParam != null);
        idle();
        return center;
    }

    /**
     * Thirty rounds of idling with 10 ms sleeps, about 300 ms in all, let background threads
     * finish and post back before the next check.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Idling again after the condition holds lets the work it triggered settle.
     */
    void awaitIdle(final java.util.function.BooleanSupplier condition) throws Exception {
        Launcher.idleUntil(condition);
        idle();
    }

    View view(int id) {
        return center.findViewById(id);
    }

    /**
     * Depth-first and in layout order, over shown TextViews only. Buttons are left out because
     * Button is a TextView, so a row lists only its labels.
     */
    static List<String> texts(View root) {
        List<String> found = new ArrayList<String>();
        if (root instanceof TextView && root.isShown() && !(root instanceof Button)) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * A fast horizontal swipe from x 10 to 300 in 40 ms with a small vertical drift; on a friend
     * row it shows the delete button.
     */
    static void fling(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 14, 0));
    }

    /** The player pulls the list down past its refresh threshold. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /**
     * Down and up at the same point, 30 ms apart, with no move between.
     */
    static void tap(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private LinearLayout friendRows() {
        return (LinearLayout) view(R.id.gamecenter_friendlist_contain_layout);
    }

    @Test
    public void startLoadsThePlayerAndOpensThePageAndFinishGivesTheFacebookResult() throws Exception {
        open(extras(0));
        assertEquals("Amy", ((TextView) view(R.id.zentefen_gamecenter_slider_menu_player_nickname_textview)).getText().toString());
        TextView badge = (TextView) view(R.id.zentefen_gamecenter_message_count_textview);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        awaitIdle(() -> friendRows() != null && friendRows().getChildCount() > 0);
        List<String> rows = texts(friendRows());
        assertEquals(center.getString(R.string.gamecenter_friendlist_header_1, center.getString(com.sylelor.android.royalshowhand.R.string.app_name)), rows.get(0));
        assertTrue(rows.toString(), rows.indexOf("Bob") < rows.indexOf(center.getString(R.string.gamecenter_friendlist_header_2)));
        assertTrue(rows.toString(), rows.indexOf("Cat") > rows.indexOf(center.getString(R.string.gamecenter_friendlist_header_2)));

        center.onExitGameCenterButtonClicked(null);
        idle();
        assertTrue(center.isFinishing());
        Intent result = shadowOf(center).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertFalse(result.getBooleanExtra(GameCenterActivity.INTENT_FACEBOOK_RESULT, true));
        assertEquals("", result.getStringExtra(GameCenterActivity.INTENT_KEY_FACEBOOK_TOKEN));
    }

    @Test
    @Config(qualifiers = "zh-rTW-w320dp-h480dp-mdpi")
    public void openedInEnglishOnAChinesePhoneTheTabsAndTheLoadingTextAreEnglish() throws Exception {
        // The en_US extra must win over the zh-TW device locale. On the narrow 320 dp screen, no
        // tab label may be cut short on its first line.
        open(extras(0).putExtra(GameCenterActivity.INTENT_KEY_LANGUAGE, "en_US"));
        assertEquals("Inbox", ((TextView) view(R.id.zentefen_gamecenter_message_button)).getText().toString());
        ViewGroup tabs = (ViewGroup) view(R.id.zentefen_gamecenter_friendlist_radiogroup);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(tab.getText() + " is cut", 0, tab.getLayout().getEllipsisCount(0));
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        // The expected text ends in the single ellipsis character, not three dots.
        assertEquals("Loading…", ((TextView) loading.findViewById(android.R.id.message)).getText().toString());
    }

    /** The pixel at the middle of what an image view shows. */
    private static int shownPixel(View view) {
        // Takes either an image view or a friend row holding one. The drawable must be a
        // BitmapDrawable, or the cast fails.
        ImageView photo = view instanceof ImageView ? (ImageView) view
                : (ImageView) view.findViewById(R.id.zentefen_gamecenter_friendlist_cell_photo_imageview);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static byte[] magentaPng() {
        // Solid 8 by 8 magenta, so the middle pixel is magenta too. A loaded photo can then be
        // told from the placeholder, which must not be magenta.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void friendPhotosLoadFromTheirUrlsAndAMissingOneKeepsThePlaceholder() throws Exception {
        GameCenterServer.player(2).photo = GameCenterServer.addPhoto("bob.png", magentaPng());
        open(extras(0));
        awaitIdle(() -> friendRows() != null && friendRows().getChildCount() > 0);
        View bob = null;
        View cat = null;
        for (int i = 0; i < friendRows().getChildCount(); i++) {
            View row = friendRows().getChildAt(i);
            bob = texts(row).contains("Bob") ? row : bob;
            cat = texts(row).contains("Cat") ? row : cat;
        }
        final View bobRow = bob;
        // Cat has no photo on the server, so her row must keep the placeholder.
        awaitIdle(() -> shownPixel(bobRow) == Color.MAGENTA);
        assertFalse(shownPixel(cat) == Color.MAGENTA);
    }

    @Test
    public void badExtrasShowTheFailureAndCloseAndAServerThatNeverAnswersTimesOut() throws Exception {
        // A Twitter extra with only a key must show the launch failure, and OK on the alert closes
        // the activity.
        Intent noTwitter = extras(0).putExtra(GameCenterActivity.INTENT_KEY_TWITTER, new String[] { "only-key" });
        controller = Robolectric.buildActivity(GameCenterActivity.class, noTwitter).setup();
        center = controller.get();
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(center.getString(R.string.gamecenter_launch_fail), shadowOf(failure).getMessage().toString());
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(center.isFinishing());
        // The first activity is destroyed before the second is built, so teardown later sees only
        // the second.
        controller.pause().stop().destroy();

        // The server stops answering. 16 seconds of looper time must be enough for the timeout
        // dialog, whose title carries the timeout text.
        GameCenterServer.setSilent(true);
        controller = Robolectric.buildActivity(GameCenterActivity.class, extras(0)).setup();
        center = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(center.getString(R.string.zentefen_timeout_dialog_message), shadowOf(timeout).getTitle().toString());
        timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(center.isFinishing());
    }

    @Test
    public void menuTogglesAndOpensTheWebPages() throws Exception {
        open(extras(0));
        center.onToggleMenuButtonClicked(null);
        // Checking a menu entry closes the sliding menu and loads that entry's page.
        assertTrue(center.getSlidingMenu().isMenuShowing());
        ((RadioButton) view(R.id.zentefen_gamecenter_slider_menu_prize)).setChecked(true);
        idle();
        assertFalse(center.getSlidingMenu().isMenuShowing());
        // The URL is asserted exactly as built, with an empty dev and os=iOS.
        WebView page = (WebView) view(R.id.webview);
        assertEquals("https://www.portal.example/mobile/award_list.php?bundleID=" + GAME + "&client_ver=1.1.4&PSKEY=SK1&dev=&os=iOS&lang=zh_TW",
                shadowOf(page).getLastLoadedUrl());
        assertEquals(center.getString(R.string.gamecenter_friendlist_prizes),
                ((TextView) view(R.id.zentefen_gamecenter_slider_border_title_textview)).getText().toString());

        ((RadioButton) view(R.id.zentefen_gamecenter_slider_menu_moregames)).setChecked(true);
        idle();
        assertEquals("https://www.portal.example/mobile/more_game.php?device=android&bundleID=" + GAME + "&lang=zh_TW",
                shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        ((RadioButton) view(R.id.zentefen_gamecenter_slider_menu_eula)).setChecked(true);
        idle();
        // Looked up again, since a new page may come with a new view.
        page = (WebView) view(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("game_center_note.php?bundleID=" + GAME));

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alert://,Good%20luck"));
        assertEquals("Good luck", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=com.other.game"));
        assertEquals("market://details?id=com.other.game", shadowOf(center).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "openapp://com.other.game,http%3A%2F%2Fwww.portal.example%2Fother.php"));
        assertEquals("http://www.portal.example/other.php", shadowOf(center).getNextStartedActivity().getDataString());
        // Other http URLs load in the web view itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.portal.example/next.php"));
    }

    @Test
    public void friendListRefreshesDeletesAndOpensFriendInfo() throws Exception {
        open(extras(0));
        awaitIdle(() -> texts(friendRows()).contains("Bob"));
        // A friend added on the server shows only after the pull to refresh.
        GameCenterServer.befriend(1, 5);
        pull(view(R.id.gamecenter_friendlist_scrollview));
        awaitIdle(() -> texts(friendRows()).contains("Eve"));

        // Child 0 is the first header, so Bob is child 1.
        View bob = friendRows().getChildAt(1);
        fling(bob);
        Button delete = bob.findViewById(R.id.zentefen_gamecenter_friendlist_cell_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Waiting for Cat too makes sure the list was rebuilt, not just emptied.
        awaitIdle(() -> !texts(friendRows()).contains("Bob") && texts(friendRows()).contains("Cat"));
        assertFalse(GameCenterServer.player(1).friends.contains(2L));

        // com.other.poker gets a launcher activity, so its game row launches that component.
        // com.other.bingo is not installed, so its row opens its URL.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.other.poker";
        shadowOf(center.getPackageManager()).installPackage(installed);
        android.content.ComponentName poker = new android.content.ComponentName("com.other.poker", "com.other.poker.Main");
        shadowOf(center.getPackageManager()).addActivityIfNotPresent(poker);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(center.getPackageManager()).addIntentFilterForActivity(poker, launcher);
        // The last argument is the online count checked below, 12 for poker. Cat plays both games;
        // Eve plays bingo, which makes her the one friend shown playing it.
        GameCenterServer.addGame(3, "com.other.poker", "Other Poker", "", "http://www.portal.example/poker.php", 12);
        GameCenterServer.addGame(3, "com.other.bingo", "Other Bingo", "", "http://www.portal.example/bingo.php", 7);
        GameCenterServer.befriend(1, 5);
        GameCenterServer.player(5).photo = GameCenterServer.addPhoto("eve.png", magentaPng());
        GameCenterServer.addGame(5, "com.other.bingo", "Other Bingo", "", "http://www.portal.example/bingo.php", 7);
        View cat = null;
        for (int i = 0; i < friendRows().getChildCount(); i++) {
            if (texts(friendRows().getChildAt(i)).contains("Cat")) {
                cat = friendRows().getChildAt(i);
            }
        }
        // Tapping Cat's row opens her friend info with her two games.
        tap(cat);
        final LinearLayout[] games = new LinearLayout[1];
        awaitIdle(() -> (games[0] = (LinearLayout) view(R.id.zentefen_gamecenter_friend_info_game_listview)) != null
                && games[0].getChildCount() == 2);
        assertTrue(texts(games[0].getChildAt(0)).contains(String.format(center.getString(R.string.gamecenter_friend_online_number), 12)));
        games[0].getChildAt(0).performClick();
        assertEquals(poker, shadowOf(center).getNextStartedActivity().getComponent());
        assertTrue(texts(games[0].getChildAt(1)).contains(String.format(center.getString(R.string.gamecenter_friend_who_is_playing), 1)));
        // Eve's photo is on the bingo row because she is a friend who plays it.
        final ImageView eve = games[0].getChildAt(1).findViewById(R.id.zentefen_gamecenter_friend_info_game_photo_imageview_1);
        awaitIdle(() -> shownPixel(eve) == Color.MAGENTA);
        games[0].getChildAt(1).performClick();
        assertEquals("http://www.portal.example/bingo.php", shadowOf(center).getNextStartedActivity().getDataString());
    }

    @Test
    public void blacklistUnblocksAndAnEmptyListSaysSo() throws Exception {
        open(extras(0));
        ((RadioButton) view(R.id.zentefen_gamecenter_friendlist_radio_blacklist)).setChecked(true);
        final ListView[] list = new ListView[1];
        awaitIdle(() -> (list[0] = Launcher.find(view(R.id.zentefen_gamecenter_friendlist_listview), ListView.class)) != null
                && list[0].getChildCount() == 1 && texts(list[0]).contains("Dan"));
        // pulled again: while the answer is parsed, the shown list keeps the count its ListView was told
        final List<String> counts = new ArrayList<String>();
        // ListView throws IllegalStateException on layout if its adapter's count changed without a
        // notification. "0/0" shows the adapter was emptied and the ListView told together.
        ShadowPausedAsyncTask.overrideExecutor(parse -> {
            parse.run();
            counts.add(list[0].getAdapter().getCount() + "/" + list[0].getCount());
        });
        try {
            pull(view(R.id.zentefen_gamecenter_friendlist_listview));
            awaitIdle(() -> !counts.isEmpty() && list[0].getChildCount() == 1 && texts(list[0]).contains("Dan"));
        } finally {
            // The executor is restored even when the test fails, so later tests run tasks
            // normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Exactly one parse ran during the pull.
        assertEquals(Arrays.asList("0/0"), counts);
        View dan = list[0].getChildAt(0);
        // Deleting Dan's row unblocks him, and the now empty list shows the blacklist header text.
        fling(dan);
        dan.findViewById(R.id.zentefen_gamecenter_friendlist_cell_delete_button).performClick();
        awaitIdle(() -> texts(list[0]).contains(center.getString(R.string.gamecenter_friendlist_blacklist_header)));
        assertTrue(GameCenterServer.player(1).blocked.isEmpty());
    }

    @Test
    public void messagesAreAnsweredAndCleared() throws Exception {
        open(extras(3));
        final LinearLayout[] messages = new LinearLayout[1];
        awaitIdle(() -> (messages[0] = (LinearLayout) view(R.id.gamecenter_message_contain_layout)) != null
                && texts(messages[0]).contains("Eve"));
        // The first text is the pending header with count 1; child 1 is Eve's row under it.
        assertEquals(String.format(center.getString(R.string.gamecenter_message_pending_title), 1), texts(messages[0]).get(0));
        messages[0].getChildAt(1).findViewById(R.id.zentefen_gamecenter_message_cell_confirm_button).performClick();
        awaitIdle(() -> GameCenterServer.player(1).friends.contains(5L) && !texts(messages[0]).contains("Eve"));
        // Accepting the last invite hides the badge.
        assertEquals(View.GONE, view(R.id.zentefen_gamecenter_message_count_textview).getVisibility());

        // The pull moves the answered invite under the already-answered header.
        pull(view(R.id.gamecenter_message_scrollview));
        awaitIdle(() -> texts(view(R.id.gamecenter_message_contain_layout)).contains(
                        String.format(center.getString(R.string.gamecenter_message_already_title), 1)));
        view(R.id.zentefen_gamecenter_message_aldready_header_clear_button).performClick();
        // Clearing also empties the server's list.
        awaitIdle(() -> GameCenterServer.player(1).already.isEmpty());
        assertFalse(texts(view(R.id.gamecenter_message_contain_layout)).contains("Eve"));
    }

    /** The add-friend page (initpage 4), then one of its ways to invite. */
    private void openInvite(int way) throws Exception {
        // way is the id of the entry on the add-friend page that opens one kind of invite.
        open(extras(4));
        awaitIdle(() -> view(way) != null);
        view(way).performClick();
        idle();
    }

    /**
     * Waits for an exact number of child views, which can include a row that is not a player, such
     * as the not-found row.
     */
    private ListView inviteRows(int listId, int count) throws Exception {
        final ListView[] list = new ListView[1];
        awaitIdle(() -> (list[0] = (ListView) view(listId)) != null && list[0].getChildCount() == count);
        return list[0];
    }

    @Test
    public void inviteByIdSearchesAddsAndBlocksTheTappedRowOrShowsTheServersText() throws Exception {
        GameCenterServer.addPlayer(6, "fay06", "Fay", null, true);
        // Fay is neither friend nor blocked, so her row gets the add and block buttons.
        openInvite(R.id.zentefen_gamecenter_addfriend_zentefen_textview);
        EditText search = (EditText) view(R.id.zentefen_gamecenter_invite_zentefen_edittext);
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = inviteRows(R.id.zentefen_gamecenter_invite_zentefen_listview, 1);
        // A search with no match yields a single row with the server's not-found text.
        assertTrue(texts(list).toString(), texts(list).contains(GameCenterServer.NOT_FOUND));
        GameCenterServer.addPlayer(7, "gus", "Gus&Co", null, true);
        // The ampersand must survive the search query for "Gus&Co" to be found.
        search.setText("&Co");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitIdle(() -> texts(view(R.id.zentefen_gamecenter_invite_zentefen_listview)).contains("Gus&Co"));

        // "0" matches bob02, cat03, dan04, eve05 and fay06, five rows in that order; Amy's own
        // entry is not listed.
        search.setText("0");
        view(R.id.zentefen_gamecenter_invite_zentefen_search_imagebutton).performClick();
        list = inviteRows(R.id.zentefen_gamecenter_invite_zentefen_listview, 5);
        // Row 0 is a friend and row 2 is blocked. Rows 3 and 4, Eve and Fay, take the add and
        // block actions.
        assertEquals(Arrays.asList("Bob", "bob02", center.getString(R.string.gamecenter_friendlist_friend)), texts(list.getChildAt(0)));
        assertEquals(center.getString(R.string.gamecenter_friendlist_blacklist), texts(list.getChildAt(2)).get(2));
        list.getChildAt(3).findViewById(R.id.zentefen_gamecenter_friendlist_cell_add_button).performClick();
        awaitIdle(() -> GameCenterServer.player(5).pending.containsKey(1L));
        assertEquals(center.getString(R.string.gamecenter_friendlist_invite_sent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        list.getChildAt(4).findViewById(R.id.zentefen_gamecenter_friendlist_cell_blacklist_button).performClick();
        awaitIdle(() -> GameCenterServer.player(1).blocked.contains(6L));
        assertEquals(center.getString(R.string.gamecenter_friendlist_block_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        idle();
        // After the actions Eve shows as invited and Fay as blocked, and Bob's row still has
        // exactly three labels.
        assertEquals(Arrays.asList("Eve", "eve05", center.getString(R.string.gamecenter_friendlist_invited)), texts(list.getChildAt(3)));
        assertEquals(Arrays.asList("Fay", "fay06", center.getString(R.string.gamecenter_friendlist_blacklist)), texts(list.getChildAt(4)));
        assertEquals(3, texts(list.getChildAt(0)).size());
    }

    @Test
    public void inviteByEmailRefusesAMalformedAddressAndSendsAGoodOne() throws Exception {
        openInvite(R.id.zentefen_gamecenter_addfriend_email_textview);
        TextView friend = (TextView) view(R.id.zentefen_gamecenter_invite_email_friend_email_edittext);
        Button send = (Button) view(R.id.zentefen_gamecenter_invite_email_send_button);
        // Send stays disabled while the address is empty. A malformed address is refused with an
        // alert, and nothing is sent.
        assertFalse(send.isEnabled());
        friend.setText("bob.mail.example");
        send.performClick();
        idle();
        assertEquals(center.getString(R.string.zentefen_invite_email_format_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        friend.setText("bob@mail.example");
        send.performClick();
        awaitIdle(() -> !GameCenterServer.player(1).invitedEmails.isEmpty());
        assertEquals(Arrays.asList("bob@mail.example"), GameCenterServer.player(1).invitedEmails);
    }

    /** The device's contacts: the host's part, filled by the test. */
    public static class Contacts extends ContentProvider {
        /**
         * Must be set to the activity before the first phone query, since its list is read on each
         * one.
         */
        static volatile Activity reader;
        /** Each time a contact's phones are read: the adapter's count, then the count its ListView was last told. */
        static final List<String> counts = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, and each row must have as many values as it,
            // or MatrixCursor throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                // Only contact 2 has 0 as its second value, and only contacts 1 and 3 are queried
                // for phones, two queries each time the page opens.
                cursor.addRow(new Object[] { 1L, 1 });
                cursor.addRow(new Object[] { 2L, 0 });
                cursor.addRow(new Object[] { 3L, 1 });
                return cursor;
            }
            ListView list = (ListView) reader.findViewById(R.id.zentefen_gamecenter_invite_contact_listview);
            counts.add(list.getAdapter().getCount() + "/" + list.getCount());
            // args[0] is the contact id. Ann has a mobile and a home number; Cal has only a
            // mobile.
            if ("1".equals(args[0])) {
                cursor.addRow(new Object[] { "Ann", 0, "0911111111", Phone.TYPE_MOBILE });
                cursor.addRow(new Object[] { "Ann", 0, "0222222222", Phone.TYPE_HOME });
            } else if ("3".equals(args[0])) {
                cursor.addRow(new Object[] { "Cal", 0, "0933333333", Phone.TYPE_MOBILE });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteBySmsListsMobileContactsAndTextsTheChosenNumbers() throws Exception {
        // Registered under the contacts authority before the activity opens.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openInvite(R.id.zentefen_gamecenter_addfriend_sms_textview);
        // Set before the permission prompt is accepted, since accepting starts the read.
        Contacts.reader = center;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        inviteRows(R.id.zentefen_gamecenter_invite_contact_listview, 2);
        // The page is left and opened again, so phones are read twice for each of the two
        // contacts: four entries, each "0/0".
        center.onBackPressed();
        idle();
        view(R.id.zentefen_gamecenter_addfriend_sms_textview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = inviteRows(R.id.zentefen_gamecenter_invite_contact_listview, 2);
        assertEquals(Arrays.asList("0/0", "0/0", "0/0", "0/0"), Contacts.counts);
        // Ann shows once, and only her mobile number is used.
        assertEquals(Arrays.asList("Ann"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Cal"), texts(list.getChildAt(1)));
        Button invite = (Button) view(R.id.zentefen_gamecenter_invite_contact_border_invite_button);
        assertFalse(invite.isEnabled());
        // Cal is chosen first, and the numbers are joined with ";" in the order chosen.
        list.getChildAt(1).findViewById(R.id.zentefen_gamecenter_contact_cell_selected_checkbox).performClick();
        list.getChildAt(0).findViewById(R.id.zentefen_gamecenter_contact_cell_selected_checkbox).performClick();
        invite.performClick();
        idle();
        Intent sms = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0933333333;0911111111", sms.getDataString());
        // The body is the text the server gave Amy for SMS invites.
        assertEquals("Royal Showhand with amy01 tonight?", sms.getStringExtra("sms_body"));
    }

    /** The sign-in page's part: the signed-in user approves, and the page sends back the callback URL. */
    public static String approve(String authorizationUrl) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizationUrl).openConnection();
        // Redirects are not followed, so the 302's Location, the callback URL, is returned instead
        // of loaded.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /** The web view of the Twitter sign-in dialog shown last, once it is up. */
    public static WebView signInPage() throws Exception {
        // Only the last dialog counts, and only once it is showing and its web view has loaded a
        // URL.
        final WebView[] page = new WebView[1];
        Launcher.idleUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            Dialog last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            page[0] = last == null || !last.isShowing() ? null : (WebView) last.findViewById(com.zentefen.ToolBox.R.id.zentefen_webdialog_webview);
            return page[0] != null && shadowOf(page[0]).getLastLoadedUrl() != null;
        });
        return page[0];
    }

    private ListView twitterRows(int count) throws Exception {
        openInvite(R.id.zentefen_gamecenter_addfriend_twitter_textview);
        return inviteRows(R.id.zentefen_gamecenter_invite_twitter_listview, count);
    }

    @Test
    public void inviteByTwitterSignsInListsFollowersTweetsAndLogoutSticks() throws Exception {
        TwitterServer.start();
        TwitterServer.reset();
        TwitterServer.addConsumer("tw-key", "tw-secret");
        TwitterServer.User me = TwitterServer.addUser(7, "amy_tw", "Amy");
        TwitterServer.addUser(8, "bob_tw", "Bob");
        TwitterServer.addUser(9, "cal_tw", "Cal");
        me.followers.add(8L);
        me.followers.add(9L);
        // User 7 is the one who approves at the sign-in page.
        TwitterServer.signIn(7);
        openInvite(R.id.zentefen_gamecenter_addfriend_twitter_textview);
        WebView page = signInPage();
        // The dialog's web view client must take over the callback URL, which completes the
        // sign-in.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, approve(shadowOf(page).getLastLoadedUrl())));
        View logout = view(R.id.zentefen_gamecenter_twitter_foot_logout_button);
        // Runs one task at a time and sleeps while the looper is empty, stopping as soon as the
        // logout button shows, so nothing after sign-in runs early.
        while (!logout.isShown()) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        synchronized (TwitterServer.class) {
            // signed in: the follower query waits here until the list is up
            idle();
        }
        // once the followers are handed to the UI thread, the shown list still has the count its ListView was told
        ListView followers = (ListView) view(R.id.zentefen_gamecenter_invite_twitter_listview);
        awaitHandedOn();
        // Checked the moment the followers arrive, before the list is redrawn.
        assertEquals(followers.getCount(), followers.getAdapter().getCount());
        // Three child views for two followers.
        ListView list = inviteRows(R.id.zentefen_gamecenter_invite_twitter_listview, 3);
        assertEquals(Arrays.asList("Bob", "bob_tw"), texts(list.getChildAt(0)));
        center.onExitGameCenterButtonClicked(null);
        // Closing and reopening checks that the sign-in is kept.
        close();

        list = twitterRows(3);
        EditText search = (EditText) view(R.id.zentefen_gamecenter_invite_twitter_edittext);
        // The search ignores case: "CAL" finds cal_tw.
        search.setText("CAL");
        view(R.id.zentefen_gamecenter_invite_twitter_search_imagebutton).performClick();
        list = inviteRows(R.id.zentefen_gamecenter_invite_twitter_listview, 2);
        assertEquals(Arrays.asList("Cal", "cal_tw"), texts(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.zentefen_gamecenter_twitter_cell_invite_button).performClick();
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        // The tweet is Amy's Twitter text followed by the follower's handle.
        assertEquals("Deal me in @cal_tw", shadowOf(invite).getMessage().toString());
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitIdle(() -> me.statuses.size() == 1);
        assertEquals("Deal me in @cal_tw", me.statuses.get(0).text);
        final ListView shown = list;
        awaitIdle(() -> shown.getChildAt(0).findViewById(R.id.zentefen_gamecenter_twitter_cell_invited_textview).isShown());

        view(R.id.zentefen_gamecenter_twitter_foot_logout_button).performClick();
        // Two seconds of looper time let the logout finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view(R.id.zentefen_gamecenter_twitter_foot_login_button).isShown());
        close();
        // After reopening, the logout must have stuck: the authorize page shows again, and the
        // list has one row.
        TwitterServer.signIn(-1);
        openInvite(R.id.zentefen_gamecenter_addfriend_twitter_textview);
        page = signInPage();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://" + TwitterServer.HOST + "/oauth/authorize?oauth_token="));
        assertEquals(1, ((ListView) view(R.id.zentefen_gamecenter_invite_twitter_listview)).getChildCount());
    }

    @Test
    public void aRefusedTwitterSignInLeavesTheLoginButton() throws Exception {
        TwitterServer.start();
        TwitterServer.reset();
        // No consumer is registered after reset, so the sign-in is refused.
        twitterRows(1);
        // On Android this executor is a ThreadPoolExecutor. Once it is empty, the refused sign-in
        // has finished.
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        awaitIdle(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        assertTrue(view(R.id.zentefen_gamecenter_twitter_foot_login_button).isShown());
        assertFalse(view(R.id.zentefen_gamecenter_twitter_foot_logout_button).isShown());
    }

    /** Waits, running nothing on the main looper, until another thread hands it work. */
    static void awaitHandedOn() throws Exception {
        // Gives up after 10 s without failing; the caller's next assertion decides.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** Opens the Facebook invite (initpage 5); the Facebook sign-in screen runs and gives back its result. */
    private void signInToFacebook() throws Exception {
        open(extras(5));
        final ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
        // The sign-in screen is started for a result with the Facebook request code, and its
        // result is handed back as Android would.
        awaitIdle(() -> (login[0] = shadowOf(center).getNextStartedActivityForResult()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].intent.getComponent().getClassName());
        assertEquals(GameCenterActivity.FACEBOOK_REQUEST_CODE, login[0].requestCode);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login[0].intent).setup().get();
        shadowOf(center).receiveResult(login[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void inviteByFacebookListsFriendsSendsReportsToTheServerAndFinishGivesTheToken() throws Exception {
        FacebookStandIn.reset();
        // Amy can sign in, and Bob and Cat are her friends.
        FacebookStandIn.letSignIn("1001", "Amy Lin", "user_birthday");
        FacebookStandIn.addFriend("2002", "Bob Chen", "");
        FacebookStandIn.addFriend("3003", "Cat Wu", "");
        synchronized (FacebookStandIn.class) {
            // the friend query waits here until the signed-in page is up
            signInToFacebook();
        }
        // once the friends are handed to the UI thread, the shown list still has the count its ListView was told
        ListView shown = (ListView) view(R.id.zentefen_gamecenter_invite_facebook_listview);
        awaitHandedOn();
        assertEquals(shown.getCount(), shown.getAdapter().getCount());
        // Three child views for two friends.
        ListView list = inviteRows(R.id.zentefen_gamecenter_invite_facebook_listview, 3);
        assertEquals(Arrays.asList("Bob Chen"), texts(list.getChildAt(0)));
        Button send = (Button) view(R.id.zentefen_gamecenter_invite_facebook_send_button);
        assertFalse(send.isEnabled());
        // Row 1 is Cat; selecting her sets the send label to a count of 1.
        list.getChildAt(1).findViewById(R.id.zentefen_gamecenter_facebook_cell_selected_checkbox).performClick();
        assertEquals(String.format(center.getString(R.string.gamecenter_invite_send), 1), send.getText().toString());
        send.performClick();
        awaitIdle(() -> !GameCenterServer.player(1).invitedFacebookIds.isEmpty());
        // Only Cat is sent to, both on the game server and as a Facebook request.
        assertEquals(Arrays.asList("3003"), GameCenterServer.player(1).invitedFacebookIds);
        assertEquals("3003", FacebookStandIn.requests().get(0).getString("to"));
        assertTrue(list.getChildAt(1).findViewById(R.id.zentefen_gamecenter_facebook_cell_invited_textview).isShown());
        Button selectAll = (Button) view(R.id.zentefen_gamecenter_invite_facebook_select_button);
        // Select-all picks only friends not yet invited, so the count is 1 again.
        selectAll.performClick();
        idle();
        assertEquals(String.format(center.getString(R.string.gamecenter_invite_send), 1), send.getText().toString());
        selectAll.performClick();
        idle();
        assertEquals("select-all toggles off once every friend left is selected",
                center.getString(R.string.zentefen_invite_email_send), send.getText().toString());

        // finish() sets the result: signed in, the token, and an expiry later than now.
        center.finish();
        Intent result = shadowOf(center).getResultIntent();
        assertTrue(result.getBooleanExtra(GameCenterActivity.INTENT_FACEBOOK_RESULT, false));
        assertEquals(FacebookStandIn.accessToken(), result.getStringExtra(GameCenterActivity.INTENT_KEY_FACEBOOK_TOKEN));
        assertTrue(result.getLongExtra(GameCenterActivity.INTENT_KEY_FACEBOOK_EXPIRE, 0) > System.currentTimeMillis());

        // After logout the result still reports true, but with an empty token.
        view(R.id.zentefen_gamecenter_facebook_foot_logout_button).performClick();
        idle();
        assertTrue(view(R.id.zentefen_gamecenter_facebook_foot_login_button).isShown());
        center.finish();
        result = shadowOf(center).getResultIntent();
        assertTrue(result.getBooleanExtra(GameCenterActivity.INTENT_FACEBOOK_RESULT, false));
        assertEquals("", result.getStringExtra(GameCenterActivity.INTENT_KEY_FACEBOOK_TOKEN));
    }

    @Test
    public void aCancelledFacebookSignInLeavesTheLoginButton() throws Exception {
        FacebookStandIn.reset();
        // Nobody may sign in after reset, so the screen gives back no session.
        signInToFacebook();
        assertTrue(view(R.id.zentefen_gamecenter_facebook_foot_login_button).isShown());
        // The list keeps one child view.
        assertEquals(1, ((ListView) view(R.id.zentefen_gamecenter_invite_facebook_listview)).getChildCount());
        center.finish();
        // A cancelled sign-in reports false.
        assertFalse(shadowOf(center).getResultIntent().getBooleanExtra(GameCenterActivity.INTENT_FACEBOOK_RESULT, true));
    }
}
