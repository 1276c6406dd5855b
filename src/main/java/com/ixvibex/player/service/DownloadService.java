/*
 * Runs a queue of song downloads kept as Downloading rows with ActiveAndroid and sent to a
 * DownloadManager. EventBus events create, pause, resume, cancel, start-all, stop-all and
 * delete-all rows by changing or deleting them. A polling thread started in onCreate picks a
 * waiting row every 500 ms while fewer than three are downloading, and hands it to the manager
 * with a MyDownloadListener. The listener saves progress, writes a DanceMusicInfo entry on success
 * and stops the queue on failure. Row changes take the service's monitor, and all downloads share
 * one notification builder.
 */
package com.ixvibex.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.event.DownloadDeleteAllEvent;
import com.ixvibex.player.event.DownloadDoneEvent;
import com.ixvibex.player.event.DownloadEvent;
import com.ixvibex.player.event.DownloadStartAllEvent;
import com.ixvibex.player.event.DownloadStopAllEvent;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.ui.activity.DownloadActivity;
import com.ixvibex.player.utils.MusicUtils;
import com.ixvibex.player.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

// Downloading "Action" values: 0 waiting, 1 downloading, 2 stopped, 3 complete, 4 failed
public class DownloadService extends Service {
    private MyApplication myApplication;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private NotificationCompat.Builder builder;
    private DownloadManager downloadManager;
    /**
     * Set to false on destroy or task removal, which ends the polling loop after its current pass.
     * A create event sets it back to true.
     */
    private boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        myApplication = (MyApplication) getApplication();
        // Requests are added with the song id as their download id, so cancel(songId) reaches the
        // matching request.
        downloadManager = new DownloadManager();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Below that, the builder's channel id has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("notification_id", "国潮DJ", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        Intent intent = new Intent(this, DownloadActivity.class);

        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "notification_id")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setChannelId("notification_id")
                    .setContentIntent(pendingIntent);
        } else {
            builder = new NotificationCompat.Builder(this, "notification_id")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentIntent(pendingIntent);
        }

        // Started last because the loop uses the builder, the notification manager and the
        // download manager set up above.
        thread.start();
    }

    // Starts waiting downloads while fewer than three are running
    Thread thread = new Thread() {
        @Override
        public void run() {
            while (running) {

                // Every change of a Downloading row is made under the service lock, so no thread
                // saves a row that another has just read and changed
                synchronized (DownloadService.this) {
                    int count = new Select().from(Downloading.class)
                            .where("Action = ?", Downloading.DOWNLOADING)
                            .orderBy("AddTime")
                            .count();
                    // This query has no ORDER BY, so get(0) is whichever waiting row the database
                    // returns first.
                    List<Downloading> downloadingList = new Select().from(Downloading.class)
                            .where("Action = ?", Downloading.DOWNLOAD_START)
                            .execute();
                    // Only one row starts per pass. With two rows downloading and five waiting,
                    // one starts now, and the next pass sees three and starts none.
                    if (count < 3 && count >= 0 && downloadingList.size() > 0) {
                        // Marked downloading and saved before the request is added, so the next
                        // pass counts it and does not pick it again.
                        downloadingList.get(0).setAction(Downloading.DOWNLOADING);
                        downloadingList.get(0).save();

                        // A finished download leaves its text and done icon on the shared builder
                        builder.setContentTitle(downloadingList.get(0).getMusicName()).setContentText(null)
                                .setSmallIcon(android.R.drawable.stat_sys_download);
                        Notification notification = builder.build();
                        // Assigning the ongoing flag replaces the other flags, so the entry cannot
                        // be swiped away while the download runs.
                        notification.flags = Notification.FLAG_ONGOING_EVENT;
                        // The notification id is the song id, which gives each download its own
                        // entry. Pause, cancel and the listener use the same id to update or
                        // remove it.
                        notificationManager.notify(downloadingList.get(0).getSongID(), notification);

                        // Writes to the download folder plus the sanitised name plus ".mp3", so
                        // two songs with the same name share a path. The listener starts from the
                        // saved downloaded length.
                        DownloadRequest request = new DownloadRequest()
                                .setDownloadId(downloadingList.get(0).getSongID())
                                .setUrl(downloadingList.get(0).getUrl())
                                .setDestFilePath(SettingsHelper.getDownloadPath(getApplicationContext()) + "/" + toFileName(downloadingList.get(0).getMusicName()) + ".mp3")
                                .setDownloadListener(new MyDownloadListener(downloadingList.get(0).getDownloadLength()));

                        downloadManager.add(request);
                    }
                }
                // The sleep is outside the lock, so event handlers and listeners can take it
                // between passes.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Replaces slashes, backslashes and NUL with '_' so the name stays one file inside the
     * download folder. For example, "a/b\c" becomes "a_b_c". A null name returns null, which
     * string concatenation turns into "null".
     */
    private static String toFileName(String musicName) {
        if (musicName == null) {
            return null;
        }
        return musicName.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this, "notification_id")
                .setSmallIcon(R.drawable.ic_logo)
                .setAutoCancel(true)
                .setContentTitle("国潮DJ")
                .setContentText("ixvibex player service is running")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .getNotification();
        // Each start command posts this entry again under the fixed id and keeps the service in
        // the foreground.
        startForeground(1314, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        EventBus.getDefault().unregister(this);
        // Removes every download notification this service posted.
        notificationManager.cancelAll();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        running = false;
        EventBus.getDefault().unregister(this);
        notificationManager.cancelAll();
        // The polling loop and the events are gone, so the service ends too; the next start makes a new one
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * EventBus delivers this off the main thread. The synchronized modifier takes the same monitor
     * as the polling loop, so a row is never changed by both at once.
     */
    public synchronized void onEventBackgroundThread(DownloadEvent downloadEvent) {
        switch (downloadEvent.getAction()) {
            // The new row waits in state 0 for the polling thread. The URL is decoded once and
            // written back to the DanceMusicInfo, so later reads of that info get the decoded URL.
            case DownloadEvent.DOWNLOAD_CREATE://start
                Downloading downloading = new Downloading();
                downloading.setSongID(downloadEvent.getDanceMusicInfo().getMusicId());
                downloading.setMusicName(downloadEvent.getDanceMusicInfo().getMusicName());
                downloading.setUrl(Utils.decodeDownloadUrl(downloadEvent.getDanceMusicInfo().getDownloadUrl()));
                downloading.setProgress(0);
                downloading.setAddTime(System.currentTimeMillis());
                downloading.setAction(Downloading.DOWNLOAD_START);
                downloading.save();

                downloadEvent.getDanceMusicInfo().setDownloadUrl(downloading.getUrl());
                downloadEvent.getDanceMusicInfo().save();

                running = true;
                break;
            case DownloadEvent.DOWNLOAD_PAUSE://stop
                // The row is saved as stopped before the transfer is cancelled, so the progress
                // thread's next check sees it is not downloading and ends.
                Downloading downStop = new Select().from(Downloading.class)
                        .where("SongID = ?", downloadEvent.getDanceMusicInfo().getMusicId())
                        .executeSingle();
                downStop.setAction(Downloading.DOWNLOAD_STOP);
                downStop.save();

                downloadManager.cancel(downloadEvent.getDanceMusicInfo().getMusicId());
                notificationManager.cancel(downloadEvent.getDanceMusicInfo().getMusicId());
                break;
            case DownloadEvent.DOWNLOAD_RESUME://continue
                Downloading downContinue = new Select().from(Downloading.class)
                        .where("SongID = ?", downloadEvent.getDanceMusicInfo().getMusicId())
                        .executeSingle();
                // Back to waiting: the polling thread sends it again as a new request, starting
                // from its saved downloaded length.
                downContinue.setAction(Downloading.DOWNLOAD_START);
                downContinue.save();
                break;
            case DownloadEvent.DOWNLOAD_CANCEL://delete
                // Once the row is gone, the progress thread reads null and ends.
                new Delete()
                        .from(Downloading.class)
                        .where("SongID = ?", downloadEvent.getDanceMusicInfo().getMusicId())
                        .execute();

                downloadManager.cancel(downloadEvent.getDanceMusicInfo().getMusicId());
                notificationManager.cancel(downloadEvent.getDanceMusicInfo().getMusicId());
                break;
        }

    }

    /**
     * Runs on EventBus's async pool. Every stopped row goes back to waiting, and the polling
     * thread restarts the rows up to three at a time.
     */
    public synchronized void onEventAsync(DownloadStartAllEvent downloadStartAllEvent) {
        List<Downloading> downloadingList = new Select().from(Downloading.class)
                .where("Action = ?", Downloading.DOWNLOAD_STOP)
                .execute();
        for (Downloading download : downloadingList) {
            DanceMusicInfo danceMusicInfo = new Select().from(DanceMusicInfo.class).where("MusicId = ?", download.getSongID()).executeSingle();
            download.setAction(Downloading.DOWNLOAD_START);
            download.save();
        }
    }

    /**
     * Stops every waiting and running row: each transfer and notification is cancelled and the row
     * is saved as state 2.
     */
    public synchronized void onEventAsync(DownloadStopAllEvent downloadStopAllEvent) {
        List<Downloading> downloadingList = new Select().from(Downloading.class)
                .where("Action = ?", Downloading.DOWNLOAD_START)
                .or("Action = ?", Downloading.DOWNLOADING)
                .execute();
        for (Downloading download : downloadingList) {
            downloadManager.cancel(download.getSongID());
            notificationManager.cancel(download.getSongID());
            download.setAction(Downloading.DOWNLOAD_STOP);
            download.save();
        }
    }

    /**
     * Deletes rows in all four unfinished states. Finished rows were already deleted in onSuccess.
     */
    public synchronized void onEventAsync(DownloadDeleteAllEvent downloadDeleteAllEvent) {
        List<Downloading> downloadingList = new Select().from(Downloading.class)
                .where("Action = ?", Downloading.DOWNLOADING)
                .or("Action = ?", Downloading.DOWNLOAD_START)
                .or("Action = ?", Downloading.DOWNLOAD_STOP)
                .or("Action = ?", Downloading.DOWNLOAD_ERROR)
                .execute();

        for (Downloading download : downloadingList) {
            downloadManager.cancel(download.getSongID());
            notificationManager.cancel(download.getSongID());
            notificationManager.cancelAll();
            download.delete();

        }
    }

    /**
     * One listener per request. It holds the latest byte count from onProgress for its progress
     * thread, and a flag that tells that thread whether to remove the notification.
     */
    class MyDownloadListener implements DownloadListener {
        private Downloading downloading;
        private long fileSize;
        /**
         * Starts at the saved length, then each onProgress call overwrites it.
         */
        long bytesWritten;
        /**
         * Cleared by onSuccess and onFailure. The progress thread reads it once its loop ends.
         */
        private boolean update = true;

        /**
         * Leaves bytesWritten at 0, so progress starts from nothing.
         */
        public MyDownloadListener() {
        }

        public MyDownloadListener(long bytesWritten) {
            this.bytesWritten = bytesWritten;
        }

        @Override
        public void onStart(int downloadId, final long totalBytes) {
            new Thread() {
                @Override
                public void run() {

                    // Each second this saves progress and updates the notification while the
                    // row is downloading. A finished row is gone, so its done notification stays.
                    while (true) {
                        synchronized (DownloadService.this) {
                            downloading = new Select().from(Downloading.class).where("SongID = ?", downloadId).executeSingle();
                            // Stop and delete cancel the download and no callback follows, so a row
                            // that is gone or no longer downloading ends the loop.
                            if (downloading == null || downloading.getAction() != Downloading.DOWNLOADING) {
                                break;
                            }
                            // For example, 3,000,000 written of 6,000,000 gives 50. The total is
                            // the one onStart received.
                            int progress = (int) (((float) bytesWritten / totalBytes) * 100);
                            if (downloading != null) {
                                downloading.setProgress(progress);
                                downloading.setDownloadLength(bytesWritten);
                                downloading.setFileSize(totalBytes);
                                downloading.save();

                                // The builder is shared by every download, so each sets its own title
                                builder.setProgress(100, progress, false).setContentTitle(downloading.getMusicName())
                                        .setSmallIcon(android.R.drawable.stat_sys_download)
                                        .setContentText(String.valueOf(progress) + "%");
                                Notification notification = builder.build();

                                notification.flags = Notification.FLAG_ONGOING_EVENT;
                                notificationManager.notify(downloading.getSongID(), notification);
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A row that still exists after update was cleared, as after onFailure, has
                    // its notification removed here.
                    if (!update && downloading != null) {
                        notificationManager.cancel(downloading.getSongID());
                    }
                }
            }.start();
        }

        @Override
        public void onRetry(int downloadId) {

        }

        long totalBytes;

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // The progress thread reads this value on its next one-second pass, so the
            // notification trails the transfer by up to a second.
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;

        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            // Takes the service monitor so this write cannot interleave with the polling loop or
            // the progress thread.
            synchronized (DownloadService.this) {
                Downloading download = new Select().from(Downloading.class).where("SongID = ?", downloadId).executeSingle();
                // A missing row means the download was cancelled meanwhile, so nothing is
                // recorded.
                if (download == null) {
                    update = false;
                    return;
                }
                // Reuses the song's stored info if there is one. Otherwise it builds a minimal one
                // from the row's id and name.
                DanceMusicInfo danceMusicInfo = new Select().from(DanceMusicInfo.class).where("MusicId = ?", download.getSongID()).executeSingle();
                if (danceMusicInfo == null) {
                    danceMusicInfo = new DanceMusicInfo();
                    danceMusicInfo.setMusicId(download.getSongID());
                    danceMusicInfo.setMusicName(download.getMusicName());
                }
                if (download != null) {
                    // The size comes from the row, as last saved by the progress thread, and is
                    // turned into a display string below.
                    fileSize = download.getFileSize();
                    download.setAction(Downloading.DOWNLOAD_FINISH);
                    download.save();

                    // With no row left for the song, the progress thread reads null, ends its loop
                    // and leaves the done notification in place.
                    new Delete()
                            .from(Downloading.class)
                            .where("SongID = ?", downloadId)
                            .execute();

                    danceMusicInfo.setDownloaded(true);
                    DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    danceMusicInfo.setDownloadTime(DateTime.now().toString(format));
                    danceMusicInfo.setFileSize(Utils.longLengthSizeToStringSize(fileSize));
                    danceMusicInfo.set_ID(danceMusicInfo.getMusicId());
                    danceMusicInfo.setFilePath(filePath);
                    danceMusicInfo.setLocalMusic(true);
                    danceMusicInfo.save();

                    // Clears the progress bar and switches to the done icon. The polling loop
                    // resets the text and icon when it starts the next download.
                    builder.setProgress(0, 0, false).setContentTitle(download.getMusicName())
                            .setContentText("下载完成")
                            .setSmallIcon(android.R.drawable.stat_sys_download_done);
                    Notification notification = builder.build();

                    // Auto-cancel replaces the ongoing flag, so the entry can be dismissed or
                    // removed when tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(download.getSongID(), notification);

                    //scan media lib
                    MusicUtils.addMediaFile(DownloadService.this, filePath);

                    // Posted after the info is saved and the file added to the media library, so
                    // subscribers can read the new entry.
                    EventBus.getDefault().post(new DownloadDoneEvent());
                    update = false;
                }
            }
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            Log.e("oreo", errMsg + "   ----   " + statusCode);

            synchronized (DownloadService.this) {
                // Any one failure marks every waiting and running row stopped (2), not only the failed
                // one, and cancels their transfers and notifications as stop-all does.
                List<Downloading> downloadingList = new Select().from(Downloading.class)
                        .where("Action = ?", Downloading.DOWNLOAD_START)
                        .or("Action = ?", Downloading.DOWNLOADING)
                        .execute();
                for (int i = 0; i < downloadingList.size(); i++) {
                    Downloading downloading = downloadingList.get(i);
                    downloadManager.cancel(downloading.getSongID());
                    notificationManager.cancel(downloading.getSongID());

                    downloading.setAction(Downloading.DOWNLOAD_STOP);
                    downloading.save();
                }

                // This makes the progress thread, once it sees its row stopped, cancel this song's
                // notification.
                update = false;
            }
        }
    }
}
