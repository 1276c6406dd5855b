/*
 * Ends the sleep timer when its broadcast arrives. It posts a PauseEvent if the application
 * reports playback, resets the stored timer choice and time in the default shared preferences,
 * then posts UpdateRightMenuEvent.
 */
package com.ixvibex.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.UpdateRightMenuEvent;

import de.greenrobot.event.EventBus;

public class SleepTimeReceiver extends BroadcastReceiver {

    /**
     * Preference keys for the chosen timer position and its end time. This receiver resets them to
     * 0 and an empty string.
     */
    public static final String SLEEP_POSITION_KEY = "sleepPosition";
    public static final String SLEEP_TIME_KEY = "sleepTime";

    @Override
    public void onReceive(Context context, Intent intent) {
        //休眠时间到了，关闭所有播放器效果

        if (((MyApplication) context.getApplicationContext()).isPlaying()) {
            EventBus.getDefault().post(new PauseEvent());
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(SLEEP_POSITION_KEY, 0).apply();
        sharedPreferences.edit().putString(SLEEP_TIME_KEY, "").apply();
        // Posted after both apply() calls, which update the in-memory preferences at once, so a
        // subscriber reading them sees the reset values.
        EventBus.getDefault().post(new UpdateRightMenuEvent());
    }

}
