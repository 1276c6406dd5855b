/*
 * Keeps one process-wide copy of the play list, position, song id, play mode and player flags,
 * which screens and PlayerService read and write through plain getters and setters. It also sets
 * up ActiveAndroid and Once when the process starts. PlayerService reads the list, position, mode
 * and local flag to choose what to load. As it plays, it writes back the playing, stop, duration,
 * position and song id values. The getters and setters do no checking and no synchronization.
 */
package com.ixvibex.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.activeandroid.ActiveAndroid;
import com.ixvibex.player.model.DanceMusicInfo;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

/**
 * Holds the play state that the screens, adapters and the player service share.
 */
public class MyApplication extends Application {

    /**
     * Request code passed to requestPermissions; the Activity's permission-result callback
     * receives this same code for the request.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    /**
     * Shared by reference: getDanceMusicInfos hands out this very list, so any change a caller
     * makes to it is what PlayerService then steps through.
     */
    private List<DanceMusicInfo> danceMusicInfos = new ArrayList<DanceMusicInfo>();
    /**
     * Index into danceMusicInfos. PlayerService wraps it into range when stepping, and
     * getCurrentOnlineMusicInfo treats any out-of-range value as no track.
     */
    private int currentOnlinePosition;
    /**
     * Set by PlayerService from the track's MusicId, or from get_ID() for a local file whose
     * MusicId is 0.
     */
    private int currentSongId;
    private int currentPlayList;
    private int currentPlayListType;
    /**
     * 0 and 2 step to the next song, 1 picks a random one.
     */
    private int currentPlayMode;
    /**
     * True when the list holds local files. PlayEvent sets it, and PlayerService reads it to
     * choose FilePath over PlayUrl.
     */
    private boolean localMusic;
    /**
     * Mirrors PlayerService's playWhenReady, so it is already true while a song is still loading.
     */
    private boolean playing;
    /**
     * PlayerService keeps this the inverse of playing.
     */
    private boolean stop;
    /**
     * Both in milliseconds.
     */
    private int duration;
    /**
     * Written together with duration by PlayerService's progress reports, which come every 500 ms
     * while playing.
     */
    private int currentSecond;
    /**
     * Set to true by PlayerService once it has applied an equalizer style.
     */
    private boolean eqEnable;
    private int adopenstyleid;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any service or activity starts, so ActiveAndroid is
        // ready before the first model Select or save, such as PlayerService's recently-played
        // update.
        ActiveAndroid.initialize(this);
        Once.initialise(this);
    }

    /**
     * True when external storage may be written. Otherwise asks for the permission, when the
     * context is an Activity, and returns false.
     */
    public static boolean checkPermiss(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only an Activity can show the permission prompt; from a Service or any other context the
        // method just reports false.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        // Returns false even after asking, because the user's answer arrives later through the
        // Activity's callback.
        return false;
    }

    /**
     * The track at the current position of the current list, or null when there is none.
     */
    public DanceMusicInfo getCurrentOnlineMusicInfo() {
        // Example: position 3 in a 3-song list gives null, and PlayerService then stops the player
        // instead of loading anything.
        if (currentOnlinePosition < 0 || currentOnlinePosition >= danceMusicInfos.size()) {
            return null;
        }
        return danceMusicInfos.get(currentOnlinePosition);
    }

    public List<DanceMusicInfo> getDanceMusicInfos() {
        return danceMusicInfos;
    }

    /**
     * Keeps the given list itself; null becomes an empty list.
     */
    public void setDanceMusicInfos(List<DanceMusicInfo> danceMusicInfos) {
        if (danceMusicInfos == null) {
            danceMusicInfos = new ArrayList<DanceMusicInfo>();
        }
        this.danceMusicInfos = danceMusicInfos;
    }

    public int getCurrentOnlinePosition() {
        return currentOnlinePosition;
    }

    public void setCurrentOnlinePosition(int currentOnlinePosition) {
        this.currentOnlinePosition = currentOnlinePosition;
    }

    public int getCurrentSongId() {
        return currentSongId;
    }

    public void setCurrentSongId(int currentSongId) {
        this.currentSongId = currentSongId;
    }

    public int getCurrentPlayList() {
        return currentPlayList;
    }

    public void setCurrentPlayList(int currentPlayList) {
        this.currentPlayList = currentPlayList;
    }

    public int getCurrentPlayListType() {
        return currentPlayListType;
    }

    public void setCurrentPlayListType(int currentPlayListType) {
        this.currentPlayListType = currentPlayListType;
    }

    public int getCurrentPlayMode() {
        return currentPlayMode;
    }

    public void setCurrentPlayMode(int currentPlayMode) {
        this.currentPlayMode = currentPlayMode;
    }

    public boolean isLocalMusic() {
        return localMusic;
    }

    public void setLocalMusic(boolean localMusic) {
        this.localMusic = localMusic;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentSecond() {
        return currentSecond;
    }

    public void setCurrentSecond(int currentSecond) {
        this.currentSecond = currentSecond;
    }

    public boolean isEqEnable() {
        return eqEnable;
    }

    public void setEqEnable(boolean eqEnable) {
        this.eqEnable = eqEnable;
    }

    public int getadopenstyleid() {
        return adopenstyleid;
    }

    public void setadopenstyleid(int adopenstyleid) {
        this.adopenstyleid = adopenstyleid;
    }
}
