/*
 * Holds no state; the no-argument constructor is its only member.
 */
package com.ixvibex.player.event;

public class UpdateMyEvent {

    public UpdateMyEvent() {
    }
}
