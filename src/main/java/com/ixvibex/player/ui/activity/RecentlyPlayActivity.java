/*
 * Shows the songs marked as recently played that are neither local nor downloaded, newest first,
 * and lets the user play, download, delete or share each one or clear the whole list. The rows
 * come from the ActiveAndroid database in onCreate, and a message to MyHandler then builds the
 * list adapters on the main thread. A mini player bar mirrors the playback state kept on
 * MyApplication: it is refreshed in onResume and by EventBus events, and player commands go back
 * out as events. A download stores its song in downloadMusicInfo and sends an APIClient request,
 * and the response handlers map the server's Result code to a DownloadEvent, a DownloadDialog or a
 * toast. The activity registers with EventBus in onCreate and unregisters in onDestroy, so the
 * onEvent methods only run between those two calls.
 */
package com.ixvibex.player.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.masaila.lockscreen.app.SwipeBackActivity;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.adapter.RecentlyPlayAdapter;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.event.DownloadEvent;
import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.event.PlayNextEvent;
import com.ixvibex.player.event.PlayProgressEvent;
import com.ixvibex.player.event.PlayRandomEvent;
import com.ixvibex.player.event.ResumeEvent;
import com.ixvibex.player.event.UpdateCoverEvent;
import com.ixvibex.player.event.UpdatePlayingEvent;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.helper.UserInfoHelper;
import com.ixvibex.player.listener.OnDialogButtonClickListener;
import com.ixvibex.player.listener.OnExpandItemClickListener;
import com.ixvibex.player.model.BGInfo;
import com.ixvibex.player.model.Cover;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.model.UserInfo;
import com.ixvibex.player.utils.NetworkUtils;
import com.ixvibex.player.utils.StatusBarUtils;
import com.ixvibex.player.utils.Utils;
import com.ixvibex.player.view.DownloadDialog;
import com.ixvibex.player.view.EmptyLayout;
import com.ixvibex.player.view.MarqueeTextView;
import com.ixvibex.player.view.PopPlayingList;
import com.ixvibex.player.view.ShareBottomSheet;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyPlayActivity extends SwipeBackActivity {
    /**
     * Message code handled by MyHandler. onCreate sends it once, and clear-all sends it again, so
     * the adapters are rebuilt over whatever list musicInfos holds at that moment.
     */
    private static final int SET_LIST_DATE = 1;

    /**
     * Pull-to-refresh is turned off in onCreate. The item click listener subtracts one from the
     * clicked position before indexing musicInfos.
     */
    @InjectView(R.id.listView)
    PullToRefreshListView listView;
    @InjectView(R.id.progressBar_loading)
    ProgressBar progressBarLoading;
    /**
     * Its max is set to the track duration and its progress to the current position, both in
     * milliseconds, so the bar's fraction is position divided by duration.
     */
    @InjectView(R.id.progressBar)
    RoundCornerProgressBar progressBar;
    @InjectView(R.id.textView_id)
    TextView textViewID;
    @InjectView(R.id.textView_time)
    TextView textViewTime;
    @InjectView(R.id.textView_title)
    MarqueeTextView textViewTitle;
    @InjectView(R.id.imageView_cover)
    ImageView imageViewCover;
    @InjectView(R.id.imageView_play)
    ImageView imageViewPlay;
    @InjectView(R.id.imageView_bg)
    ImageView imageViewBG;

    /**
     * Built by MyHandler over musicInfos and wrapped by expandableListAdapter; the delete action
     * calls notifyDataSetChanged on it after removing a row.
     */
    private RecentlyPlayAdapter adapter;
    /**
     * Wraps adapter so that the view R.id.imageView_toggle opens and closes the row part
     * R.id.expandable; the delete action collapses the open row through it.
     */
    private SlideExpandableListAdapter expandableListAdapter;
    /**
     * Rows shown by the list, ordered by RecentlyTime descending. The same list object is passed
     * to the adapter and, on play, to MyApplication; clear-all replaces it with a new empty list.
     */
    private List<DanceMusicInfo> musicInfos;

    /**
     * Stays null when the user is not logged in at creation. Each download request reads it again
     * after checking login, and the dialog's download button reads the value stored then.
     */
    private UserInfo userInfo;

    private MyApplication myApplication;
    private PopPlayingList popPlayingList;

    /**
     * Created in onCreate on the main thread, so Runnables that the EventBus callbacks post to it
     * run where views may be touched.
     */
    private Handler handler;

    /**
     * One dialog is built in onCreate and reused for every response code from 201 to 205; its
     * buttons go to onDialogButtonClickListener.
     */
    private DownloadDialog dialog;

    private TokenHelper tokenHelper;
    private UserInfoHelper userInfoHelper;

    /**
     * Set as the list's empty view, so it appears whenever the adapter holds no rows.
     */
    private EmptyLayout emptyLayout;
    /**
     * Song of the last download request, set when it is sent. Both download response handlers and
     * the download dialog read it, so later actions on other rows do not change it.
     */
    private DanceMusicInfo downloadMusicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_recently_play);
        // Views must be injected before setBG and the listView calls below, because those use the
        // injected fields.
        ButterKnife.inject(this);
        setBG();
        // From here until onDestroy, the onEvent methods below receive progress, playing and cover
        // events.
        EventBus.getDefault().register(this);
        handler = new MyHandler(this);
        myApplication = (MyApplication) getApplication();

        tokenHelper = new TokenHelper(getApplicationContext());

        userInfoHelper = new UserInfoHelper(getApplicationContext());
        // The user info is only read when logged in; otherwise userInfo stays null until a
        // download path checks login and loads it.
        if (userInfoHelper.isLogin()) {
            userInfo = userInfoHelper.getUserInfo();
        }

        popPlayingList = new PopPlayingList(myApplication, getApplicationContext());
        popPlayingList.initPopupWindow();

        emptyLayout = new EmptyLayout(getApplicationContext());

        dialog = new DownloadDialog(RecentlyPlayActivity.this, R.style.MyDialog , onDialogButtonClickListener);

        // Selects rows flagged Recently that are neither local nor downloaded, most recent
        // RecentlyTime first. Rows cleared or deleted here have Recently set to false, so this
        // query skips them afterwards.
        musicInfos = new Select().from(DanceMusicInfo.class)
                .where("Recently = ?", true)
                .where("LocalMusic = ?", false)
                .where("Downloaded = ?", false)
                .orderBy("RecentlyTime DESC")
                .execute();

        // When no rows match, the empty layout's loading state is turned off. Clear-all does the
        // same before it swaps in an empty list.
        if(musicInfos.size() == 0){
            emptyLayout.setLoading(false);
        }

        listView.setEmptyView(emptyLayout);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(onItemClickListener);
        // The adapters are not built inline. This message makes MyHandler build them on a later
        // pass of the main thread's message loop, after onCreate returns.
        handler.sendEmptyMessage(SET_LIST_DATE);
    }

    /**
     * Redraws the list and the mini player from MyApplication, since the current song and play
     * state may have changed while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Refreshes the rows so they reflect any change in the current song made elsewhere.
            adapter.notifyDataSetChanged();
        }

        initCover();

        if (myApplication.getCurrentOnlineMusicInfo() != null) {
            // Local music shows an empty ID field; online music shows its numeric music ID.
            if (myApplication.isLocalMusic()) {
                textViewID.setText("");
            } else {
                textViewID.setText(String.valueOf(myApplication.getCurrentOnlineMusicInfo().getMusicId()));
            }

            textViewTitle.setText(myApplication.getCurrentOnlineMusicInfo().getMusicName());

            // The progress and time are filled in from stored values only when isStop is true.
            // Example: a duration of 215000 ms gives 3 minutes 35 seconds, and a current position
            // of 62000 ms gives 01:02, so the text reads "01:02/03:35".
            if (myApplication.isStop()) {
                progressBarLoading.setVisibility(View.GONE);
                progressBar.setMax(myApplication.getDuration());
                progressBar.setProgress(myApplication.getCurrentSecond());

                int minute = myApplication.getDuration() / 1000 / 60;
                int second = myApplication.getDuration() / 1000 % 60;
                int currentMinute = myApplication.getCurrentSecond() / 1000 / 60;
                int currentSecond = myApplication.getCurrentSecond() / 1000 % 60;
                progressBarLoading.setVisibility(View.INVISIBLE);
                textViewTime.setText(String.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, minute, second));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so no callback touches this activity's views after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.imageView_back, R.id.imageView_play, R.id.imageView_list, R.id.imageView_play_next,
            R.id.layout_mini_player, R.id.textView_empty})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back: {
                finish();
                break;
            }
            case R.id.imageView_play: {
                // With no songs in the application's playlist, the play and next buttons only show
                // a toast.
                if (myApplication.getDanceMusicInfos().size() != 0) {
                    if (myApplication.isPlaying()) {
                        pause();
                    } else {
                        resume();
                    }
                    // The flag is flipped after the pause or resume event is posted, and
                    // initPlayImage then draws the icon from the new value.
                    myApplication.setPlaying(!myApplication.isPlaying());
                    initPlayImage();
                } else {
                    Toast.makeText(RecentlyPlayActivity.this, R.string.absence_play_music, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.imageView_play_next: {
                if (myApplication.getDanceMusicInfos().size() != 0) {
                    // Play mode 0 or 2 asks for the next song and mode 1 asks for a random one;
                    // any other mode value does nothing.
                    if (0 == myApplication.getCurrentPlayMode() ||
                            2 == myApplication.getCurrentPlayMode()) {
                        playNext();
                    } else if (1 == myApplication.getCurrentPlayMode()) {
                        playRandom();
                    }
                } else {
                    Toast.makeText(RecentlyPlayActivity.this, R.string.absence_play_music, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.imageView_list: {
                popPlayingList.show(progressBar);
                break;
            }
            // Both branches open PlayingActivity with -1 for position and songID. For online music
            // it only opens once a current song exists.
            case R.id.layout_mini_player: {
                if (myApplication.isLocalMusic()) {
                    Intent intent = new Intent(RecentlyPlayActivity.this, PlayingActivity.class);
                    intent.putExtra("position", -1);
                    intent.putExtra("songID", -1);
                    startActivity(intent);
                } else {
                    if (myApplication.getCurrentOnlineMusicInfo() != null) {
                        Intent intent = new Intent(RecentlyPlayActivity.this, PlayingActivity.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("songID", -1);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.textView_empty: {
                new MaterialDialog.Builder(RecentlyPlayActivity.this)
                        .content("是否清空全部记录？")
                        .positiveText("清空")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                for (int i = 0; i < musicInfos.size(); i++) {
                                    musicInfos.get(i).setRecently(false);
                                    musicInfos.get(i).save();
                                }
                                emptyLayout.setLoading(false);
                                // The adapter still holds the old list, so a new empty list plus
                                // the SET_LIST_DATE message is what rebuilds the adapters and
                                // shows the empty view.
                                musicInfos = new ArrayList<>();
                                handler.sendEmptyMessage(SET_LIST_DATE);
                            }
                        })
                        .build()
                        .show();
                break;
            }
        }
    }

    /**
     * EventBus calls onEvent on the thread that posted the event. The times are computed there,
     * and only the view updates are posted to the main thread. Example: a position of 95000 ms
     * gives 95 seconds, which is 01:35.
     */
    public void onEvent(final PlayProgressEvent playProgressEvent) {
        final int minute = playProgressEvent.getDuration() / 1000 / 60;
        final int second = playProgressEvent.getDuration() / 1000 % 60;
        final int currentMinute = playProgressEvent.getCurrentPosition() / 1000 / 60;
        final int currentSecond = playProgressEvent.getCurrentPosition() / 1000 % 60;

        handler.post(new Runnable() {
            public void run() {
                progressBar.setMax(playProgressEvent.getDuration());
                progressBar.setProgress(playProgressEvent.getCurrentPosition());
                // The loading spinner that playNext shows stays up until the first progress event
                // of the next song hides it here.
                progressBarLoading.setVisibility(View.GONE);
                textViewTime.setText(String.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, minute, second));
            }
        });
    }

    /**
     * Delivered on a background thread, so the title, ID and list refresh are posted to the
     * handler. The list is refreshed so the rows can follow the new current song.
     */
    public void onEventBackgroundThread(final UpdatePlayingEvent updatePlayingEvent) {
        handler.post(new Runnable() {
            public void run() {
                if (myApplication.getCurrentOnlineMusicInfo() != null) {
                    if (myApplication.isLocalMusic()) {
                        textViewID.setText("");
                        textViewTitle.setText(myApplication.getCurrentOnlineMusicInfo().getMusicName());
                    } else {
                        textViewID.setText(String.valueOf(myApplication.getCurrentOnlineMusicInfo().getMusicId()));
                        textViewTitle.setText(myApplication.getCurrentOnlineMusicInfo().getMusicName());
                    }

                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Delivered on a background thread, so initCover is posted to the main thread.
     */
    public void onEventBackgroundThread(final UpdateCoverEvent updateCoverEvent) {
        handler.post(new Runnable() {
            public void run() {
                initCover();
            }
        });
    }

    /**
     * Reloads the play icon and the mini cover for the current song. Local songs load artwork from
     * a URI built from the album ID. Online songs look up a Cover row by music ID. When no Cover
     * row exists the previous image stays. On a load failure the default image is set.
     */
    private void initCover() {
        if (myApplication.getCurrentOnlineMusicInfo() != null) {
            if (myApplication.isLocalMusic()) {
                initPlayImage();

                Uri uri = Utils.getArtworkUri(myApplication.getCurrentOnlineMusicInfo().getAlbumId());
                Glide.with(getApplicationContext())
                        .load(uri)
                        .placeholder(R.drawable.ic_moren)
                        .fitCenter()
                        .crossFade()
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageViewCover.setImageDrawable(drawable.getCurrent());
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                imageViewCover.setImageResource(R.drawable.ic_moren);
                            }
                        });
            } else {
                DanceMusicInfo musicInfo = myApplication.getCurrentOnlineMusicInfo();
                initPlayImage();
                if (musicInfo != null) {
                    // The lookup runs on the calling thread, which is the main thread in both
                    // callers, onResume and the posted Runnable.
                    Cover cover = new Select().from(Cover.class)
                            .where("MusicID = ?", myApplication.getCurrentOnlineMusicInfo().getMusicId())
                            .executeSingle();
                    if (cover != null) {
                        Glide.with(getApplicationContext())
                                .load(cover.getMiniCover())
                                .placeholder(R.drawable.ic_moren)
                                .centerCrop()
                                .crossFade()
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        imageViewCover.setImageDrawable(drawable.getCurrent());
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        imageViewCover.setImageResource(R.drawable.ic_moren);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Besides posting the event, it resets the bar to zero, puts back the initial time text and
     * shows the spinner until progress for the new song arrives. playRandom does none of this.
     */
    private void playNext() {
        EventBus.getDefault().post(new PlayNextEvent());

        progressBar.setProgress(0.0f);
        textViewTime.setText(getString(R.string.init_play_time));
        progressBarLoading.setVisibility(View.VISIBLE);
    }

    private void playRandom() {
        PlayRandomEvent playRandomEvent = new PlayRandomEvent();
        EventBus.getDefault().post(playRandomEvent);
    }

    private void pause() {
        PauseEvent pauseEvent = new PauseEvent();
        EventBus.getDefault().post(pauseEvent);
    }

    private void resume() {
        ResumeEvent resumeEvent = new ResumeEvent();
        EventBus.getDefault().post(resumeEvent);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, so it must run after any
     * change to the playing flag.
     */
    private void initPlayImage() {
        if (myApplication.isPlaying()) {
            imageViewPlay.setImageResource(R.drawable.ic_play_pause);
        } else {
            imageViewPlay.setImageResource(R.drawable.ic_play_play);
        }
    }

    /**
     * Loads the background chosen by the BGInfo row with IsUse set, from its file path when one is
     * stored and from its image ID otherwise. With no such row the layout's own background stays.
     * A failed load sets nothing here, because only onResourceReady is overridden.
     */
    private void setBG(){
        BGInfo bgInfo = new Select().from(BGInfo.class).where("IsUse = ?", true).executeSingle();
        if(bgInfo != null){
            if(bgInfo.getFilePath() != null){
                Glide.with(getApplicationContext())
                        .load(bgInfo.getFilePath())
                        .placeholder(R.drawable.bg)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageViewBG.setImageDrawable(drawable.getCurrent());
                            }
                        });
            }else{
                Glide.with(getApplicationContext())
                        .load(bgInfo.getImgId())
                        .placeholder(R.drawable.bg)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageViewBG.setImageDrawable(drawable.getCurrent());
                            }
                        });
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity in memory. A message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler {
        Context context;
        WeakReference<RecentlyPlayActivity> weakReference;

        public MyHandler(RecentlyPlayActivity recentlyPlayActivity) {
            this.context = recentlyPlayActivity.getApplicationContext();
            weakReference = new WeakReference<>(recentlyPlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecentlyPlayActivity recentlyPlayActivity = weakReference.get();
            if (recentlyPlayActivity == null) {
                return;
            }
            if (msg.what == SET_LIST_DATE) {
                // A new adapter over the current musicInfos replaces the old one each time, so any
                // list swap must be followed by this message to appear on screen.
                recentlyPlayActivity.adapter = new RecentlyPlayAdapter(recentlyPlayActivity,
                        recentlyPlayActivity.musicInfos, recentlyPlayActivity.onExpandItemClickListener
                );

                recentlyPlayActivity.expandableListAdapter = new SlideExpandableListAdapter(recentlyPlayActivity.adapter,
                        R.id.imageView_toggle, R.id.expandable);
                recentlyPlayActivity.listView.setAdapter(recentlyPlayActivity.expandableListAdapter);
            }
        }
    }

    /**
     * Handles the buttons inside an expanded row. A download request stores its song, so its
     * response and the dialog buttons act on that song.
     */
    OnExpandItemClickListener onExpandItemClickListener = new OnExpandItemClickListener() {
        // Here position indexes musicInfos directly, unlike the item click listener, which first
        // subtracts one. The play and download actions only run when isWifiConnect passes.
        @Override
        public void onClick(View view, final int position, int action) {
            switch (action) {
                case R.id.layout_play: {
                    if (isWifiConnect()) {
                        // The play event is posted first. The application state is then pointed at
                        // this list and row as online music with list type 0 and list 0.
                        PlayEvent playEvent = new PlayEvent();
                        playEvent.setLocal(false);
                        EventBus.getDefault().post(playEvent);
                        myApplication.setCurrentSongId(musicInfos.get(position).getMusicId());
                        myApplication.setCurrentOnlinePosition(position);
                        myApplication.setDanceMusicInfos(musicInfos);
                        myApplication.setCurrentPlayListType(0);
                        myApplication.setCurrentPlayList(0);
                        myApplication.setLocalMusic(false);
                    }
                    break;
                }
                case R.id.layout_download: {
                    if (isWifiConnect()) {
                        // Counts rows already marked Downloaded with this music ID plus pending
                        // Downloading rows with the same song ID. A sum above zero asks the user
                        // to confirm a new download.
                        long cnt = new Select().from(DanceMusicInfo.class)
                                .where("Downloaded = ?", true)
                                .where("MusicId = ?", musicInfos.get(position).getMusicId())
                                .count();

                        long cntS = new Select().from(Downloading.class)
                                .where("SongID = ?", musicInfos.get(position).getMusicId())
                                .count();

                        if (cnt + cntS > 0) {
                            new MaterialDialog.Builder(RecentlyPlayActivity.this)
                                    .content("该歌曲已下载过，是否重新下载？")
                                    .positiveText("重新下载")
                                    .negativeText(R.string.cancel)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);
                                            // The Wi-Fi check runs again on confirm because the
                                            // connection may have changed while the dialog was
                                            // open.
                                            if (isWifiConnect()) {
                                                if (userInfoHelper.isLogin()) {
                                                    if (MyApplication.checkPermiss(RecentlyPlayActivity.this)) {
                                                        // The song is stored before the request, since both
                                                        // response handlers and the download dialog read
                                                        // downloadMusicInfo instead of a row position.
                                                        downloadMusicInfo = musicInfos.get(position);
                                                        userInfo = userInfoHelper.getUserInfo();
                                                        // The user info is re-read just before use, so a
                                                        // login made after onCreate is picked up. This first
                                                        // request passes false; the dialog's download button
                                                        // sends the same call with true.
                                                        APIClient.getDownloadMusic(getApplicationContext(),
                                                                musicInfos.get(position).getMusicId(),
                                                                userInfo.getPassword(),
                                                                tokenHelper.getToken(), false,
                                                                getDownloadMusicResponseHandler);
                                                    }
                                                } else {
                                                    Toast.makeText(RecentlyPlayActivity.this, getString(R.string.un_login), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            if (userInfoHelper.isLogin()) {
                                if (MyApplication.checkPermiss(RecentlyPlayActivity.this)) {
                                    downloadMusicInfo = musicInfos.get(position);
                                    userInfo = userInfoHelper.getUserInfo();
                                    // Same request as the confirmed path above, for a song with no
                                    // downloaded or pending record.
                                    APIClient.getDownloadMusic(getApplicationContext(),
                                            musicInfos.get(position).getMusicId(),
                                            userInfo.getPassword(),
                                            tokenHelper.getToken(), false,
                                            getDownloadMusicResponseHandler);
                                }
                            } else {
                                Toast.makeText(RecentlyPlayActivity.this, getString(R.string.un_login), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                case R.id.layout_delete: {
                    new MaterialDialog.Builder(RecentlyPlayActivity.this)
                            .content("是否删除")
                            .positiveText("删除")
                            .negativeText("取消")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // Clearing the Recently flag and saving keeps the row out of
                                    // the list when the screen is next opened, without deleting
                                    // the song record.
                                    musicInfos.get(position).setRecently(false);
                                    musicInfos.get(position).save();
                                    // The open row is collapsed before the item is removed, so no
                                    // row stays expanded once the positions below it shift.
                                    expandableListAdapter.collapseLastOpen();
                                    musicInfos.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .build()
                            .show();
                    break;
                }
                case R.id.layout_share: {
                    new ShareBottomSheet(
                            RecentlyPlayActivity.this,
                            R.style.MaterialDialogSheet,
                            musicInfos.get(position))
                            .show();
                    break;
                }
            }
        }
    };

    /**
     * Returns false only when the Wi-Fi-only setting is on and Wi-Fi is not connected, and shows a
     * Snackbar with recoloured text in that case. With the setting off it returns true on any
     * connection.
     */
    private boolean isWifiConnect() {
        if (SettingsHelper.isWifiOnly(RecentlyPlayActivity.this)) {
            if (!NetworkUtils.isWifiConnect(RecentlyPlayActivity.this)) {
                Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),
                        R.string.wifi_is_close,
                        Snackbar.LENGTH_SHORT);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.snackbar_text));
                snackbar.show();
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Opens the player for the tapped row and points MyApplication at this list as online music.
     * Example: a tap that reports position 1 becomes index 0, the first song.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isWifiConnect()) {
                // The clicked position is one more than the musicInfos index, so one is subtracted
                // before the list is read.
                position = position - 1;
                Intent intent = new Intent(RecentlyPlayActivity.this, PlayingActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("songID", musicInfos.get(position).getMusicId());

                startActivity(intent);

                myApplication.setLocalMusic(false);
                myApplication.setCurrentPlayList(0);
                myApplication.setCurrentPlayListType(0);
                myApplication.setCurrentOnlinePosition(position);
                myApplication.setDanceMusicInfos(musicInfos);
            }
        }
    };

    /**
     * Handles the first download request. The body is decoded with the platform's default charset
     * and the Result field picks the outcome. A missing Result field or a body that is not JSON
     * ends in the load error toast. Any HTTP failure shows the network toast whatever its status.
     */
    AsyncHttpResponseHandler getDownloadMusicResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String json = new String(responseBody);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                switch (jsonObject.getInt("Result")) {
                    // Result 200: the returned DownUrl is stored on the song from
                    // downloadMusicInfo, and a DOWNLOAD_CREATE DownloadEvent carries it to the
                    // download side.
                    case 200: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.download_begin, Toast.LENGTH_SHORT).show();

                        DanceMusicInfo danceMusicInfo = downloadMusicInfo;
                        danceMusicInfo.setDownloadUrl(jsonObject.getString("DownUrl"));

                        DownloadEvent downloadEvent = new DownloadEvent();
                        downloadEvent.setDanceMusicInfo(danceMusicInfo);
                        downloadEvent.setAction(DownloadEvent.DOWNLOAD_CREATE);
                        EventBus.getDefault().post(downloadEvent);
                        break;
                    }
                    // Results 201, 202, 204 and 205 fill the shared dialog with the whole JSON
                    // object, the code and the stored song, then show it.
                    case 201: {
                        dialog.setDialogInfo(jsonObject, 201, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    case 202: {
                        dialog.setDialogInfo(jsonObject, 202, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    case 204: {
                        dialog.setDialogInfo(jsonObject, 204, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    case 205: {
                        dialog.setDialogInfo(jsonObject, 205, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    // Result 101 marks the user as logged out, so the next download attempt shows
                    // the login toast before sending a request.
                    case 101: {
                        Toast.makeText(RecentlyPlayActivity.this, getString(R.string.un_login), Toast.LENGTH_SHORT).show();
                        userInfoHelper.setLogin(false);
                        break;
                    }
                    case 103: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.music_error, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 105: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.too_often, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 106: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.test_not_go, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Any other Result value is ignored without feedback.
                    default:
                        break;
                }
            } catch (JSONException e) {
                Toast.makeText(RecentlyPlayActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(RecentlyPlayActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Buttons of the shared download dialog. Download repeats the request for the stored song with
     * the flag set to true and sends the reply to the second handler. It dismisses the dialog even
     * when the permission check fails.
     */
    OnDialogButtonClickListener onDialogButtonClickListener = new OnDialogButtonClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.textView_cancel: {
                    dialog.dismiss();
                    break;
                }
                case R.id.textView_download: {
                    if (MyApplication.checkPermiss(RecentlyPlayActivity.this)) {
                        // A new TokenHelper is made for the token here, while the row actions use
                        // the shared tokenHelper field.
                        APIClient.getDownloadMusic(getApplicationContext(),
                                downloadMusicInfo.getMusicId(),
                                userInfo.getPassword(), new TokenHelper(getApplicationContext()).getToken(),
                                true, getDownloadMusicUrlResponseHandler);
                    }
                    dialog.dismiss();
                    break;
                }
                // Recharge and upgrade open their screens without dismissing the dialog.
                case R.id.textView_recharge: {
                    startActivity(new Intent(RecentlyPlayActivity.this, RechargeActivity.class));
                    break;
                }
                case R.id.textView_upgrade: {
                    startActivity(new Intent(RecentlyPlayActivity.this, UpgradeVipActivity.class));
                    break;
                }
            }
        }
    };

    /**
     * Handles the request sent from the dialog's download button, with the same Result mapping as
     * the first handler. A code from 201 to 205 here fills and shows the same dialog again.
     */
    AsyncHttpResponseHandler getDownloadMusicUrlResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String json = new String(responseBody);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                switch (jsonObject.getInt("Result")) {
                    case 200: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.download_begin, Toast.LENGTH_SHORT).show();
                        DanceMusicInfo danceMusicInfo = downloadMusicInfo;
                        // Same as the first handler: the URL goes onto the song stored in
                        // downloadMusicInfo when the request was sent.
                        danceMusicInfo.setDownloadUrl(jsonObject.getString("DownUrl"));

                        DownloadEvent downloadEvent = new DownloadEvent();
                        downloadEvent.setDanceMusicInfo(danceMusicInfo);
                        downloadEvent.setAction(DownloadEvent.DOWNLOAD_CREATE);
                        EventBus.getDefault().post(downloadEvent);
                        break;
                    }
                    case 201: {
                        dialog.setDialogInfo(jsonObject, 201, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    case 202: {
                        dialog.setDialogInfo(jsonObject, 202, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    case 204: {
                        dialog.setDialogInfo(jsonObject, 204, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    case 205: {
                        dialog.setDialogInfo(jsonObject, 205, downloadMusicInfo);
                        dialog.show();
                        break;
                    }
                    // As in the first handler, 101 marks the user as logged out.
                    case 101: {
                        Toast.makeText(RecentlyPlayActivity.this, getString(R.string.un_login), Toast.LENGTH_SHORT).show();
                        userInfoHelper.setLogin(false);
                        break;
                    }
                    case 103: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.music_error, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 105: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.too_often, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 106: {
                        Toast.makeText(RecentlyPlayActivity.this, R.string.test_not_go, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                Toast.makeText(RecentlyPlayActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        // Any HTTP failure shows the network toast; the dialog was already dismissed when this
        // request was sent.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(RecentlyPlayActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
        }
    };
}
