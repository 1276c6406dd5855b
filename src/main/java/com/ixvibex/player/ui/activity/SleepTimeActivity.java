/*
 * Lets the user pick a sleep timer from a radio-style list of presets (off, 10, 20 or 30 minutes,
 * 1 or 2 hours) or a custom hours-and-minutes value set on two spinner wheels. A tap goes through
 * onItemClickListener. It either calls startAM, which schedules a single RTC_WAKEUP alarm that
 * broadcasts to SleepTimeReceiver, or stopAm, which cancels that alarm. Both save the chosen row
 * index and a duration text in the default SharedPreferences. onCreate reads these back to restore
 * the checked row, and MyAdapter uses them to label the custom row. onCreate must run before any
 * tap, because it creates the preference handle, list and adapter that the listener uses.
 */
package com.ixvibex.player.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.masaila.lockscreen.app.SwipeBackActivity;
import com.ixvibex.player.R;
import com.ixvibex.player.model.BGInfo;
import com.ixvibex.player.receiver.SleepTimeReceiver;
import com.ixvibex.player.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepTimeActivity extends SwipeBackActivity {
    /**
     * Preference key for the readable duration text that startAM writes and the custom row
     * displays; stopAm resets it to an empty string.
     */
    public static final String SLEEP_TIME_KEY = "sleepTime";
    /**
     * Preference key for the checked row index; 0, the off row, is both the default and what
     * stopAm writes back.
     */
    public static final String SLEEP_POSITION_KEY = "sleepPosition";
    private static final String NOTIFY_ACTION = "notifi_action";
    private static final String NOTIFI_ACTION_SLEEP = "notifi_action_sleep";
    @InjectView(R.id.imageView_bg)
    ImageView imageViewBG;
    @InjectView(R.id.listView)
    ListView listView;
    AbstractWheel wheelTime, wheelMinute;
    /**
     * Row labels; each index must line up with timeLong, and the custom entry must stay last
     * because the listener and adapter treat size - 1 as the custom row.
     */
    private String[] times = {"未开启", "10分钟", "20分钟", "30分钟", "1小时", "2小时", "自定义"};
    /**
     * Minutes per row: a positive value starts a timer of that length, 0 turns the timer off, and
     * -1 opens the custom picker dialog.
     */
    private int[] timeLong = {0, 10, 20, 30, 60, 120, -1};
    private List<String> sleepTimes;
    private MyAdapter adapter;
    private SharedPreferences preferences;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // Tapping the row that is already checked does nothing, except for the custom row,
            // which always reopens the picker so a new duration can be chosen.
            if (adapter.getmPosition() != position || position == sleepTimes.size() - 1) {
                if (position != sleepTimes.size() - 1) {
                    // Any non-custom row puts the bare custom label back in place.
                    sleepTimes.set(sleepTimes.size() - 1, "自定义");
                }
                // Presets reach startAM with hour 0 and the minutes unchanged, e.g. row 4 passes 0
                // and 60.
                if (timeLong[position] > 0) {
                    adapter.setmPosition(position);
                    startAM(0, timeLong[position], position);
                } else if (timeLong[position] == 0) {
                    // Row 0 cancels any pending alarm and stores index 0 with an empty duration.
                    stopAm();
                    adapter.setmPosition(position);
                } else {
                    // The custom row is checked only once the dialog is saved with a non-zero
                    // value, so cancelling keeps the previous selection and alarm.
                    View vDialog = LayoutInflater.from(SleepTimeActivity.this).inflate(R.layout.dialog_pick_time, null, false);
                    wheelTime = (AbstractWheel) vDialog.findViewById(R.id.spinnerwheelTime);
                    wheelMinute = (AbstractWheel) vDialog.findViewById(R.id.spinnerwheelMinute);
                    // Wheel labels start at 0, so getCurrentItem below yields hours 0–23 and
                    // minutes 0–59 directly.
                    wheelTime.setViewAdapter(new TimeAdapter(SleepTimeActivity.this));
                    wheelMinute.setViewAdapter(new MinuteAdapter(SleepTimeActivity.this));
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(SleepTimeActivity.this)
                            .title("设置时间")
                            .positiveText("保存")
                            .negativeText(R.string.cancel)
                            .customView(vDialog, false)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    int time = wheelTime.getCurrentItem();
                                    int minute = wheelMinute.getCurrentItem();
                                    // A choice of 0 hours and 0 minutes is ignored, which leaves
                                    // the alarm and the checked row unchanged.
                                    if (time > 0 || minute > 0) {
                                        startAM(time, minute, position);
                                        adapter.setmPosition(position);
                                        // The refresh at the end of onItemClick has already run by
                                        // the time the dialog is saved, so the list is redrawn
                                        // again to show the new check and duration.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                    builder.build().show();
                }
            }
            // Redraws the radio buttons and the custom label after every tap, including a re-tap
            // that changed nothing.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_sleep_time);
        // Injection must happen before setBG, whose Glide callback writes into imageViewBG.
        ButterKnife.inject(this);
        setBG();
        // Must be set before the adapter is attached, because MyAdapter.getView reads
        // SLEEP_TIME_KEY through it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The labels are copied into a mutable list so the listener can rewrite the custom label
        // with set.
        sleepTimes = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            sleepTimes.add(i, times[i]);
        }
        // Restores the row saved by startAM or stopAm, defaulting to the off row 0.
        int position = preferences.getInt(SLEEP_POSITION_KEY, 0);
        adapter = new MyAdapter(getApplicationContext(), sleepTimes);
        adapter.setmPosition(position);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(adapter);
    }


    /**
     * Adapter for the minute wheel; each instance builds its 60 labels once from getMinutes.
     */
    class MinuteAdapter extends AbstractWheelTextAdapter {
        String[] minutes = getMinutes();

        protected MinuteAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return minutes.length;
        }


        @Override
        protected CharSequence getItemText(int index) {
            return minutes[index];
        }
    }

    class TimeAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds 24 hour labels; inside TimeAdapter this field hides the outer row labels of the
         * same name.
         */
        String[] times = getTimes();

        protected TimeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return times.length;
        }


        @Override
        protected CharSequence getItemText(int index) {
            return times[index];
        }
    }

    /**
     * Builds "0小时" through "23小时"; the number in each label equals its index, which the dialog
     * relies on.
     */
    private String[] getTimes() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(String.valueOf(i) + "小时");
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds "0分钟" through "59分钟", with the same index-equals-value rule.
     */
    private String[] getMinutes() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list.add(String.valueOf(i) + "分钟");
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Schedules the sleep broadcast hour hours and minute minutes from now and saves the choice.
     * The delay in ms is ((hour * 60) + minute) * 60 * 1000, e.g. hour 1, minute 30 gives 90 *
     * 60000 = 5,400,000.
     */
    private void startAM(int hour, int minute, int position) {
        Intent intent = new Intent(this, SleepTimeReceiver.class);
        // stopAm builds the same explicit intent with request code 0, so both methods refer to one
        // PendingIntent, and a new start replaces the old alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // hour 0, minute 20 stores "20分钟", and hour 1, minute 30 stores "1小时30分钟"; presets always
        // take the first branch, so 2 hours is stored as "120分钟".
        if (hour == 0) {
            preferences.edit().putString(SLEEP_TIME_KEY, String.format("%s分钟", minute)).apply();
        } else {
            preferences.edit().putString(SLEEP_TIME_KEY, String.format("%s小时%s分钟", hour, minute)).apply();
        }
        // The message always shows both parts, so the 60-minute preset reads as 0 hours 60
        // minutes.
        makeSnack(String.format("已经开启定时,%s小时%s分钟后关闭", hour, minute));
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // int arithmetic is enough because the largest custom value, 23 h 59 min, comes to
        // 86,340,000 ms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ((hour * 60) + minute) * 60 * 1000, pendingIntent);
        preferences.edit().putInt(SLEEP_POSITION_KEY, position).apply();

    }

    /**
     * Cancels the pending sleep alarm and resets the stored state to the off row with empty
     * duration text.
     */
    private void stopAm() {
        Intent intent = new Intent(this, SleepTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        preferences.edit().putInt(SLEEP_POSITION_KEY, 0).apply();
        preferences.edit().putString(SLEEP_TIME_KEY, "").apply();
        makeSnack("已关闭定时");
    }

    /**
     * The view injector binds this to the back button; the id check ignores any other view routed
     * here.
     */
    @OnClick({R.id.imageView_back})
    public void onClick(View v) {
        if (v.getId() == R.id.imageView_back) {
            finish();
        }
    }

    /**
     * Shows a short snackbar on the content view and recolours its text, which is found through
     * the design library's snackbar_text id.
     */
    public void makeSnack(String text) {
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                text, Snackbar.LENGTH_SHORT);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.snackbar_text));
        snackbar.show();
    }

    /**
     * Loads the background marked in use in the BGInfo table. A file path takes priority over the
     * image resource id, and R.drawable.bg shows while loading. If no row is marked, nothing is
     * loaded and the layout's own image stays.
     */
    private void setBG() {
        BGInfo bgInfo = new Select().from(BGInfo.class).where("IsUse = ?", true).executeSingle();
        if (bgInfo != null) {
            if (bgInfo.getFilePath() != null) {
                Glide.with(getApplicationContext())
                        .load(bgInfo.getFilePath())
                        .placeholder(R.drawable.bg)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageViewBG.setImageDrawable(resource.getCurrent());
                            }
                        });
            } else {
                Glide.with(getApplicationContext())
                        .load(bgInfo.getImgId())
                        .placeholder(R.drawable.bg)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageViewBG.setImageDrawable(resource.getCurrent());
                            }
                        });
            }
        }
    }

    /**
     * Draws each row with a radio button that is checked only at mPosition. It shares the
     * activity's sleepTimes list, so label changes made by the listener appear after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        Context context;
        List<String> sleepTimes;

        public MyAdapter(Context context, List<String> sleepTimes) {
            this.context = context;
            this.sleepTimes = sleepTimes;
        }

        /**
         * Index of the checked row; setting it does not redraw the list, so callers notify
         * afterwards.
         */
        private int mPosition;

        public int getmPosition() {
            return mPosition;
        }

        public void setmPosition(int mPosition) {
            this.mPosition = mPosition;
        }


        @Override
        public int getCount() {
            return sleepTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return sleepTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and then reused; the holder keeps its two child views in
            // the row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sleep_time, null, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.radioButton.setChecked(mPosition == position);
            // The selected custom entry also shows the chosen duration
            if (mPosition == sleepTimes.size() - 1 && position == mPosition) {
                // The duration comes straight from the outer activity's preferences, e.g. a custom
                // 1 h 30 min row reads "自定义 1小时30分钟".
                holder.textView.setText(sleepTimes.get(position) + " " + preferences.getString(SLEEP_TIME_KEY, ""));
            } else {
                holder.textView.setText(sleepTimes.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            RadioButton radioButton;
        }
    }
}
