/*
 * Checks SleepTimeActivity's list of sleep timer choices through the alarm it schedules and the
 * two preferences it writes. open builds a fresh screen on every call, row drains the main looper
 * before reading a child so the list has laid out, and tap clicks a row as the ListView would.
 * alarmMinutes checks that the next alarm is RTC_WAKEUP and aimed at SleepTimeReceiver, then turns
 * its trigger time into minutes from now. Reopening the screen shows which row it marks from the
 * saved position.
 */
package com.ixvibex.player.ui.activity;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.receiver.SleepTimeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import antistatic.spinnerwheel.AbstractWheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sleep timer: presets, off, the custom hour/minute wheels, the checked row on reopening. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimeActivityTest {
    private ShadowAlarmManager alarms;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private ListView open() {
        SleepTimeActivity activity = Robolectric.buildActivity(SleepTimeActivity.class).setup().get();
        return (ListView) activity.findViewById(R.id.listView);
    }

    private View row(ListView listView, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the list has laid out its rows before a child is read.
        return listView.getChildAt(position);
    }

    private void tap(ListView listView, int position) {
        // The row's position also serves as its item id.
        listView.performItemClick(row(listView, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(ListView listView, int position) {
        return ((RadioButton) row(listView, position).findViewById(R.id.radioButton)).isChecked();
    }

    /** Minutes from now to the pending alarm, which must wake SleepTimeReceiver. */
    private long alarmMinutes() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(SleepTimeReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Rounding absorbs the milliseconds spent since scheduling: an alarm 30 minutes ahead read
        // a few ms later gives 29.99…, which rounds to 30.
        return Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0);
    }

    @Test
    public void presetSchedulesAndOffCancels() {
        // Position 3 is the 30 minute preset: it schedules the alarm and saves the position and
        // its label.
        tap(open(), 3);
        assertEquals(30, alarmMinutes());
        assertEquals(3, preferences.getInt(SleepTimeActivity.SLEEP_POSITION_KEY, -1));
        assertEquals("30分钟", preferences.getString(SleepTimeActivity.SLEEP_TIME_KEY, null));

        ListView reopened = open();
        assertTrue(checked(reopened, 3));
        assertFalse(checked(reopened, 0));
        // Position 0 turns the timer off: the alarm is cancelled, and 0 and "" are saved.
        tap(reopened, 0);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, preferences.getInt(SleepTimeActivity.SLEEP_POSITION_KEY, -1));
        assertEquals("", preferences.getString(SleepTimeActivity.SLEEP_TIME_KEY, null));
        assertTrue(checked(reopened, 0));
    }

    @Test
    public void customTimeFromTheWheels() {
        ListView listView = open();
        // Position 6 opens the custom dialog; saving with both wheels at 0 schedules nothing and
        // marks row 0.
        tap(listView, 6);
        save();
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(checked(listView, 0));

        tap(listView, 6);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        AbstractWheel hours = (AbstractWheel) dialog.getCustomView().findViewById(R.id.spinnerwheelTime);
        AbstractWheel minutes = (AbstractWheel) dialog.getCustomView().findViewById(R.id.spinnerwheelMinute);
        // A tap on the lower third moves the hours on by one; dragging up two rows, the minutes by two
        touch(hours, MotionEvent.ACTION_DOWN, hours.getHeight() - 1);
        touch(hours, MotionEvent.ACTION_UP, hours.getHeight() - 1);
        // One row is a third of the wheel's height; going down at 3 rows and up to 1 drags two
        // rows.
        float row = minutes.getHeight() / 3f;
        touch(minutes, MotionEvent.ACTION_DOWN, 3 * row);
        touch(minutes, MotionEvent.ACTION_MOVE, row);
        touch(minutes, MotionEvent.ACTION_UP, row);
        // Hours 1 and minutes 2 give 1 × 60 + 2 = 62 minutes.
        assertEquals(1, hours.getCurrentItem());
        assertEquals(2, minutes.getCurrentItem());
        save();
        assertEquals(62, alarmMinutes());
        assertEquals("1小时2分钟", preferences.getString(SleepTimeActivity.SLEEP_TIME_KEY, null));
        // Each open() builds a new screen, which must show the custom label and mark row 6.
        assertEquals("自定义 1小时2分钟", ((TextView) row(open(), 6).findViewById(R.id.textView)).getText().toString());
        assertTrue(checked(open(), 6));
    }

    private void save() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View view, int action, float y) {
        // Down and event time are equal, x is fixed at 10 and the meta state is 0; only action and
        // y vary.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }
}
