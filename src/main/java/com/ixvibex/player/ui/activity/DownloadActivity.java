/*
 * Shows the download queue and the finished downloads in two lists. Both are read from the
 * database with ActiveAndroid queries and kept in lists the adapters share. While the screen is
 * resumed, a self-reposting runnable reloads the queue every REFRESH_DELAY milliseconds; finished
 * songs are loaded on resume and again when a DownloadDoneEvent arrives. Start all, stop all and
 * delete all are only posted on EventBus, and delete all asks first. The buttons of a finished
 * song play it as local music, add it to a box, show its profile, or delete its file and reset its
 * row.
 */
package com.ixvibex.player.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.masaila.lockscreen.app.SwipeBackActivity;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.adapter.DownloadDoneAdapter;
import com.ixvibex.player.adapter.DownloadingAdapter;
import com.ixvibex.player.event.DownloadCountEvent;
import com.ixvibex.player.event.DownloadDeleteAllEvent;
import com.ixvibex.player.event.DownloadDoneEvent;
import com.ixvibex.player.event.DownloadStartAllEvent;
import com.ixvibex.player.event.DownloadStopAllEvent;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.listener.OnExpandItemClickListener;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.utils.StatusBarUtils;
import com.ixvibex.player.view.CollectBoxListDialog;
import com.ixvibex.player.view.MusicProfileDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download queue (Downloading rows) and finished songs (DanceMusicInfo rows marked Downloaded).
 * DownloadService only saves progress to the database and posts nothing for it, so the queue is
 * read again every second while the screen is shown.
 */
public class DownloadActivity extends SwipeBackActivity {
    /**
     * Milliseconds between queue reloads, passed to postDelayed.
     */
    private static final int REFRESH_DELAY = 1000;

    private TextView textViewDownloadingCount;
    private TextView textViewDoneCount;
    private DownloadingAdapter downloadingAdapter;
    private DownloadDoneAdapter downloadDoneAdapter;
    /**
     * The adapters keep these lists, so they are refilled in place rather than replaced.
     */
    private List<Downloading> downloadings = new ArrayList<>();
    private List<DanceMusicInfo> danceMusicInfos = new ArrayList<>();
    private MyApplication myApplication;
    /**
     * Created with the activity on the main thread, so the runnable and its database read run on
     * that thread.
     */
    private Handler handler = new Handler();

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadDownloading();
            // Re-posts itself, so one post starts a loop that only removeCallbacks in onPause
            // ends. A second post without that removal would run two loops side by side.
            handler.postDelayed(this, REFRESH_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_download);
        EventBus.getDefault().register(this);
        myApplication = (MyApplication) getApplication();

        textViewDownloadingCount = (TextView) findViewById(R.id.textView_downloading_count);
        textViewDoneCount = (TextView) findViewById(R.id.textView_done_count);
        int[] ids = {R.id.textView_back, R.id.button_start_all, R.id.button_stop_all, R.id.button_delete_all};
        for (int id : ids) {
            findViewById(id).setOnClickListener(onClickListener);
        }

