/*
 * Owns one MediaPlayer and an optional Equalizer and drives them from EventBus events and headset
 * buttons, keeping MyApplication's playing, stop, song id, duration and position in step. Each
 * event or button press becomes a Runnable on the main looper, which calls playCurrent, pause,
 * resume, step or playRandom. playCurrent resets the player and prepares the chosen path
 * asynchronously; onPrepared then starts playback only if playWhenReady is still set. While the
 * player plays, progressRunnable reports every 500 ms. Completion moves on according to the play
 * mode, and errors stop the player and post MediaLoadErrorEvent.
 */
package com.ixvibex.player.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.event.EqualizerSetEvent;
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
import com.ixvibex.player.utils.HeadSetUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

/**
 * The app's player. Plays MyApplication's current track and follows the play events. Callers
 * post an event first and change MyApplication afterwards, so every event is handled by a
 * Runnable on the main thread, after the posting code has run.
 */
public class PlayerService extends Service {
    /**
     * Milliseconds between progress reports, so MyApplication's position can lag the player by up
     * to this much.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private MyApplication myApplication;
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first EqualizerSetEvent rather than in onCreate. It stays null when the
     * device offers no equalizer.
     */
    private Equalizer equalizer;
    /**
     * Bound to the main looper, so posted Runnables and the progress loop run one at a time on the
     * main thread.
     */
    private Handler handler;
    private Random random = new Random();

