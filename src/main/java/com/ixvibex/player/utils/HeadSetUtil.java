/*
 * Holds one process-wide slot for the headset-key listener. getInstance lazily creates the single
 * holder under the class lock, and setOnHeadSetListener and getOnHeadSetListener write and read
 * that one slot. A reader that asks before any listener is set gets null.
 */
package com.ixvibex.player.utils;

/**
 * Holds the listener for the headset keys. MediaButtonReceiver reads it when it is created; the
 * player service sets it.
 */
public class HeadSetUtil {

    private static HeadSetUtil headSetUtil;

    /**
     * Holds one listener at a time: a second set replaces the first, and setting null clears it.
     */
    private OnHeadSetListener headSetListener = null;

    private HeadSetUtil() {
    }

    public static synchronized HeadSetUtil getInstance() {
        if (headSetUtil == null) {
            headSetUtil = new HeadSetUtil();
        }
        return headSetUtil;
    }

    public OnHeadSetListener getOnHeadSetListener() {
        return headSetListener;
    }

    public void setOnHeadSetListener(OnHeadSetListener headSetListener) {
        this.headSetListener = headSetListener;
    }

    public interface OnHeadSetListener {
        // Hook key: play or pause
        void onPlay();

        void onNext();

        void onPrevious();
    }
}
