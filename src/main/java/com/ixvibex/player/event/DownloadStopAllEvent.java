/*
 * Stateless marker; its class alone is the message, with no data attached.
 */
package com.ixvibex.player.event;

public class DownloadStopAllEvent {
}
