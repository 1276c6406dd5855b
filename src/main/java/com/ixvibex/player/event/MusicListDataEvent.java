/*
 * Carries one public flag, haveData, which the no-argument constructor leaves false.
 */
package com.ixvibex.player.event;

public class MusicListDataEvent {

    public boolean haveData;

    public MusicListDataEvent(boolean haveData) {
        this.haveData = haveData;
    }

    public MusicListDataEvent() {

    }
}