    /**
     * Track given to the player, null when none is loaded.
     */
    private DanceMusicInfo currentTrack;
    /**
     * True when currentTrack was loaded from PlayUrl; only such tracks are marked recently played
     * once prepared.
     */
    private boolean currentOnline;
    /**
     * False from playCurrent until onPrepared. pause and resume leave the MediaPlayer alone while
     * it is false, because a preparing player cannot be started or paused.
     */
    private boolean prepared;
    /**
     * True while playing or loading to play; MyApplication's playing flag follows it.
     */
    private boolean playWhenReady;
    /**
     * Set when a phone call paused playback, so only that pause is resumed after the call.
     */
    private boolean pausedByPhone;

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only ever started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = (MyApplication) getApplication();
        handler = new Handler(Looper.getMainLooper());

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);

        HeadSetUtil.getInstance().setOnHeadSetListener(onHeadSetListener);
        // Registered last, after mediaPlayer exists, because every event handler posts work that
        // uses it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored, so a restart with a null intent is handled the same way.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from posting work. removeCallbacksAndMessages then
        // drops Runnables already queued, which would otherwise touch the released player.
        EventBus.getDefault().unregister(this);
        HeadSetUtil.getInstance().setOnHeadSetListener(null);
        handler.removeCallbacksAndMessages(null);
        if (equalizer != null) {
            equalizer.release();
        }
        mediaPlayer.release();
        // Leaves MyApplication showing stopped, because the player is gone.
        myApplication.setPlaying(false);
        myApplication.setStop(true);
        super.onDestroy();
    }

    public void onEvent(final PlayEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh play request drops any phone pause, so a later call-end resume does not
                // act on it.
                pausedByPhone = false;
                // The event tells whether the list holds local files or online tracks
                myApplication.setLocalMusic(event.isLocal());
                playCurrent();
            }
        });
    }

    public void onEvent(PauseEvent event) {
        final boolean phone = event.isPhone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                pause(phone);
            }
        });
    }

    public void onEvent(ResumeEvent event) {
        final boolean phone = event.isPhone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                resume(phone);
            }
        });
    }

    public void onEvent(PlayNextEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                step(1);
            }
        });
    }

    public void onEvent(PlayPreviousEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                step(-1);
            }
        });
    }

    public void onEvent(PlayRandomEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playRandom();
            }
        });
    }

    public void onEvent(final EqualizerSetEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setEqualizer(event);
            }
        });
    }

    /**
     * Loads and plays the current track: FilePath for local music, PlayUrl for online music
     * (the other one when that is missing).
     */
    private void playCurrent() {
        // Null, from an empty list or an out-of-range position, stops the player and clears the
        // flags.
        DanceMusicInfo track = myApplication.getCurrentOnlineMusicInfo();
        // The progress loop is stopped first, so no report reads the player while it is being
        // reset.
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        if (track == null) {
            stopPlayer();
            return;
        }
        boolean local = myApplication.isLocalMusic();
        String path = local ? track.getFilePath() : track.getPlayUrl();
        // Example: in an online list, a track with no PlayUrl but a FilePath plays the file and
        // then counts as local.
        if (path == null || path.length() == 0) {
            local = !local;
            path = local ? track.getFilePath() : track.getPlayUrl();
        }
        currentTrack = track;
        currentOnline = !local;
        // Set before prepareAsync so onPrepared knows to start. A pause during loading clears it,
        // and onPrepared then only reports progress.
        playWhenReady = true;

        // Lists compare getMusicId(); a local file without one uses its media store _ID
        myApplication.setCurrentSongId(local && track.getMusicId() == 0 ? (int) track.get_ID() : track.getMusicId());
        // Zeroed so screens do not show the previous song's times while the new one loads.
        myApplication.setDuration(0);
        myApplication.setCurrentSecond(0);
        myApplication.setPlaying(true);
        myApplication.setStop(false);
        // Posted before loading, so screens show the new song and play state at once rather than
        // after preparing.
        EventBus.getDefault().post(new UpdatePlayingEvent());
        EventBus.getDefault().post(new UpdateCoverEvent());

        try {
            // reset is needed before setDataSource on a player that already held a song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; the outcome arrives at onPrepared or at the error
            // listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A path the player refuses ends the same way as a failed prepare.
            loadError();
        }
    }

    private void pause(boolean phone) {
        // Example: the user pauses, then a call comes in. The user's pause already cleared
        // playWhenReady, so the call leaves pausedByPhone false and the call's end does not
        // restart playback.
        if (playWhenReady) {
            playWhenReady = false;
            pausedByPhone = phone;
            handler.removeCallbacks(progressRunnable);
            if (prepared) {
                mediaPlayer.pause();
                // One report here shows the exact stop position, since the loop has just been
                // removed.
                reportProgress();
            }
        } else if (!phone) {
            // A user pause while already paused drops a pending phone pause, so the end of the
            // call will not restart playback.
            pausedByPhone = false;
        }
        syncPlaying();
    }

    private void resume(boolean phone) {
        // Example: the user paused before the call, so pausedByPhone is false and this call-end
        // resume is dropped.
        if (phone && !pausedByPhone) {
            return;
        }
        pausedByPhone = false;
        if (!playWhenReady) {
            // Nothing is loaded after a stop or an error, so resuming loads the current track from
            // the start.
            if (currentTrack == null) {
                playCurrent();
                return;
            }
            playWhenReady = true;
            // While the player is still preparing, playWhenReady alone makes onPrepared start it.
            if (prepared) {
                startPlayer();
            }
        }
        syncPlaying();
    }

    /**
     * Moves by offset in the play list, wrapping at both ends.
     */
    private void step(int offset) {
        int size = myApplication.getDanceMusicInfos().size();
        // With an empty list the position is left alone and only the play flags are corrected.
        if (size == 0) {
            syncPlaying();
            return;
        }
        // Java's % keeps the sign, so size is added before a second %. Example: position 0, offset
        // -1, size 5 gives (-1 % 5 + 5) % 5 = 4, the last song; position 4, offset 1 gives 0.
        int position = ((myApplication.getCurrentOnlinePosition() + offset) % size + size) % size;
        myApplication.setCurrentOnlinePosition(position);
        pausedByPhone = false;
        playCurrent();
    }

    private void playRandom() {
        List<DanceMusicInfo> list = myApplication.getDanceMusicInfos();
        if (list.size() == 0) {
            syncPlaying();
            return;
        }
        // Example: size 4, current position 2 and a draw of 2 gives 3. With size 1, the same song
        // plays again.
        int position = random.nextInt(list.size());
        // Another song when there is one
        if (list.size() > 1 && position == myApplication.getCurrentOnlinePosition()) {
            position = (position + 1) % list.size();
        }
        myApplication.setCurrentOnlinePosition(position);
        pausedByPhone = false;
        playCurrent();
    }

    private void startPlayer() {
        // start plays on from the paused position, or from 0 after completion. The loop is removed
        // before running it, so at most one copy stays queued.
        mediaPlayer.start();
        handler.removeCallbacks(progressRunnable);
        // Makes the first report now; the loop reschedules itself while the player plays.
        progressRunnable.run();
    }

    private void stopPlayer() {
        // reset returns the player to idle and drops its data source. currentTrack is cleared to
        // match, so the next resume calls playCurrent.
        mediaPlayer.reset();
        prepared = false;
        currentTrack = null;
        playWhenReady = false;
        handler.removeCallbacks(progressRunnable);
        syncPlaying();
    }

    private void loadError() {
        stopPlayer();
        // Posted after the stop, so listeners already see the cleared flags.
        EventBus.getDefault().post(new MediaLoadErrorEvent());
    }

    /**
     * Sets MyApplication's playing and stop flags to the real state. The mini bars refresh their
     * play icon on UpdateCoverEvent, so it is posted when the flag was wrong (e.g. headset, phone
     * call or sleep alarm).
     */
    private void syncPlaying() {
        // Compared before setting, so the cover event is posted only when the flag actually
        // changes.
        boolean changed = myApplication.isPlaying() != playWhenReady;
        myApplication.setPlaying(playWhenReady);
        myApplication.setStop(!playWhenReady);
        if (changed) {
            EventBus.getDefault().post(new UpdateCoverEvent());
        }
    }

    private void reportProgress() {
        // getDuration can return -1 when the length is unknown; it is clamped so screens never get
        // a negative time.
        int duration = Math.max(mediaPlayer.getDuration(), 0);
        int position = Math.max(mediaPlayer.getCurrentPosition(), 0);
        myApplication.setDuration(duration);
        myApplication.setCurrentSecond(position);
        EventBus.getDefault().post(new PlayProgressEvent(duration, position));
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the player is paused, completed or reset, so the loop
            // ends without needing to be removed.
            if (prepared && mediaPlayer.isPlaying()) {
                reportProgress();
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Marks an online track as recently played. One row per song: an existing row with the same
     * MusicId is updated, otherwise the track itself is saved.
     */
    private void markRecently(DanceMusicInfo track) {
        // Example: playing song 42 twice finds the row from the first time and only updates its
        // time.
        DanceMusicInfo row = new Select().from(DanceMusicInfo.class)
                .where("MusicId = ?", track.getMusicId())
                .executeSingle();
        if (row == null) {
            // Without a match, the played object itself is saved.
            row = track;
        }
        row.setRecently(true);
        // Wall-clock milliseconds, so ordering by this column puts the most recently played first.
        row.setRecentlyTime(System.currentTimeMillis());
        row.save();
    }

    /**
     * Applies the five band levels to an equalizer on the player's audio session.
     */
    private void setEqualizer(EqualizerSetEvent event) {
        if (equalizer == null) {
            try {
                // Priority 0 on the player's own audio session, so it shapes only this player's
                // output.
                equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            } catch (RuntimeException e) {
                // No equalizer on this device
                e.printStackTrace();
                return;
            }
        }
        short[] bands = {event.getBand1(), event.getBand2(), event.getBand3(), event.getBand4(), event.getBand5()};
        short[] levels = {event.getLevel1(), event.getLevel2(), event.getLevel3(), event.getLevel4(), event.getLevel5()};
        // Bands outside the device's range are skipped, not clamped. Example: with 5 bands, an
        // index of 5 or -1 is ignored and the other pairs still apply.
        short count = equalizer.getNumberOfBands();
        for (int i = 0; i < bands.length; i++) {
            if (bands[i] >= 0 && bands[i] < count) {
                equalizer.setBandLevel(bands[i], levels[i]);
            }
        }
        equalizer.setEnabled(true);
        // The equalizer rows read this to show the preset as active
        myApplication.setEqEnable(true);
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Set first, so pause and resume calls from now on reach the player.
            prepared = true;
            if (currentOnline && currentTrack != null) {
                // Marked when prepared rather than when requested, so a track that fails to load
                // is never recorded.
                markRecently(currentTrack);
            }
            if (playWhenReady) {
                startPlayer();
            } else {
                // When the user paused during loading, the track stays ready at 0 and its duration
                // is still published for the screens.
                reportProgress();
            }
        }
    };

    /**
     * Play modes 0 and 2 go on with the next song, 1 with a random one; any other mode stops.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player has stopped, so the queued report would find nothing to do; it is removed
            // before moving on.
            handler.removeCallbacks(progressRunnable);
            int mode = myApplication.getCurrentPlayMode();
            if (mode == 0 || mode == 2) {
                step(1);
            } else if (mode == 1) {
                playRandom();
            } else {
                // The song stays loaded at its end, so a later resume restarts it from the
                // beginning without reloading.
                playWhenReady = false;
                syncPlaying();
            }
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Handled here, so onCompletion is not called as well
            loadError();
            // loadError drops the track, so the next resume reloads it from MyApplication.
            return true;
        }
    };

    private HeadSetUtil.OnHeadSetListener onHeadSetListener = new HeadSetUtil.OnHeadSetListener() {
        @Override
        public void onPlay() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // One button toggles: it pauses when playing or loading and resumes otherwise,
                    // and neither is marked as a phone action.
                    if (playWhenReady) {
                        pause(false);
                    } else {
                        resume(false);
                    }
                }
            });
        }

        @Override
        public void onNext() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    step(1);
                }
            });
        }

        @Override
        public void onPrevious() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    step(-1);
                }
            });
        }
    };
}
