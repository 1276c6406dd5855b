package com.ixvibex.player.event;

/**
 * 删除所有下载
 */
public class DownloadDeleteAllEvent {
}
