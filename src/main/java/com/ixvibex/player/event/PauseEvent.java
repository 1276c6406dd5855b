/*
 * Message whose phone flag PlayerService keeps, so that only a call-caused pause is undone by a
 * later call-ended resume.
 */
package com.ixvibex.player.event;

/**
 * Asks the player to pause. phone is true when a phone call caused it.
 */
public class PauseEvent {

    private boolean phone;

    public PauseEvent() {
    }

    public PauseEvent(boolean phone) {
        this.phone = phone;
    }

    public boolean isPhone() {
        return phone;
    }
}
