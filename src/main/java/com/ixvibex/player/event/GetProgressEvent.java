/*
 * Carries no data; an instance is told apart only by its type.
 */
package com.ixvibex.player.event;

public class GetProgressEvent {
}
