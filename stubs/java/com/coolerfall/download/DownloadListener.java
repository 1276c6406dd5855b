// Stand-in for coolerfall's DownloadListener (com.coolerfall.download): callbacks of one download,
// delivered on the main thread.
package com.coolerfall.download;

public interface DownloadListener {

    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int statusCode, String errMsg);
}
