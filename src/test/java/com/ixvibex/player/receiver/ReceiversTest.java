/*
 * Checks that the sleep-timer alarm, headset media keys and phone-call broadcasts each control a
 * running PlayerService through the application's playing state. Setup gives the app two online
 * songs, creates the service and posts a PlayEvent, so every test starts with playback already
 * running. After each simulated input the main looper is drained, because the service reacts on
 * the main thread and the assertions would otherwise see the old state.
 */
package com.ixvibex.player.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.service.PlayerService;
import com.ixvibex.player.ui.activity.MainActivity;
import com.ixvibex.player.ui.activity.SleepTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sleep alarm, headset keys, phone calls: each receiver drives the real PlayerService. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private ServiceController<PlayerService> service;
    private MyApplication app;
    /**
     * Counts the PauseEvents received after the test registers itself on the bus.
     */
    private int pauses;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setDanceMusicInfos(TestSupport.onlineSongs(2));
        service = Robolectric.buildService(PlayerService.class).create();
        EventBus.getDefault().post(new PlayEvent());
        // The PlayEvent is handled on the main looper, so the looper must be drained before
        // isPlaying can be true.
        idle();
        assertTrue(app.isPlaying());
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sleepAlarmPausesAndClearsTheMenu() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView menu = (TextView) main.get().findViewById(R.id.textView_sleep_time);
        // Pausing MainActivity and resuming it after the choice lets it reread the sleep setting
        // when it comes back to the front.
        main.pause();
        SleepTimeActivity sleep = Robolectric.buildActivity(SleepTimeActivity.class).setup().get();
        ListView listView = (ListView) sleep.findViewById(R.id.listView);
        // Position 3 is the list entry whose label the menu must show after the resume.
        listView.performItemClick(listView.getChildAt(3), 3, 3);
        main.resume();
        assertEquals("30分钟", menu.getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // Fires the alarm that the sleep choice scheduled, as if its time had come.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertFalse(app.isPlaying());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Both the stored position and the stored time text go back to their cleared values, 0 and
        // an empty string.
        assertEquals(0, preferences.getInt(SleepTimeActivity.SLEEP_POSITION_KEY, -1));
        assertEquals("", preferences.getString(SleepTimeActivity.SLEEP_TIME_KEY, null));
        assertEquals("未开启", menu.getText().toString());
    }

    @Test
    public void headsetKeys() {
        MediaButtonReceiver receiver = new MediaButtonReceiver();
        // The hook key toggles: the first press pauses and the second resumes.
        press(receiver, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(app.isPlaying());
        press(receiver, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(app.isPlaying());
        press(receiver, KeyEvent.KEYCODE_MEDIA_NEXT);
        // Next and previous move between the two songs set up with ids 1 and 2.
        assertEquals(2, app.getCurrentSongId());
        press(receiver, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(1, app.getCurrentSongId());
    }

    /** A key press sends a down and an up broadcast. */
    private void press(BroadcastReceiver receiver, int code) {
        // The receiver gets both the down and the up of each press, yet every hook press toggles
        // once, so only one of the two may act.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
        idle();
    }

    @Test
    public void callPausesAndEndOfIncomingCallResumes() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class));
        call(telephony, TelephonyManager.CALL_STATE_RINGING);
        assertFalse(app.isPlaying());
        call(telephony, TelephonyManager.CALL_STATE_OFFHOOK);
        // Going off-hook and then idle after ringing marks the end of an incoming call, which
        // resumes playback.
        call(telephony, TelephonyManager.CALL_STATE_IDLE);
        assertTrue(app.isPlaying());

        // An outgoing call pauses playback through the new-outgoing-call broadcast rather than
        // through a phone state change.
        new PhoneReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        idle();
        assertFalse(app.isPlaying());
        call(telephony, TelephonyManager.CALL_STATE_OFFHOOK);
        call(telephony, TelephonyManager.CALL_STATE_IDLE);

        // Paused by the user: the end of a call leaves it paused
        EventBus.getDefault().post(new PauseEvent());
        call(telephony, TelephonyManager.CALL_STATE_RINGING);
        call(telephony, TelephonyManager.CALL_STATE_IDLE);
        assertFalse(app.isPlaying());
        // every broadcast came to a new receiver, and one listener is left to report the next call
        EventBus.getDefault().register(this);
        // Changes the state without any broadcast, so only a listener registered with the
        // telephony service can react; exactly one pause shows that exactly one such listener
        // remains.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(1, pauses);
    }

    /**
     * EventBus finds this handler by its public onEvent name and its PauseEvent parameter.
     */
    public void onEvent(PauseEvent e) {
        pauses++;
    }

    /** The state changes, then the system broadcasts PHONE_STATE to a new receiver. */
    private void call(ShadowTelephonyManager telephony, int state) {
        telephony.setCallState(state, "10086");
        new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Drains the main looper so the receiver's effect on the service is visible before the
        // caller asserts.
        idle();
    }
}
