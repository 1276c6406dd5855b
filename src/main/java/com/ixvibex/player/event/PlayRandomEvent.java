/*
 * Stateless marker class; creating one attaches no data at all.
 */
package com.ixvibex.player.event;

public class PlayRandomEvent {
}
