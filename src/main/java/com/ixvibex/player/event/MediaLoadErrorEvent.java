package com.ixvibex.player.event;

//音频媒体加载错误的时候通知
public class MediaLoadErrorEvent {
}
