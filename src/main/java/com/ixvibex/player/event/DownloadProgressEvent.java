/*
 * Reports download status for one song: an action code from the four constants, a progress value,
 * the song ID and its URL, each filled in by setters after construction.
 */
package com.ixvibex.player.event;

public class DownloadProgressEvent {

    public static final int DOWNLOAD_START = 1;

    public static final int DOWNLOADING = 2;

    public static final int DOWNLOAD_FINISH = 3;

    public static final int DOWNLOAD_ERROR = 4;

    /**
     * Stored as given, with no range check; all four fields start at 0 or null.
     */
    private int progress;
    private int action;
    private int songID;
    private String url;

    public DownloadProgressEvent() {

    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getSongID() {
        return songID;
    }

    public void setSongID(int songID) {
        this.songID = songID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
