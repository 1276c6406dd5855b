/*
 * Playing screen that shows the current song's name, its elapsed and total time, and a play or
 * pause icon, all read from MyApplication or from player events. When started with a position, it
 * first stores that position and song id in MyApplication and posts a PlayEvent. That event takes
 * its local flag from whatever MyApplication already holds, so the caller must set the play list
 * and local mode beforehand. Player events update the title, time and icon. The play button posts
 * pause or resume and flips MyApplication's playing flag itself.
 */
package com.ixvibex.player.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.event.PlayProgressEvent;
import com.ixvibex.player.event.ResumeEvent;
import com.ixvibex.player.event.UpdateCoverEvent;
import com.ixvibex.player.event.UpdatePlayingEvent;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.view.EqBottomSheet;

import de.greenrobot.event.EventBus;

/**
 * The playing screen. Extra "position" -1 shows the current track; a real position plays that
 * track of MyApplication's list ("songID" is its MusicId).
 */
public class PlayingActivity extends AppCompatActivity {
    private TextView textViewTitle;
    private TextView textViewTime;
    private ImageView imageViewPlay;

    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing);
        myApplication = (MyApplication) getApplication();

        textViewTitle = (TextView) findViewById(R.id.textView_title);
        textViewTime = (TextView) findViewById(R.id.textView_time);
        imageViewPlay = (ImageView) findViewById(R.id.imageView_play);
        imageViewPlay.setOnClickListener(onClickListener);
        findViewById(R.id.textView_back).setOnClickListener(onClickListener);
        findViewById(R.id.textView_eq).setOnClickListener(onClickListener);

        // Registered before the PlayEvent is posted below, so events posted after that request
        // reach this screen.
        EventBus.getDefault().register(this);

        int position = getIntent().getIntExtra("position", -1);
        int songID = getIntent().getIntExtra("songID", -1);
        // -1 is also the default, so an intent without a position only shows the current track.
        // songID is stored as given, which is -1 when the extra is absent.
        if (position != -1) {
            myApplication.setCurrentOnlinePosition(position);
            myApplication.setCurrentSongId(songID);
            PlayEvent playEvent = new PlayEvent();
            playEvent.setLocal(myApplication.isLocalMusic());
            EventBus.getDefault().post(playEvent);
        }
        initTrack();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no further events reach the handlers.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_back:
                    finish();
                    break;
                case R.id.textView_eq:
                    new EqBottomSheet(PlayingActivity.this, R.style.MaterialDialogSheet).show();
                    break;
                case R.id.imageView_play:
                    // Same as the mini bars: post first, then flip the flag for the icon
                    if (myApplication.getCurrentOnlineMusicInfo() != null) {
                        if (myApplication.isPlaying()) {
                            EventBus.getDefault().post(new PauseEvent());
                        } else {
                            EventBus.getDefault().post(new ResumeEvent());
                        }
                        // The flag is flipped here instead of waiting for the player, so the icon
                        // changes at once.
                        myApplication.setPlaying(!myApplication.isPlaying());
                        initPlayImage();
                    }
                    break;
            }
        }
    };

    public void onEventMainThread(UpdatePlayingEvent event) {
        initTrack();
    }

    // The player posts it when the playing state changed without this screen
    public void onEventMainThread(UpdateCoverEvent event) {
        initPlayImage();
    }

    public void onEventMainThread(PlayProgressEvent event) {
        // Times arrive in milliseconds, and minutes are never folded into hours. A duration of
        // 245000 gives 4 and 5, and a position of 65000 gives 1 and 5, shown as 01:05/04:05. A
        // duration of 3700000 would show 61:40.
        int minute = event.getDuration() / 1000 / 60;
        int second = event.getDuration() / 1000 % 60;
        int currentMinute = event.getCurrentPosition() / 1000 / 60;
        int currentSecond = event.getCurrentPosition() / 1000 % 60;
        textViewTime.setText(String.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, minute, second));
        // Each progress tick also resets the icon from the playing flag, keeping it in step even
        // when no other event comes.
        initPlayImage();
    }

    private void initTrack() {
        DanceMusicInfo danceMusicInfo = myApplication.getCurrentOnlineMusicInfo();
        // The title is empty when MyApplication has no current song.
        textViewTitle.setText(danceMusicInfo != null ? danceMusicInfo.getMusicName() : "");
        initPlayImage();
    }

    private void initPlayImage() {
        if (myApplication.isPlaying()) {
            imageViewPlay.setImageResource(R.drawable.ic_play_pause);
        } else {
            imageViewPlay.setImageResource(R.drawable.ic_play_play);
        }
    }
}
