/*
 * Carries one flag, cover, which defaults to false until setCover changes it.
 */
package com.ixvibex.player.event;

public class PlayNextEvent {

    private boolean cover;

    public PlayNextEvent() {
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }
}
