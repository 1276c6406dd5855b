/*
 * Drives the mini player bar of two list screens against a real PlayerService built by
 * Robolectric, checking the bar's id, title, cover, time text, progress and play icon. Each test
 * seeds songs and starts one from its screen, then hands over to bar. bar registers media
 * durations and cover files, then walks through pause and resume, next, random, the popup's play
 * list and recently tab, and the bar's tap into PlayingActivity. showing polls until the bar has
 * caught up with each switch, and idle moves the main looper's clock so timed updates run.
 */
package com.ixvibex.player.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.model.Cover;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.service.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini player bar of RecentlyPlayActivity and CollectBoxListActivity on the real PlayerService. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerBarTest {
    private MyApplication app;
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        // Runs before the service is created, so the service starts against a freshly reset bus.
        TestSupport.resetEventBus();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // create() runs only the service's onCreate; no start command is sent.
        service = Robolectric.buildService(PlayerService.class).create();
    }

    @After
    public void tearDown() {
        // Destroyed after every test, so each test builds its own service instance.
        service.destroy();
        TestSupport.stopServer();
    }

    /** The row menu's play leaves the bar on the online song (id, title, cover). */
    @Test
    public void recentlyPlayBar() throws Exception {
        // recentlyTime equals the id, so 1002 is the newer row; these loopback URLs are the ones
        // bar registers when of2 is 0.
        for (int id = 1001; id <= 1002; id++) {
            DanceMusicInfo s = new DanceMusicInfo();
            s.setMusicId(id);
            s.setMusicName("歌" + id);
            s.setPlayUrl("http://127.0.0.1/m/" + id + ".wav");
            s.setRecently(true);
            s.setRecentlyTime(id);
            s.save();
        }
        RecentlyPlayActivity a = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        // Zero advances no clock time and only runs tasks already due, which lets the list load.
        idle(0);
        // Pressing play before any song has been chosen must give this toast instead of starting
        // playback.
        a.findViewById(R.id.imageView_play).performClick();
        assertEquals("播放列表中没有歌曲", ShadowToast.getTextOfLatestToast());
        // Rows newest first: 1002, 1001; the header takes list position 0
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // Row 0 (1002) is child 1 because the header is child 0; expand0 is kept so the test can
        // check it collapses when another row opens.
        View expand0 = list.getChildAt(1).findViewById(R.id.expandable);
        View row1 = list.getChildAt(2);
        list.getChildAt(1).findViewById(R.id.imageView_toggle).performClick();
        assertEquals(View.VISIBLE, expand0.getVisibility());
        // Opening a second row closes the first, so at most one row is expanded; a second toggle
        // on the same row closes it again.
        row1.findViewById(R.id.imageView_toggle).performClick();
        assertEquals(View.GONE, expand0.getVisibility());
        assertEquals(View.VISIBLE, row1.findViewById(R.id.expandable).getVisibility());
        row1.findViewById(R.id.imageView_toggle).performClick();
        assertEquals(View.GONE, row1.findViewById(R.id.expandable).getVisibility());
        // Reopens row 1 before pressing its play, which starts 1001 with 1002 at index 0 of the
        // screen's list.
        row1.findViewById(R.id.imageView_toggle).performClick();
        row1.findViewById(R.id.layout_play).performClick();
        bar(a, 0);
    }

    /** A box starts while a song plays (the playing flag stays true). */
    @Test
    public void collectBoxBar() throws Exception {
        // The box list comes from the stub server and needs a signed-in user; its songs use
        // api_base_url URLs, hence of2 = 1 below.
        TestSupport.startServer(app);
        TestSupport.signIn(app);
        final CollectBoxListActivity a = Robolectric.buildActivity(CollectBoxListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listView);
        // Waits until exactly one box row is shown before tapping it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // The flag is set true before the box starts, so the box must play even though a song
        // already counts as playing.
        app.setPlaying(true);
        list.getChildAt(0).findViewById(R.id.imageView_box_play).performClick();
        bar(a, 1);
    }

    /**
     * Plays 1001 then 1002 ("next") from the list the screen started (1002 at index of2), back to
     * 1001 by random, 1002 from the popup's play list, 1001 from its recently tab.
     */
    private void bar(Activity a, int of2) throws Exception {
        String base = app.getString(R.string.api_base_url);
        for (int id = 1001; id <= 1002; id++) {
            // Must match the data source the player sets exactly, or ShadowMediaPlayer has no info
            // for it.
            String url = of2 == 1 ? base + "files/music/" + id + ".wav" : "http://127.0.0.1/m/" + id + ".wav";
            // 245000 ms is the "04:05" total shown below; the zero preparation delay makes prepare
            // finish at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(245000, 0));
            File f = new File(app.getCacheDir(), id + ".png");
            FileOutputStream out = new FileOutputStream(f);
            // Widths differ per song (1001 → 3 px, 1002 → 4 px) so showing can tell the covers
            // apart.
            Bitmap.createBitmap(id - 998, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Cover c = new Cover();
            c.setMusicID(id);
            c.setMiniCover(f.getPath());
            c.save();
        }
        showing(a, 1001);
        // 61000 ms of playback reads as 01:01, and the progress bar holds the same value in
        // milliseconds.
        idle(61000);
        assertEquals("01:01/04:05", text(a, R.id.textView_time));
        assertEquals(61000f, ((RoundCornerProgressBar) a.findViewById(R.id.progressBar)).getProgress(), 1f);
        assertEquals(R.drawable.ic_play_pause, icon(a));

        // Pausing clears the playing flag and freezes the time: a further second still shows
        // 01:01, and after resuming a second more gives 01:02.
        a.findViewById(R.id.imageView_play).performClick();
        idle(1000);
        assertFalse(app.isPlaying());
        assertEquals(R.drawable.ic_play_play, icon(a));
        assertEquals("01:01/04:05", text(a, R.id.textView_time));
        a.findViewById(R.id.imageView_play).performClick();
        idle(1000);
        assertEquals("01:02/04:05", text(a, R.id.textView_time));
        assertEquals(R.drawable.ic_play_pause, icon(a));

        // "Next" from 1001 at the list's last index must land on 1002.
        a.findViewById(R.id.imageView_play_next).performClick();
        showing(a, 1002);
        // Play mode 1 with only two songs: the test expects the other song, 1001, to follow 1002.
        app.setCurrentPlayMode(1);
        a.findViewById(R.id.imageView_play_next).performClick();
        showing(a, 1001);

        a.findViewById(R.id.imageView_list).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView().findViewById(R.id.listView);
        // Position of2 is where 1002 sits in the playlist this screen started.
        items.performItemClick(null, of2, of2);
        showing(a, 1002);
        popup.getContentView().findViewById(R.id.button_recently_play).performClick();
        items = (ListView) popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, items.getAdapter().getCount());
        // The recently tab's order isn't fixed here, so the row that is not 1002 is picked: if
        // item 0 is 1002, position 1, else 0.
        int other = ((DanceMusicInfo) items.getAdapter().getItem(0)).getMusicId() == 1002 ? 1 : 0;
        items.performItemClick(null, other, other);
        showing(a, 1001);

        // getIntExtra's default of 0 means the -1 asserted must have been put on the intent.
        a.findViewById(R.id.layout_mini_player).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-1, intent.getIntExtra("position", 0));
    }

    /** Waits for the bar to show the song playing: id, title, its cover (width = id - 998), pause icon. */
    private void showing(final Activity a, final int id) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The id text, a Glide bitmap and its width must all match before the wait ends,
                // since the cover loads after the text changes.
                Object d = ((ImageView) a.findViewById(R.id.imageView_cover)).getDrawable();
                return text(a, R.id.textView_id).equals(String.valueOf(id)) && d instanceof GlideBitmapDrawable
                        && ((GlideBitmapDrawable) d).getBitmap().getWidth() == id - 998;
            }
        });
        // After the wait, the app's own state must agree with what the bar shows.
        assertEquals(id, app.getCurrentSongId());
        assertEquals(app.getCurrentOnlineMusicInfo().getMusicName(), text(a, R.id.textView_title));
        assertTrue(app.isPlaying());
        assertEquals(R.drawable.ic_play_pause, icon(a));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a) {
        // Reads the resource id the shadow recorded for the drawable, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.imageView_play)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that comes due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
