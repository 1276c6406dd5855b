/*
 * Message that PlayerService ignores when phone is true but the pause was not caused by a call.
 */
package com.ixvibex.player.event;

/**
 * Asks the player to resume. phone is true when the end of a phone call caused it.
 */
public class ResumeEvent {

    private boolean phone;

    public ResumeEvent() {
    }

    public ResumeEvent(boolean phone) {
        this.phone = phone;
    }

    public boolean isPhone() {
        return phone;
    }
}
