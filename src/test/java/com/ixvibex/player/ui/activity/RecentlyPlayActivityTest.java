/*
 * Exercises RecentlyPlayActivity over songs saved straight into the database, with a PlayerService
 * created per test so that a row tap can play. song seeds one row and registers a 245 s media
 * duration for its URL. open builds the screen and drains the main looper. row, names and empty
 * read the list past its header, and confirm presses a MaterialDialog's positive button. The first
 * test covers filtering, order, single delete and clear; the second covers the Wi-Fi guard, a row
 * tap into PlayingActivity and the share sheet.
 */
package com.ixvibex.player.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.service.PlayerService;
import com.ixvibex.player.view.EmptyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RecentlyPlayActivity: list, row tap, delete and clear, share. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyPlayActivityTest {
    private MyApplication app;
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PlayerService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void listsRecentOnlineSongsNewestFirstThenDeletesAndClears() {
        // Times order the recent rows 1002 (300), 1003 (200), 1001 (100); 1004 is local, 1005
        // downloaded and 1006 not recent, and none of those three may be listed.
        song(1001, 100, true, false, false);
        song(1002, 300, true, false, false);
        song(1003, 200, true, false, false);
        song(1004, 400, true, true, false);
        song(1005, 500, true, false, true);
        song(1006, 600, false, false, false);
        RecentlyPlayActivity a = open();
        assertEquals("[歌1002, 歌1003, 歌1001]", names(a));

        // Expands row 1 (1003) to reach its delete action.
        row(a, 1).findViewById(R.id.imageView_toggle).performClick();
        row(a, 1).findViewById(R.id.layout_delete).performClick();
        confirm();
        assertEquals("[歌1002, 歌1001]", names(a));
        // Delete only clears the recently flag: the database row is still found by stored.
        assertFalse(stored(1003).isRecently());
        // 1001 moved up into index 1 but stays collapsed; the expanded state does not carry over
        // to it.
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.expandable).getVisibility());

        // The clear action also waits for the dialog confirmation before it empties the list.
        a.findViewById(R.id.textView_empty).performClick();
        confirm();
        assertEquals("[]", names(a));
        assertTrue(empty(a));
        assertFalse(stored(1001).isRecently());
        // Reopened: nothing is left, the empty message shows at once
        RecentlyPlayActivity b = open();
        assertEquals("[]", names(b));
        assertTrue(empty(b));
    }

    @Test
    public void rowTapPlaysItInThePlayerAndShareOffersAChooser() {
        song(1001, 100, true, false, false);
        song(1002, 200, true, false, false);
        RecentlyPlayActivity a = open();
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // Wi-Fi only and no Wi-Fi (Robolectric's network is mobile): refused
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", true).commit();
        // Position 2 is header plus one, so this taps row 1 (1001); a null next activity means the
        // tap was refused.
        list.performItemClick(row(a, 1), 2, 2);
        assertNull(shadowOf(a).getNextStartedActivity());
        // commit writes synchronously, so the next tap sees the new value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", false).commit();
        list.performItemClick(row(a, 1), 2, 2);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // position is the row index without the header, here 1 for 1001.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(1001, intent.getIntExtra("songID", -1));
        // Builds the player screen from that intent and drains the looper so the service can start
        // the song.
        PlayingActivity p = Robolectric.buildActivity(PlayingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("歌1001", ((TextView) p.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(1001, app.getCurrentSongId());
        assertFalse(app.isLocalMusic());
        assertTrue(app.isPlaying());

        // Share on row 0 must show 1002 in the sheet.
        row(a, 0).findViewById(R.id.imageView_toggle).performClick();
        row(a, 0).findViewById(R.id.layout_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("歌1002", ((TextView) sheet.findViewById(R.id.textView_music_name)).getText().toString());
        sheet.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the song name, a space, then its play URL.
        assertEquals("歌1002 http://127.0.0.1/m/1002.wav", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(sheet.isShowing());
    }

    /**
     * Each flag feeds the filter checked in the first test; the media info lets ShadowMediaPlayer
     * prepare the URL with no delay.
     */
    private static void song(int id, long time, boolean recently, boolean local, boolean downloaded) {
        DanceMusicInfo s = new DanceMusicInfo();
        s.setMusicId(id);
        s.setMusicName("歌" + id);
        s.setPlayUrl("http://127.0.0.1/m/" + id + ".wav");
        s.setRecently(recently);
        s.setRecentlyTime(time);
        s.setLocalMusic(local);
        s.setDownloaded(downloaded);
        s.save();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(245000, 0));
    }

    private static DanceMusicInfo stored(int id) {
        // ActiveAndroid query on the MusicId column; executeSingle returns a single match.
        return new Select().from(DanceMusicInfo.class).where("MusicId = ?", id).executeSingle();
    }

    private static RecentlyPlayActivity open() {
        RecentlyPlayActivity a = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        // Drains pending main-looper work so the list has loaded before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Presses the latest dialog's positive button and drains the looper so the list updates before
     * the next assertion.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row of list index i (the header row comes first). */
    private static View row(RecentlyPlayActivity a, int i) {
        // getChildAt counts visible children only, which holds every row of these short lists.
        return ((ListView) a.findViewById(android.R.id.list)).getChildAt(i + 1);
    }

    private static String names(RecentlyPlayActivity a) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textView_music_name);
            // The header has no name view, so the null check drops it.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names.toString();
    }

    private static boolean empty(RecentlyPlayActivity a) {
        EmptyLayout e = (EmptyLayout) ((ListView) a.findViewById(android.R.id.list)).getEmptyView();
        // Both the EmptyLayout and its message must be shown, not only the container.
        return e.isShown() && e.textView.isShown();
    }
}
