package com.zentefen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sylelor.android.royalshowhand.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The widgets, each used as a screen would. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void gridDrawsDividersBetweenRowsOnly() throws Exception {
        GGGridView grid = new GGGridView(activity);
        grid.setNumColumns(2);
        grid.setVerticalSpacing(6);
        grid.setDivider(new ColorDrawable(Color.RED));
        grid.setDividerHeight(4);
        assertEquals(6, grid.getVerticalSpacing_());
        // The spacing GridView gets is the set spacing plus the divider height: 6 + 4 = 10.
        assertEquals(10, grid.getVerticalSpacing());
        // Four items in two columns make two rows, so children 2 and 3 form a full last row.
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d")));
        activity.setContentView(grid, new FrameLayout.LayoutParams(300, 600));
        // Runs the pending layout so the children have positions.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap picture = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(picture));
        int firstBottom = grid.getChildAt(0).getBottom();
        int lastBottom = grid.getChildAt(3).getBottom();
        // x 225 lies in the second column of 300; +1 falls inside the 4-pixel divider, +5 in the
        // spacing past it.
        assertEquals(Color.RED, picture.getPixel(225, firstBottom + 1));
        assertFalse(Color.RED == picture.getPixel(225, firstBottom + 5));
        // a full last row: none under any of its items
        assertFalse(Color.RED == picture.getPixel(75, lastBottom + 1));
        assertFalse(Color.RED == picture.getPixel(225, lastBottom + 1));

        // where GridView's private rect can't be looked up (hidden fields), the dividers are drawn all the same
        java.lang.reflect.Field lookup = GGGridView.class.getDeclaredField("mTempRectField");
        lookup.setAccessible(true);
        // Nulling the field stands for the lookup having failed.
        lookup.set(grid, null);
        // Cleared so red from the first draw cannot pass the check below.
        picture.eraseColor(Color.TRANSPARENT);
        grid.draw(new Canvas(picture));
        assertEquals(Color.RED, picture.getPixel(225, firstBottom + 1));
    }

    @Test
    public void tabsAnimateOnChange() {
        // TabHost.setup() needs a TabWidget with id tabs and a FrameLayout with id tabcontent, so
        // both are built here.
        GGTabHost tabs = new GGTabHost(activity, null);
        TabWidget widget = new TabWidget(activity);
        widget.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.tabcontent);
        android.widget.LinearLayout column = new android.widget.LinearLayout(activity);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        column.addView(widget);
        column.addView(content);
        tabs.addView(column);
        tabs.setup();
        for (final String name : new String[] { "friends", "messages" }) {
            tabs.addTab(tabs.newTabSpec(name).setIndicator(name).setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return new TextView(activity);
                }
            }));
        }
        // Taken before the switch, since the current view changes with it.
        View first = tabs.getCurrentView();
        Animation in = new AlphaAnimation(0, 1);
        Animation out = new AlphaAnimation(1, 0);
        tabs.setInAnimation(in);
        tabs.setOutAnimation(out);
        tabs.setCurrentTab(1);
        // The outgoing view gets the out animation and the incoming one the in animation.
        assertSame(out, first.getAnimation());
        assertSame(in, tabs.getCurrentView().getAnimation());
    }

    @Test
    public void sectionsHaveDisabledHeadersAndCanBeRemoved() {
        GGSectionAdapter adapter = new GGSectionAdapter();
        adapter.setHeaderAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        adapter.addSection("Online", new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("amy", "bob")));
        adapter.addSection("Offline", new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("cat")));
        // Two headers and three items: 0 Online, 1 amy, 2 bob, 3 Offline, 4 cat.
        assertEquals(5, adapter.getCount());
        assertEquals("Offline", adapter.getItem(3));
        assertEquals("cat", adapter.getItem(4));
        // Headers cannot be selected; items can.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertFalse(adapter.isEnabled(3));
        assertEquals("Offline", ((TextView) adapter.getView(3, null, null)).getText().toString());

        adapter.removeSection("Online");
        // Removing Online leaves the Offline header and cat.
        assertEquals(2, adapter.getCount());
        assertEquals("cat", adapter.getItem(1));
    }

    @Test
    public void rejectPlayDialogShowsPerTypeAndConfirmsOnce() {
        final List<Integer> sent = new ArrayList<Integer>();
        Handler game = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        GGRejectPlayDialog dialog = new GGRejectPlayDialog(activity);
        dialog.setImages(R.drawable.zentefen_edittext_background, R.drawable.zentefen_edittext_background,
                R.drawable.zentefen_edittext_background);

        dialog.show(0, "Not enough chips", game.obtainMessage(1));
        Button suck = dialog.findViewById(R.id.zentefen_rejectplay_window_suck_button);
        assertEquals(View.VISIBLE, suck.getVisibility());
        // Type 0 shows only the suck button; confirm is hidden but keeps its space.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.zentefen_rejectplay_window_confirm_button).getVisibility());
        suck.performClick();
        assertFalse(dialog.isShowing());

        dialog.show(3, "Top up?", game.obtainMessage(2));
        Button confirm = dialog.findViewById(R.id.zentefen_rejectplay_window_confirm_button);
        assertEquals(activity.getString(R.string.zentefen_rejectplay_button_3), confirm.getText().toString());
        assertEquals(activity.getString(R.string.zentefen_rejectplay_cancel),
                ((Button) dialog.findViewById(R.id.zentefen_rejectplay_window_cancel_button)).getText().toString());
        confirm.performClick();
        confirm.performClick();
        // Handler messages arrive only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Only message 2 arrives: the suck button sent nothing and the second confirm tap was
        // ignored.
        assertEquals(1, sent.size());
        assertEquals(2, (int) sent.get(0));

        dialog.show(4, "Unknown", game.obtainMessage(3));
        // Type 4 shows no dialog.
        assertFalse(dialog.isShowing());
        assertNotNull(dialog);
    }
}