        // The delete confirm of DownloadingAdapter needs an activity context; DownloadDoneAdapter
        // casts its context to MyApplication.
        downloadingAdapter = new DownloadingAdapter(this, downloadings);
        ((ListView) findViewById(R.id.listView_downloading)).setAdapter(downloadingAdapter);
        downloadDoneAdapter = new DownloadDoneAdapter(getApplicationContext(), danceMusicInfos, onExpandItemClickListener);
        ((ListView) findViewById(R.id.listView_done)).setAdapter(downloadDoneAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDone();
        // Posted rather than called directly, so the first reload runs just after onResume returns
        // and then repeats every second.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop so the queue is not queried while the screen is hidden; onResume starts
        // it again.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate and unregistered here, so count and done events still update the
        // views while another screen covers this one.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Queue order is the order songs were added. notifyDataSetChanged also posts the count.
     */
    private void loadDownloading() {
        List<Downloading> list = new Select().from(Downloading.class).orderBy("AddTime").execute();
        downloadings.clear();
        downloadings.addAll(list);
        downloadingAdapter.notifyDataSetChanged();
    }

    /**
     * Newest download first.
     */
    private void loadDone() {
        List<DanceMusicInfo> list = new Select().from(DanceMusicInfo.class)
                .where("Downloaded = ?", true)
                .orderBy("DownloadTime DESC")
                .execute();
        danceMusicInfos.clear();
        danceMusicInfos.addAll(list);
        downloadDoneAdapter.notifyDataSetChanged();
    }

    /**
     * Type 1 comes from DownloadingAdapter, type 2 from DownloadDoneAdapter.
     */
    public void onEventMainThread(DownloadCountEvent downloadCountEvent) {
        if (downloadCountEvent.getType() == 1) {
            textViewDownloadingCount.setText(String.format("正在下载(%s)", downloadCountEvent.getCount()));
        } else if (downloadCountEvent.getType() == 2) {
            textViewDoneCount.setText(String.format("已下载(%s)", downloadCountEvent.getCount()));
        }
    }

    /**
     * A finished song leaves the queue and joins the downloaded songs.
     */
    public void onEventMainThread(DownloadDoneEvent downloadDoneEvent) {
        // Reloads both lists from the database rather than moving a row between them by hand.
        loadDownloading();
        loadDone();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_back:
                    finish();
                    break;
                // The service handles the all-actions off the main thread; the next refresh
                // shows the result.
                case R.id.button_start_all:
                    EventBus.getDefault().post(new DownloadStartAllEvent());
                    break;
                case R.id.button_stop_all:
                    EventBus.getDefault().post(new DownloadStopAllEvent());
                    break;
                case R.id.button_delete_all:
                    // Asks first; only the positive button posts the event, and cancelling does
                    // nothing.
                    new MaterialDialog.Builder(DownloadActivity.this)
                            .content("是否删除全部下载任务？")
                            .positiveText("删除")
                            .negativeText("取消")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    EventBus.getDefault().post(new DownloadDeleteAllEvent());
                                }
                            })
                            .build()
                            .show();
                    break;
            }
        }
    };

    /**
     * Buttons of a finished song row.
     */
    OnExpandItemClickListener onExpandItemClickListener = new OnExpandItemClickListener() {
        @Override
        public void onClick(View v, final int position, int action) {
            // Looked up once and kept final, so the dialog callback acts on the song picked at
            // click time, whatever that position holds later.
            final DanceMusicInfo danceMusicInfo = danceMusicInfos.get(position);
            switch (action) {
                case R.id.layout_play: {
                    // A copy, since this screen refills its own list.
                    myApplication.setDanceMusicInfos(new ArrayList<>(danceMusicInfos));
                    // The position indexes the copy, which is in the same order as the list shown.
                    myApplication.setCurrentOnlinePosition(position);
                    myApplication.setCurrentSongId(danceMusicInfo.getMusicId());
                    // Marks playback as local. Unlike on the box screen, the play list settings
                    // are left as they are here.
                    myApplication.setLocalMusic(true);
                    PlayEvent playEvent = new PlayEvent();
                    playEvent.setLocal(true);
                    EventBus.getDefault().post(playEvent);
                    downloadDoneAdapter.notifyDataSetChanged();
                    break;
                }
                case R.id.layout_add: {
                    new CollectBoxListDialog(DownloadActivity.this, R.style.MyDialog, danceMusicInfo.getMusicId(), null).show();
                    break;
                }
                case R.id.layout_profile: {
                    new MusicProfileDialog(DownloadActivity.this, R.style.MyDialog, danceMusicInfo).show();
                    break;
                }
                case R.id.layout_delete: {
                    new MaterialDialog.Builder(DownloadActivity.this)
                            .content("是否删除")
                            .positiveText("删除")
                            .negativeText("取消")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // Removes the file and turns the row back into an online song.
                                    if (danceMusicInfo.getFilePath() != null) {
                                        // The return value of delete is ignored, so the row is
                                        // reset below even when no file was removed.
                                        new File(danceMusicInfo.getFilePath()).delete();
                                    }
                                    danceMusicInfo.setDownloaded(false);
                                    danceMusicInfo.setLocalMusic(false);
                                    danceMusicInfo.setFilePath(null);
                                    // save writes the reset flags back. The song stays in the
                                    // table as an online song but no longer matches the Downloaded
                                    // query in loadDone.
                                    danceMusicInfo.save();
                                    // Removed from the shared list by object rather than by
                                    // position, so a shifted position cannot remove the wrong row.
                                    danceMusicInfos.remove(danceMusicInfo);
                                    downloadDoneAdapter.notifyDataSetChanged();
                                }
                            })
                            .build()
                            .show();
                    break;
                }
            }
        }
    };
}
