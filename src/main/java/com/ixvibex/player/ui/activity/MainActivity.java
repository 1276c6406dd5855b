/*
 * Home screen that starts the download and player services. Its buttons open the recently played,
 * music box, download and sleep timer screens, and one opens the right drawer. updateSleepTime
 * reads the drawer's sleep time label from default shared preferences under
 * SleepTimeActivity.SLEEP_TIME_KEY. It runs on create, on every resume and whenever an
 * UpdateRightMenuEvent arrives. The EventBus registration lasts from onCreate to onDestroy, so the
 * label can change while another screen is on top.
 */
package com.ixvibex.player.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.event.UpdateRightMenuEvent;
import com.ixvibex.player.service.DownloadService;
import com.ixvibex.player.service.PlayerService;
import com.ixvibex.player.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

/**
 * Home screen. Opens the other screens, starts the app's services and keeps the right menu's
 * sleep time in step with the saved choice.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private TextView textViewSleepTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        // Runs each time this screen is created. Starting a service that is already running
        // delivers a new start command to it rather than creating a second instance.
        startService(new Intent(this, DownloadService.class));
        startService(new Intent(this, PlayerService.class));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        textViewSleepTime = (TextView) findViewById(R.id.textView_sleep_time);
        int[] ids = {R.id.textView_recently, R.id.textView_collect_box, R.id.textView_download,
                R.id.textView_sleep, R.id.textView_menu, R.id.layout_sleep_time};
        // All six views share one listener that switches on the view id.
        for (int id : ids) {
            findViewById(id).setOnClickListener(onClickListener);
        }
        updateSleepTime();
    }

    /**
     * SleepTimeActivity changes the saved time without posting an event, so it is read again
     * when returning here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSleepTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_recently:
                    startActivity(new Intent(MainActivity.this, RecentlyPlayActivity.class));
                    break;
                case R.id.textView_collect_box:
                    startActivity(new Intent(MainActivity.this, CollectBoxListActivity.class));
                    break;
                case R.id.textView_download:
                    startActivity(new Intent(MainActivity.this, DownloadActivity.class));
                    break;
                case R.id.textView_sleep:
                // Both ids open the timer screen.
                case R.id.layout_sleep_time:
                    startActivity(new Intent(MainActivity.this, SleepTimeActivity.class));
                    break;
                case R.id.textView_menu:
                    // END is the trailing edge, which is the right side in left-to-right layouts,
                    // matching the right menu.
                    drawerLayout.openDrawer(GravityCompat.END);
                    break;
            }
        }
    };

    /**
     * Posted by SleepTimeReceiver after it clears the saved choice.
     */
    public void onEventMainThread(UpdateRightMenuEvent updateRightMenuEvent) {
        updateSleepTime();
    }

    /**
     * The saved text is a duration such as "30分钟"; an empty or missing value means no timer.
     */
    private void updateSleepTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An absent key yields the empty default. TextUtils.isEmpty treats that the same as a
        // saved empty value.
        String sleepTime = preferences.getString(SleepTimeActivity.SLEEP_TIME_KEY, "");
        textViewSleepTime.setText(TextUtils.isEmpty(sleepTime) ? "未开启" : sleepTime);
    }
}
