/*
 * Drives DownloadService through DownloadEvents against a local HTTP server whose responses can be
 * held half-sent, then checks the Downloading and DanceMusicInfo tables, the files written and the
 * notifications. Each queued song gets a Base64 download address on that server. Every file is
 * 10000 bytes: the first 1000 arrive at once and the rest wait on a latch, so progress stays at
 * 10% until a test opens it. As the assertions use them, event actions 1 to 4 queue, stop,
 * continue and delete one song, and row Action values 0, 1 and 2 mean waiting, running and
 * stopped. Tests poll the tables with waitCount because the service works on its own threads.
 */
package com.ixvibex.player.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.event.DownloadDeleteAllEvent;
import com.ixvibex.player.event.DownloadEvent;
import com.ixvibex.player.event.DownloadStartAllEvent;
import com.ixvibex.player.event.DownloadStopAllEvent;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownloadService, with the coolerfall stand-in under it: queue, one/all actions, failure. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    // Files are sent 1000 bytes at once, the other 9000 once the gate opens; /bad answers 404
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        // Port 0 asks for any free loopback port; queue reads the chosen port back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives every request its own thread, so several downloads can block on the
        // gate at once instead of waiting behind the first.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange x) throws IOException {
                boolean bad = x.getRequestURI().getPath().equals("/bad");
                // Length -1 sends the 404 with no body; good paths declare exactly 10000 bytes.
                x.sendResponseHeaders(bad ? 404 : 200, bad ? -1 : 10000);
                OutputStream out = x.getResponseBody();
                if (!bad) {
                    out.write(new byte[1000]);
                    // Flushing pushes the first 1000 bytes out before blocking, which is what lets
                    // the service record 10% progress.
                    out.flush();
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    out.write(new byte[9000]);
                }
                out.close();
            }
        });
        server.start();
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        // Opening the gate first releases handler threads still blocked mid-response, so the
        // service and the server can shut down.
        gate.countDown();
        service.destroy();
        server.stop(0);
    }

    @Test
    public void queueRunsThreeAtOnceAndRecordsFinishedSongs() throws Exception {
        for (int id = 1; id <= 4; id++) {
            queue(id, "/s");
        }
        // the stand-in's onStart and onProgress reach the rows through the progress thread
        waitCount(Downloading.class, "Progress = ?", 10, 3);
        assertEquals(3, new Select().from(Downloading.class).where("FileSize = ?", 10000).count());
        Thread.sleep(600); // a tick of the queue thread
        // The fourth song stays waiting, so at most three downloads run at once.
        assertEquals(1, new Select().from(Downloading.class).where("Action = ?", 0).count());
        assertEquals("10%", text(1));
        // Notification ids follow the music id, and the title is the song name.
        assertEquals("s1", String.valueOf(shadowOf(notifications()).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE)));

        gate.countDown();
        waitCount(DanceMusicInfo.class, "Downloaded = ?", true, 4);
        // Finished downloads drop their Downloading rows.
        assertEquals(0, new Select().from(Downloading.class).count());
        DanceMusicInfo m = new Select().from(DanceMusicInfo.class).where("MusicId = ?", 1).executeSingle();
        // The file is named after the music name with an .mp3 suffix, inside the configured
        // download path.
        String path = SettingsHelper.getDownloadPath(app) + "/s1.mp3";
        assertEquals(path, m.getFilePath());
        assertEquals(10000, new File(path).length());
        // 10000 bytes over 1048576 is about 0.0095 MB, which rounds to 0.01 at two decimals.
        assertEquals("0.01", m.getFileSize());
        assertTrue(m.isLocalMusic() && m.get_ID() == 1 && m.getDownloadTime() != null);
        // The finished file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Thread.sleep(1100); // the progress thread must leave the done notification
        assertEquals("下载完成", text(1));
    }

    @Test
    public void stopContinueAndDeleteOne() throws Exception {
        DanceMusicInfo one = queue(1, "/s");
        DanceMusicInfo two = queue(2, "/s");
        waitCount(Downloading.class, "Progress = ?", 10, 2);
        post(2, one);
        // Stops song 1 and deletes song 2 while both are held at 10%.
        post(4, two);
        waitCount(Downloading.class, "Action = ?", 2, 1);
        waitCount(Downloading.class, "SongID = ?", 2, 0);
        // the progress threads must not bring the notifications back
        Thread.sleep(1500);
        assertNull(shadowOf(notifications()).getNotification(1));
        assertNull(shadowOf(notifications()).getNotification(2));

        post(3, one);
        // Continuing puts song 1 back to running.
        waitCount(Downloading.class, "Action = ?", 1, 1);
        gate.countDown();
        waitCount(DanceMusicInfo.class, "Downloaded = ?", true, 1);
        assertTrue(new File(SettingsHelper.getDownloadPath(app) + "/s1.mp3").exists());
        // Only the continued song is written; the deleted one leaves no file even after the gate
        // opens.
        assertFalse(new File(SettingsHelper.getDownloadPath(app) + "/s2.mp3").exists());
    }

    @Test
    public void allActionsAndFailureStopTheQueue() throws Exception {
        for (int id = 1; id <= 4; id++) {
            queue(id, "/s");
        }
        waitCount(Downloading.class, "Action = ?", 1, 3);
        EventBus.getDefault().post(new DownloadStopAllEvent());
        // Stop-all marks every row stopped, including the one still waiting.
        waitCount(Downloading.class, "Action = ?", 2, 4);
        assertNull(shadowOf(notifications()).getNotification(1));
        EventBus.getDefault().post(new DownloadStartAllEvent());
        waitCount(Downloading.class, "Action = ?", 1, 3);
        // Start-all keeps the same limit: three running and one waiting.
        assertEquals(1, new Select().from(Downloading.class).where("Action = ?", 0).count());
        EventBus.getDefault().post(new DownloadDeleteAllEvent());
        waitCount(Downloading.class, "SongID > ?", 0, 0);

        queue(5, "/s");
        waitCount(Downloading.class, "Action = ?", 1, 1);
        queue(6, "/bad");
        // The 404 for song 6 leaves two stopped rows, so the failure also stops song 5, which was
        // still running.
        waitCount(Downloading.class, "Action = ?", 2, 2);
    }

    @Test
    public void foregroundNotificationHasTheChannelAndTaskRemovalEndsTheService() {
        // Flags 0 and start id 1; handling the start command is what puts the service in the
        // foreground with its notification.
        service.startCommand(0, 1);
        assertEquals("notification_id", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        // with its loop and events gone the service must not stay alive
        service.get().onTaskRemoved(new Intent());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private DanceMusicInfo queue(int id, String path) {
        DanceMusicInfo m = new DanceMusicInfo();
        m.setMusicId(id);
        m.setMusicName("s" + id);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The address is stored as Base64 without line breaks, the form the service decodes before
        // it downloads.
        m.setDownloadUrl(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));
        post(1, m);
        return m;
    }

    private static void post(int action, DanceMusicInfo m) {
        DownloadEvent e = new DownloadEvent();
        e.setAction(action);
        e.setDanceMusicInfo(m);
        EventBus.getDefault().post(e);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String text(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        // String.valueOf turns a missing text into "null", so the comparison fails instead of
        // throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void waitCount(final Class<? extends Model> table, final String where, final Object arg, final int n) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the count matches exactly, which serves both for rows appearing and
                // for rows going away.
                return new Select().from(table).where(where, arg).count() == n;
            }
        });
    }
}
