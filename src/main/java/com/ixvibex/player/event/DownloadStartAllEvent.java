/*
 * Marker with no fields; receivers tell it apart only by its class.
 */
package com.ixvibex.player.event;

public class DownloadStartAllEvent {
}
