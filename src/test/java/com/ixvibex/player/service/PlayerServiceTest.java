/*
 * Drives PlayerService through EventBus the way the app's screens do: the test posts control
 * events, then advances Robolectric's main looper so the shadow MediaPlayer moves on. It then
 * checks playback state on MyApplication, the events the service posts back and the rows it writes
 * through ActiveAndroid. The four onEvent methods collect what the service posts into events, and
 * got scans that list by type. The second test goes through RecentlyPlayActivity and
 * PlayingActivity to the equalizer sheet. It then reads the service's private equalizer field by
 * reflection.
 */
package com.ixvibex.player.service;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.event.MediaLoadErrorEvent;
import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.event.PlayNextEvent;
import com.ixvibex.player.event.PlayPreviousEvent;
import com.ixvibex.player.event.PlayProgressEvent;
import com.ixvibex.player.event.PlayRandomEvent;
import com.ixvibex.player.event.ResumeEvent;
import com.ixvibex.player.event.UpdateCoverEvent;
import com.ixvibex.player.event.UpdatePlayingEvent;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.ui.activity.PlayingActivity;
import com.ixvibex.player.ui.activity.RecentlyPlayActivity;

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

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback by PlayerService; equalizer presets (EqBottomSheet, opened on the player screen) applied by it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Created in setUp and destroyed in tearDown, so each test talks to a service of its own.
     */
    private ServiceController<PlayerService> service;
    private MyApplication app;
    /**
     * Filled in arrival order by the onEvent subscribers and never cleared; JUnit makes a new
     * instance per test, so got answers whether a type arrived at any point in the current test.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Three songs are installed before create, giving positions 0 to 2, which the previous and
        // next checks below wrap around.
        app.setDanceMusicInfos(TestSupport.onlineSongs(3));
        service = Robolectric.buildService(PlayerService.class).create();
        // Registering comes last, after the service exists, so the onEvent methods only start
        // recording from here on.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * EventBus of this package delivers to public methods named onEvent, matched by parameter
     * type, so each of these four records one event type the service posts.
     */
    public void onEvent(PlayProgressEvent e) {
        events.add(e);
    }

    public void onEvent(UpdatePlayingEvent e) {
        events.add(e);
    }

    public void onEvent(UpdateCoverEvent e) {
        events.add(e);
    }

    public void onEvent(MediaLoadErrorEvent e) {
        events.add(e);
    }

    /** Posts the event and lets one second of playback pass. */
    private void post(Object event) {
        EventBus.getDefault().post(event);
        idle(1);
    }

    private void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task due within the
        // span, so progress timers and the shadow player's timeline advance by that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean got(Class<?> type) {
        for (Object e : events) {
            // isInstance also counts subclasses of the requested type.
            if (type.isInstance(e)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playsPausesResumesStepsAndRecordsRecently() {
        post(new PlayEvent());
        assertTrue(app.isPlaying());
        // Song id 1 sits at position 0 of the three-song list; stepping back from it below wraps
        // to id 3, and stepping forward returns to 1.
        assertEquals(1, app.getCurrentSongId());
        assertEquals(60000, app.getDuration());
        assertTrue(got(UpdatePlayingEvent.class) && got(UpdateCoverEvent.class) && got(PlayProgressEvent.class));
        // A started song must leave its DanceMusicInfo row marked as recently played, with a
        // positive timestamp.
        DanceMusicInfo row = new Select().from(DanceMusicInfo.class).where("MusicId = ?", 1).executeSingle();
        assertTrue(row.isRecently() && row.getRecentlyTime() > 0);

        post(new PauseEvent());
        // One second has passed since PlayEvent, so the counter is above zero; another second
        // idled while paused must leave it unchanged.
        int at = app.getCurrentSecond();
        assertTrue(at > 0);
        idle(1);
        assertFalse(app.isPlaying());
        assertEquals(at, app.getCurrentSecond());
        post(new ResumeEvent());
        assertTrue(app.isPlaying());
        assertTrue(app.getCurrentSecond() > at);

        post(new PlayPreviousEvent());
        assertEquals(3, app.getCurrentSongId());
        post(new PlayNextEvent());
        assertEquals(1, app.getCurrentSongId());
        // Playing song 1 a second time must not add another row for it.
        assertEquals(1, new Select().from(DanceMusicInfo.class).where("MusicId = ?", 1).count());
        post(new PlayRandomEvent());
        // Random play must land on a position other than 0, which leaves 1 or 2 with three songs.
        assertNotEquals(0, app.getCurrentOnlinePosition());
        assertTrue(app.isPlaying());
        // The end of a song goes on with the next one (play mode 0)
        app.setCurrentOnlinePosition(0);
        post(new PlayEvent());
        // Sixty seconds covers the 60000 ms duration the shadow player reports, so completion
        // fires and position 1 (id 2) starts.
        idle(60);
        assertEquals(2, app.getCurrentSongId());

        DanceMusicInfo missing = new DanceMusicInfo();
        missing.setPlayUrl("http://127.0.0.1/missing.mp3");
        // ShadowMediaPlayer throws this IOException when it is handed that data source, so loading
        // the appended song fails; the service must stop and post MediaLoadErrorEvent.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getPlayUrl()), new IOException("404"));
        app.getDanceMusicInfos().add(missing);
        // Position 3 is the missing song, appended after the three test songs.
        app.setCurrentOnlinePosition(3);
        post(new PlayEvent());
        assertFalse(app.isPlaying());
        assertTrue(got(MediaLoadErrorEvent.class));
    }

    @Test
    public void eqPresetFromThePlayerScreenIsApplied() throws Exception {
        // A recently played row, tapped, opens the player screen on that song
        DanceMusicInfo song = TestSupport.onlineSongs(1).get(0);
        song.setRecently(true);
        song.save();
        RecentlyPlayActivity recently = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        // idle(0) runs only the tasks already queued without moving the clock, letting the list
        // fill.
        idle(0);
        ListView list = (ListView) recently.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Robolectric does not launch the next activity itself, so the intent the recently played
        // screen started is used to build PlayingActivity.
        PlayingActivity player = Robolectric.buildActivity(PlayingActivity.class, shadowOf(recently).getNextStartedActivity()).setup().get();
        idle(1);
        assertTrue(app.isPlaying());

        player.findViewById(R.id.textView_eq).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing the rock preset must dismiss the sheet and have the service set its equalizer.
        sheet.findViewById(R.id.layout_eq_rock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        // ShadowAudioEffect does not track effects on sdk 35, so the service's own one is read
        Field field = PlayerService.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        // Read from the same service instance made in setUp, which must be the one the player
        // screen's request reached.
        Equalizer equalizer = (Equalizer) field.get(service.get());
        // Expected level for each of the five bands once the rock preset is applied.
        short[] rock = {948, 547, -799, 508, 929};
        for (short band = 0; band < 5; band++) {
            assertEquals(rock[band], equalizer.getBandLevel(band));
        }
        assertTrue(equalizer.getEnabled() && app.isEqEnable());

        // Opening again shows a new latest dialog; the close button dismisses it without choosing
        // a preset.
        player.findViewById(R.id.textView_eq).performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.button_close).performClick();
        assertFalse(sheet.isShowing());
    }
}
