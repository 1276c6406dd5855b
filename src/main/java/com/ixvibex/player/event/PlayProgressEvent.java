/*
 * Immutable snapshot that PlayerService posts every 500 ms while playing, and once on pause or
 * when a loaded track waits. It carries the same values just stored in MyApplication.
 */
package com.ixvibex.player.event;

/**
 * Playback progress of the current song; both values in milliseconds.
 */
public class PlayProgressEvent {

    private int duration;
    private int currentPosition;

    public PlayProgressEvent(int duration, int currentPosition) {
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
