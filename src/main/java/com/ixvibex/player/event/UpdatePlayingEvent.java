/*
 * Carries one flag, activity, which is false after construction until setActivity sets it.
 */
package com.ixvibex.player.event;

public class UpdatePlayingEvent {

    private boolean activity;

    public UpdatePlayingEvent() {
    }

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }
}
