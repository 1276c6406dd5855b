/*
 * Immutable message that carries a download list's size and which list it is, both set once in the
 * constructor.
 */
package com.ixvibex.player.event;

/**
 * Reports a download list size. type 1 is the downloading list, 2 the finished songs.
 */
public class DownloadCountEvent {

    private int count;
    private int type;

    public DownloadCountEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
