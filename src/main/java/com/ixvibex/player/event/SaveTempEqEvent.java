/*
 * Field-less marker type; only its class distinguishes it from the others.
 */
package com.ixvibex.player.event;

public class SaveTempEqEvent {
}
