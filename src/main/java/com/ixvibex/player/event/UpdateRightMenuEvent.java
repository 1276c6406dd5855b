/*
 * Marker with no members; its type is the whole message.
 */
package com.ixvibex.player.event;

public class UpdateRightMenuEvent {
}
