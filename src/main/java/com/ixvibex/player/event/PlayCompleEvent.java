/*
 * Carries one flag, isLocal, which stays false unless setLocal is called after construction.
 */
package com.ixvibex.player.event;

public class PlayCompleEvent {
    private boolean isLocal;

    public PlayCompleEvent() {
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
