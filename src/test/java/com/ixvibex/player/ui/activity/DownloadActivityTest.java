/*
 * Runs DownloadActivity with a real DownloadService and the local HTTP server from TestSupport.
 * Songs are queued either through RecentlyPlayActivity's download button or by saving Downloading
 * rows directly, and the screen's counters and rows are polled until the service has moved them.
 * waitText advances the main looper 200 ms per poll because the screen reloads its queue on a
 * timer. Write permission is granted before the service is created, and tearDown destroys the
 * service before stopping the server.
 */
package com.ixvibex.player.ui.activity;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** DownloadActivity with the real DownloadService and the API stand-in, row delete included. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        TestSupport.startServer(app);
        // Granted before the service exists, ahead of any queued download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        TestSupport.stopServer();
    }

    @Test
    public void songQueuedFromRecentlyPlayedAppearsFinished() throws Exception {
        TestSupport.signIn(app);
        DanceMusicInfo m = song(1001);
        m.setRecently(true);
        m.save();
        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        TextView done = (TextView) d.findViewById(R.id.textView_done_count);
        // Nothing has been downloaded yet, so the finished count starts at zero.
        assertEquals("已下载(0)", done.getText().toString());

        RecentlyPlayActivity r = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The download button on the recently played screen queues 1001; the DownloadActivity
        // already open must count it as finished, with none left downloading.
        r.findViewById(R.id.layout_download).performClick();
        waitText(done, "已下载(1)");
        waitText((TextView) d.findViewById(R.id.textView_downloading_count), "正在下载(0)");
        ListView list = (ListView) d.findViewById(R.id.listView_done);
        assertEquals("s1001", text(list, 0, R.id.textView_music_name));
    }

    @Test
    public void rowsShowProgressAndActOnTheQueue() throws Exception {
        for (int id = 1001; id <= 1003; id++) {
            song(id).save();
            Downloading row = new Downloading();
            row.setSongID(id);
            row.setMusicName("s" + id);
            row.setUrl(app.getString(R.string.api_base_url) + "files/music/" + id + ".wav");
            // Progress is id minus 1000, so rows show 1, 2 and 3 percent, and 1001's 1% leads the
            // list.
            row.setProgress(id - 1000);
            row.setAction(2);
            row.setAddTime(id);
            row.save();
        }
        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        TextView count = (TextView) d.findViewById(R.id.textView_downloading_count);
        ListView list = (ListView) d.findViewById(R.id.listView_downloading);
        assertEquals("正在下载(3)", count.getText().toString());
        assertEquals("1%", text(list, 0, R.id.textView_progress));
        // The state icon is identified by the resource it was created from.
        assertEquals(R.drawable.ic_download_ing, shadowOf(((ImageView) list.getChildAt(0)
                .findViewById(R.id.imageView_download_state)).getDrawable()).getCreatedFromResId());

        // Deleting row 0 after confirming moves 1002 to the top and drops the count to 2.
        list.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        confirm();
        assertEquals("正在下载(2)", count.getText().toString());
        assertEquals("s1002", text(list, 0, R.id.textView_music_name));

        // continue one: the stopped row downloads and moves to the finished songs
        list.getChildAt(0).findViewById(R.id.imageView_download_state).performClick();
        waitText((TextView) d.findViewById(R.id.textView_done_count), "已下载(1)");
        waitText(count, "正在下载(1)");

        // Delete-all clears the one row still downloading.
        d.findViewById(R.id.button_delete_all).performClick();
        confirm();
        waitText(count, "正在下载(0)");
    }

    private static DanceMusicInfo song(int id) {
        // Only id and name are set; the name is what the finished list shows.
        DanceMusicInfo m = new DanceMusicInfo();
        m.setMusicId(id);
        m.setMusicName("s" + id);
        return m;
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    // The screen rereads the queue each second, so the clock moves on while waiting
    private static void waitText(final TextView view, final String text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idling inside the condition moves the clock on with every poll.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return view.getText().toString().equals(text);
            }
        });
    }
}
