package com.ixvibex.player.event;

/**
 * 清空正在播放
 */
public class ClearAllPlayingEvent {
}
