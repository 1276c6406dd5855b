/*
 * Empty type; an instance holds no data, only its class matters.
 */
package com.ixvibex.player.event;

public class UpdateNewsEvent {
}
