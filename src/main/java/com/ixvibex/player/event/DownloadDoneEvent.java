package com.ixvibex.player.event;

/**
 * 下载成功
 */
public class DownloadDoneEvent {
}
