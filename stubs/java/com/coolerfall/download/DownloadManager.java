// Stand-in for coolerfall's DownloadManager (com.coolerfall.download): downloads each request's URL
// over HTTP on its own thread into "<dest>.tmp" (resumed with a Range request when that file is
// already there), renames it to the destination and reports to the listener on the main thread.
package com.coolerfall.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL = 100;
    private static final int TIMEOUT = 20000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Worker> workers = new HashMap<Integer, Worker>();

    /**
     * Starts the download and returns its id, or -1 while a download with that id is running.
     */
    public int add(DownloadRequest request) {
        int id = request.getDownloadId();
        synchronized (workers) {
            Worker previous = workers.get(id);
            if (previous != null && !previous.request.canceled) {
                return -1;
            }
            Worker worker = new Worker(request, previous);
            workers.put(id, worker);
            worker.start();
        }
        return id;
    }

    /**
     * Stops the download; no further callbacks are made for it. The partial file is kept, so adding
     * the id again resumes it.
     */
    public void cancel(int downloadId) {
        synchronized (workers) {
            Worker worker = workers.get(downloadId);
            if (worker != null) {
                worker.request.canceled = true;
            }
        }
    }

    private class Worker extends Thread {
        final DownloadRequest request;
        // A canceled download of the same id that may still be writing the partial file
        final Worker previous;

        Worker(DownloadRequest request, Worker previous) {
            super("download-" + request.getDownloadId());
            this.request = request;
            this.previous = previous;
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.join();
                }
                if (!request.canceled) {
                    download(request);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                synchronized (workers) {
                    if (workers.get(request.getDownloadId()) == this) {
                        workers.remove(request.getDownloadId());
                    }
                }
            }
        }
    }

    private void download(DownloadRequest request) {
        File dest = new File(request.getDestFilePath());
        File tmp = new File(dest.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = dest.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long written = tmp.exists() ? tmp.length() : 0;
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (written > 0) {
                connection.setRequestProperty("Range", "bytes=" + written + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file, so start over
                written = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                if (code == 416) {
                    tmp.delete();
                }
                deliverFailure(request, code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            long length = connection.getContentLengthLong();
            long total = length >= 0 ? written + length : -1;
            deliverStart(request, total);

            in = connection.getInputStream();
            out = new FileOutputStream(tmp, written > 0);
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastProgress = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (request.canceled) {
                    return;
                }
                out.write(buffer, 0, count);
                written += count;
                long now = System.currentTimeMillis();
                if (now - lastProgress >= PROGRESS_INTERVAL) {
                    lastProgress = now;
                    deliverProgress(request, written, total);
                }
            }
            out.close();
            out = null;
            if (request.canceled) {
                return;
            }
            if (total >= 0 && written < total) {
                deliverFailure(request, code, "Connection closed after " + written + " of " + total + " bytes");
                return;
            }
            deliverProgress(request, written, total);
            if (dest.exists()) {
                dest.delete();
            }
            if (!tmp.renameTo(dest)) {
                deliverFailure(request, code, "Cannot rename " + tmp + " to " + dest);
                return;
            }
            deliverSuccess(request, dest.getPath());
        } catch (IOException e) {
            if (!request.canceled) {
                deliverFailure(request, -1, e.toString());
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private void deliverStart(final DownloadRequest request, final long totalBytes) {
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.getDownloadListener().onStart(request.getDownloadId(), totalBytes);
            }
        });
    }

    private void deliverProgress(final DownloadRequest request, final long bytesWritten, final long totalBytes) {
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.getDownloadListener().onProgress(request.getDownloadId(), bytesWritten, totalBytes);
            }
        });
    }

    private void deliverSuccess(final DownloadRequest request, final String filePath) {
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.getDownloadListener().onSuccess(request.getDownloadId(), filePath);
            }
        });
    }

    private void deliverFailure(final DownloadRequest request, final int statusCode, final String errMsg) {
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.getDownloadListener().onFailure(request.getDownloadId(), statusCode, errMsg);
            }
        });
    }

    // Callbacks run on the main thread, in order, and stop once the download is canceled
    private void deliver(final DownloadRequest request, final Runnable callback) {
        if (request.getDownloadListener() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.canceled) {
                    callback.run();
                }
            }
        });
    }
}
