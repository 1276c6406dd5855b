// Stand-in for coolerfall's DownloadRequest (com.coolerfall.download): what to download (id, url,
// destination file) and who to tell.
package com.coolerfall.download;

public class DownloadRequest {
    private int downloadId = -1;
    private String url;
    private String destFilePath;
    private DownloadListener downloadListener;
    volatile boolean canceled;

    public DownloadRequest setDownloadId(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setDestFilePath(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    int getDownloadId() {
        return downloadId;
    }

    String getUrl() {
        return url;
    }

    String getDestFilePath() {
        return destFilePath;
    }

    DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
