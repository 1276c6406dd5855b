/*
 * Checks the custom views one at a time under Robolectric. Each view is built straight on a fresh
 * Activity, with no layout file. The tests drive its public setters or the Android measure,
 * layout, draw and filter passes, then read back child views, sizes, pixels or popup state.
 * Filtering that finishes asynchronously is awaited through TestSupport.waitFor.
 */
package com.ixvibex.player.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The views ChoiceView, DownloadViewGroup, EmptyLayout, EqCurve, MarqueeTextView, MyAutoCompleteTextView. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void choiceViewLabelAndCheckIsItsRadio() {
        ChoiceView c = new ChoiceView(a);
        c.setText("慢摇");
        assertEquals("慢摇", ((TextView) c.findViewById(R.id.text)).getText().toString());
        // setChecked goes straight to the inner radio button, and isChecked reads that button
        // back.
        c.setChecked(true);
        assertTrue(((CompoundButton) c.findViewById(R.id.radioButton)).isChecked());
        c.setChecked(false);
        assertFalse(c.isChecked());
    }

    @Test
    public void downloadViewGroupStacksOneScreenPerChild() {
        DownloadViewGroup g = new DownloadViewGroup(a);
        // h is the device screen height, which the group gives each child. The height spec passed
        // to measure equals it, so only the group's own sizing can produce a different result.
        int h = DownloadViewGroup.getScreenSize(a).heightPixels;
        for (int i = 0; i < 2; i++) {
            g.addView(new View(a), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Measured with a spec of exactly one screen, the group still reports 2 * h, because it
        // stacks one full screen per child: two children give 300 by 2h.
        g.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(h, EXACTLY));
        assertEquals(2 * h, g.getMeasuredHeight());
        // Laid out over 2h, child 0 spans 0 to h and child 1 spans h to 2h, each the full width of
        // 300.
        g.layout(0, 0, 300, 2 * h);
        View second = g.getChildAt(1);
        assertEquals(h, second.getTop());
        assertEquals(2 * h, second.getBottom());
        assertEquals(300, second.getWidth());
        assertEquals(h, g.getChildAt(0).getBottom());
    }

    @Test
    public void emptyLayoutLoadsThenShowsText() {
        // Built on the application context rather than the Activity. It starts with the spinner
        // visible and the text gone; setLoading(false) swaps the two and shows the no-records
        // text.
        EmptyLayout e = new EmptyLayout(a.getApplicationContext());
        View spinner = e.findViewById(R.id.progressBar2);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, e.textView.getVisibility());
        e.setLoading(false);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, e.textView.getVisibility());
        assertEquals("暂无记录", e.textView.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eqCurveDrawsItsCurve() {
        // Null attributes, so the curve draws with its defaults. Native graphics mode makes the
        // pixels read from the 402 by 202 ARGB bitmap real.
        EqCurve c = new EqCurve(a, null);
        Bitmap b = Bitmap.createBitmap(402, 202, Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(b));
        c.draw(new Canvas(b));
        // Two points on the curve must be opaque white, while (300, 20) must stay untouched, which
        // is fully transparent 0.
        assertEquals(Color.WHITE, b.getPixel(160, 60));
        assertEquals(Color.WHITE, b.getPixel(240, 120));
        assertEquals(0, b.getPixel(300, 20));
    }

    @Test
    public void marqueeTextViewAlwaysFocused() {
        MarqueeTextView m = new MarqueeTextView(a);
        // isFocused reports true even though, as hasFocus shows, the view does not hold focus.
        assertFalse(m.hasFocus());
        assertTrue(m.isFocused());
    }

    @Test
    public void autoCompleteHidesSingleExactMatch() throws Exception {
        final MyAutoCompleteTextView t = new MyAutoCompleteTextView(a);
        // The view is attached to the Activity's window, because showDropDown needs a window
        // token.
        a.setContentView(t);
        t.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[]{"慢摇", "慢歌"}));
        t.setText("慢");
        // Both entries start with 慢, so the popup shows.
        waitForCount(t, 2);
        t.showDropDown();
        assertTrue(t.isPopupShowing());
        // A single suggestion equal to the typed text keeps the drop-down closed, even when it is
        // asked to show.
        t.setText("慢摇");
        waitForCount(t, 1);
        t.showDropDown();
        assertFalse(t.isPopupShowing());
    }

    /**
     * AutoCompleteTextView filters off the main thread, so this polls until the adapter's filtered
     * count equals count.
     */
    private static void waitForCount(final MyAutoCompleteTextView t, final int count) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return t.getAdapter().getCount() == count;
            }
        });
    }
}
