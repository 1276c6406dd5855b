/*
 * Empty type; receivers can react only to its class, not to any data.
 */
package com.ixvibex.player.event;

public class PlayPreviousEvent {
}
