package com.ixvibex.player.event;

/**
 * 恢复均衡器
 */
public class RestoreEqEvent {
}
