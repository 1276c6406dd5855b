/*
 * Holds one download request: an action code picked from the four constants, the DanceMusicInfo it
 * concerns and a task ID, all set through setters after the no-argument constructor.
 */
package com.ixvibex.player.event;

import com.ixvibex.player.model.DanceMusicInfo;

public class DownloadEvent {

    public static final int DOWNLOAD_CREATE = 1;

    public static final int DOWNLOAD_PAUSE = 2;

    public static final int DOWNLOAD_RESUME = 3;

    public static final int DOWNLOAD_CANCEL = 4;

    /**
     * Not checked against the constants; stays 0, which matches none of them, until setAction is
     * called.
     */
    private int action;

    private DanceMusicInfo danceMusicInfo;

    private int taskID;

    public DownloadEvent() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public DanceMusicInfo getDanceMusicInfo() {
        return danceMusicInfo;
    }

    public void setDanceMusicInfo(DanceMusicInfo danceMusicInfo) {
        this.danceMusicInfo = danceMusicInfo;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
