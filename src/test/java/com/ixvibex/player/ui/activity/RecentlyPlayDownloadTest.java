/*
 * Drives the download action of RecentlyPlayActivity rows against the stub API server started in
 * setUp, whose reply is either a toast or a DownloadDialog. The test registers itself on the
 * default EventBus, so DownloadEvents posted when a download is accepted collect in queued in
 * arrival order. rows seeds recently played songs and open adds the screen. tap expands a row and
 * presses download, and reply waits for a new toast or a showing DownloadDialog, returning the
 * toast text or "". download joins these, first cancelling any dialog left open. Sign-in, token
 * and points are set through TestSupport, ApiServer and the helpers before the taps.
 */
package com.ixvibex.player.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.event.DownloadEvent;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.helper.UserInfoHelper;
import com.ixvibex.player.listener.OnDialogButtonClickListener;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.model.UserInfo;
import com.ixvibex.player.utils.Utils;
import com.ixvibex.player.view.DownloadDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download a recently played row (checks, server codes, the download dialog's buttons); DownloadDialog. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyPlayDownloadTest {
    /**
     * Filled by onEvent in arrival order; tests read it by index.
     */
    private final List<DownloadEvent> queued = new ArrayList<>();
    private Application app;
    private RecentlyPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so storage permission checks pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.startServer(app);
        // Registered after the bus reset so the reset cannot drop this subscriber.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * The greenrobot EventBus convention delivers posted events to public methods named onEvent.
     */
    public void onEvent(DownloadEvent e) {
        queued.add(e);
    }

    @Test
    public void pricedSongAsksToRechargeThenToConfirm() throws Exception {
        TestSupport.signIn(app);
        // Song 1011 costs points; with none, the dialog shows recharge and hides download.
        open(1011);
        assertEquals("", download(0));
        assertButtons(View.VISIBLE, View.GONE);
        button(R.id.textView_recharge);
        // Recharge and upgrade each start their screen, and each assertStarted takes one intent
        // off the queue.
        assertStarted(RechargeActivity.class);
        button(R.id.textView_upgrade);
        assertStarted(UpgradeVipActivity.class);

        // Five points on the account of "test-token"; the same song then offers download instead
        // of recharge.
        ApiServer.addPoints("test-token", 5);
        assertEquals("", download(0));
        assertButtons(View.GONE, View.VISIBLE);
        // Counted before the click so reply only accepts a toast shown after it.
        int toasts = ShadowToast.shownToastCount();
        button(R.id.textView_download);
        assertEquals("开始下载", reply(toasts));
        assertFalse(dialog().isShowing());
        DownloadEvent e = queued.get(0);
        assertEquals(DownloadEvent.DOWNLOAD_CREATE, e.getAction());
        assertEquals(1011, e.getDanceMusicInfo().getMusicId());
        // The event's download URL is encoded; decoding it must give the server's file path for
        // 1011.
        assertTrue(Utils.decodeDownloadUrl(e.getDanceMusicInfo().getDownloadUrl()).endsWith("/files/music/1011.wav"));
        // Asking again right away is refused with the too_often toast.
        assertEquals(app.getString(R.string.too_often), download(0));
    }

    @Test
    public void freeDownloadsOfTheDayThenOnePointEach() throws Exception {
        TestSupport.signIn(app);
        open(1001, 1002, 1003, 1004);
        // The first three downloads need no dialog; the fourth asks to recharge.
        for (int i = 0; i < 3; i++) {
            assertEquals("开始下载", download(i));
        }
        assertEquals("", download(3));
        assertButtons(View.VISIBLE, View.GONE);
        // One point is enough for that fourth download.
        ApiServer.addPoints("test-token", 1);
        assertEquals("", download(3));
        assertButtons(View.GONE, View.VISIBLE);
        int toasts = ShadowToast.shownToastCount();
        button(R.id.textView_download);
        assertEquals("开始下载", reply(toasts));
        // Four events in order, the last for 1004.
        assertEquals(4, queued.size());
        assertEquals(1004, queued.get(3).getDanceMusicInfo().getMusicId());
    }

    @Test
    public void loginWifiAndAlreadyDownloadedChecks() throws Exception {
        // Only rows are seeded, since the first check must run signed out.
        rows(1001, 1002, 1003);
        activity = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.un_login), download(0));
        // signed in while the screen stays open
        TestSupport.signIn(app);
        // Signing in is picked up without rebuilding the screen.
        assertEquals("开始下载", download(2));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", true).commit();
        // A fresh screen is built after wifi_only is turned on.
        activity = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        idle();
        // tap, not download: the refusal is a snackbar, and reply would keep waiting for a toast
        // or dialog that never comes.
        tap(0);
        TextView bar = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.wifi_is_close), bar.getText().toString());
        // Switches the active network to connected Wi-Fi so the same row may now ask the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        // 105 here would mean the refused tap had asked too
        assertEquals("开始下载", download(0));

        // A Downloading row for 1002 makes the tap ask for confirmation in a MaterialDialog first.
        Downloading d = new Downloading();
        d.setSongID(1002);
        d.save();
        tap(1);
        // Counted after the tap, since the confirmation dialog is not a toast; the toast comes
        // once it is accepted.
        int toasts = ShadowToast.shownToastCount();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("开始下载", reply(toasts));
    }

    @Test
    public void replyGoesToTheSongAskedForWhenAnotherRowIsPlayedMeanwhile() throws Exception {
        TestSupport.signIn(app);
        open(1001, 1002);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        int toasts = ShadowToast.shownToastCount();
        // Download on 1001, then play 1002 before the reply arrives; the accepted event must still
        // be for 1001.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layout_download).performClick();
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.layout_play).performClick();
        assertEquals("开始下载", reply(toasts));
        assertEquals(1001, queued.get(0).getDanceMusicInfo().getMusicId());
    }

    @Test
    public void serverRefusals() throws Exception {
        TestSupport.signIn(app);
        open(1001, 999);
        // Row 1 is song 999, which the server refuses with music_error.
        assertEquals(app.getString(R.string.music_error), download(1));
        // A stale token gives un_login and also clears the login flag.
        new TokenHelper(app).setToken("old-token");
        assertEquals(app.getString(R.string.un_login), download(0));
        assertFalse(new UserInfoHelper(app).isLogin());

        // A trial account signed in through the helpers; a new screen is built so it is used, and
        // the server answers test_not_go.
        new TokenHelper(app).setToken("trial-token");
        UserInfo u = new UserInfo();
        u.setUsername("trial");
        u.setPassword("111111");
        new UserInfoHelper(app).updateUserInfo(u);
        new UserInfoHelper(app).setLogin(true);
        activity = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.test_not_go), download(0));
    }

    @Test
    public void downloadDialogShowsTheSongAndPassesClicks() throws Exception {
        final List<Integer> clicks = new ArrayList<>();
        DanceMusicInfo m = new DanceMusicInfo();
        m.setMusicId(1001);
        m.setMusicName("夜店慢摇串烧");
        // The dialog is tested alone on a plain Activity, with a listener that records the clicked
        // view ids.
        DownloadDialog d = new DownloadDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.MyDialog,
                new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(int id) {
                        clicks.add(id);
                    }
                });
        // org.json accepts the single-quoted keys and values; the code 205 and the song fill the
        // labels checked below.
        d.setDialogInfo(new JSONObject("{Ts1:'需要1积分',Ts2:'请先充值',ForMat:'WAV',MusicTime:'00:01',MusicSize:'0.02M'}"), 205, m);
        d.show();
        StringBuilder shown = new StringBuilder();
        // The seven labels are joined with '|' so one assertion checks text and order.
        for (int id : new int[]{R.id.textView_music_id, R.id.textView_music_name, R.id.textView_type, R.id.textView_time,
                R.id.textView_size, R.id.download_ts1, R.id.download_ts2}) {
            shown.append(((TextView) d.findViewById(id)).getText()).append('|');
        }
        assertEquals("ID:1001|夜店慢摇串烧|WAV|00:01|0.02M|需要1积分|请先充值|", shown.toString());
        // A button click reaches the listener as that button's view id.
        d.findViewById(R.id.textView_upgrade).performClick();
        assertEquals(Integer.valueOf(R.id.textView_upgrade), clicks.get(0));
    }

    private void rows(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            DanceMusicInfo m = new DanceMusicInfo();
            m.setMusicId(ids[i]);
            m.setMusicName("歌" + ids[i]);
            m.setRecently(true);
            // Times count down, so the screen order equals argument order: (1001, 1002, 1003) get
            // times 3, 2, 1.
            m.setRecentlyTime(ids.length - i);
            m.save();
        }
    }

    private void open(int... ids) {
        rows(ids);
        activity = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's actions and taps download. */
    private void tap(int row) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // Scrolls the row into view first, as later rows may be off screen.
        list.setSelection(row + list.getHeaderViewsCount());
        idle();
        // getChildAt counts visible children only, so the first visible position is subtracted:
        // row 3 with one header and first visible 2 is child 2.
        View v = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        v.findViewById(R.id.imageView_toggle).performClick();
        v.findViewById(R.id.layout_download).performClick();
        idle();
    }

    /** Taps download on a row (closing an open download dialog first); the reply's toast, or "" for the dialog. */
    private String download(int row) throws Exception {
        // reply ends as soon as any DownloadDialog shows, so a leftover open one must be cancelled
        // first.
        if (dialog() != null && dialog().isShowing()) {
            button(R.id.textView_cancel);
        }
        int toasts = ShadowToast.shownToastCount();
        tap(row);
        return reply(toasts);
    }

    private String reply(final int toasts) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either a toast newer than the count taken before the tap or a showing
                // DownloadDialog ends the wait.
                return ShadowToast.shownToastCount() > toasts || dialog() != null && dialog().isShowing();
            }
        });
        // A new toast wins; "" means the reply was the dialog.
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "";
    }

    private DownloadDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is another kind, such as a MaterialDialog.
        return d instanceof DownloadDialog ? (DownloadDialog) d : null;
    }

    private void button(int id) {
        dialog().findViewById(id).performClick();
        // Drains the looper so started activities and toasts from the click are in place.
        idle();
    }

    private void assertButtons(int recharge, int download) {
        assertEquals(recharge, dialog().findViewById(R.id.textView_recharge).getVisibility());
        assertEquals(download, dialog().findViewById(R.id.textView_download).getVisibility());
    }

    private void assertStarted(Class<?> type) {
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
