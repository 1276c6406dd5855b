/*
 * Message that PlayerService answers by copying local into MyApplication and then loading the
 * current track. A new event has local false, which means online.
 */
package com.ixvibex.player.event;

/**
 * Asks the player to play the current song of the current list. local tells a list of local
 * files from online tracks.
 */
public class PlayEvent {

    private boolean local;

    public PlayEvent() {
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
