/*
 * Data-free type; its explicit constructor takes no arguments and sets nothing.
 */
package com.ixvibex.player.event;

public class UpdateCoverEvent {


    public UpdateCoverEvent() {
    }
}
