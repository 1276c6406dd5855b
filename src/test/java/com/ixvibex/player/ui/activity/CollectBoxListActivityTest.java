/*
 * Exercises the music box screens against a local HTTP server that TestSupport starts. Between
 * taps, the tests also change the server's state directly through post and http, for example by
 * deleting a box, adding songs or renaming. Server answers arrive asynchronously, so each check
 * waits through TestSupport.waitFor for rows, toasts or playback state. Helpers open screens and
 * dialogs, build rows by position, answer the picture source and crop requests with receiveResult,
 * and confirm alert dialogs. Field a always holds the CollectBoxListActivity most recently opened,
 * and row, confirm, edit, pickPicture and crop all act on it.
 */
package com.ixvibex.player.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.MusicBox;
import com.ixvibex.player.service.PlayerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music boxes, CollectBoxListDialog and EditCollectBoxDialog: a box's songs, adding a song to a box. */
@RunWith(RobolectricTestRunner.class)
public class CollectBoxListActivityTest {
    /**
     * Fifty-one repeats of one character, the name both box dialogs must refuse with a toast while
     * staying open.
     */
    private static final String LONG = new String(new char[51]).replace('\0', '盒');
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The API root the app is configured with, used to build expected music and upload URLs.
     */
    private final String base = app.getString(R.string.api_base_url);
    /**
     * Replaced by every open call.
     */
    private CollectBoxListActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        // Signs in before the server starts; post and http below send test-token, the token these
        // tests rely on.
        TestSupport.signIn(app);
        TestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void listComesFromServerAndItsCachePerTokenWhenServerIsDown() throws Exception {
        // First load comes from the server. The second runs with the server stopped and the local
        // MusicBox table emptied, yet still shows the box along with the network failure toast.
        open("我的音乐盒");
        TestSupport.stopServer();
        MusicBox.emptyMusicBox();
        open("我的音乐盒");
        toast(app.getString(R.string.network_is_fail));
        MusicBox.emptyMusicBox();
        // A different token has nothing cached, so the same failure now leaves the list empty.
        new TokenHelper(app).setToken("demo-token");
        open();
        toast(app.getString(R.string.network_is_fail));
        shows();
    }

    @Test
    public void newBoxRefusesLongNameThenAddsIt() throws Exception {
        open("我的音乐盒");
        a.findViewById(R.id.textView_new_box).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = (EditText) d.findViewById(R.id.editText_box_name);
        name.setText(LONG);
        // The long name is refused and the dialog stays open, so the same dialog is reused for the
        // valid name.
        d.findViewById(R.id.positiveButton_add_box).performClick();
        toast("音乐盒名称不能超过50个字符");
        name.setText("新盒");
        d.findViewById(R.id.positiveButton_add_box).performClick();
        toast("新建音乐盒成功");
        shows("我的音乐盒", "新盒");
        assertFalse(d.isShowing());
    }

    @Test
    public void editRefusesLongNameThenRenamesAndSavesGalleryPicture() throws Exception {
        open("我的音乐盒");
        Dialog d = edit();
        EditText name = (EditText) d.findViewById(R.id.edit_box_name);
        // The edit dialog opens with the box's current name filled in.
        assertEquals("我的音乐盒", name.getText().toString());
        name.setText(LONG);
        d.findViewById(R.id.positiveButton_conllectlist).performClick();
        // Unlike the add dialog's text, this expected message ends in a space; both toasts must
        // appear, and ShadowToast matches text exactly.
        toast("音乐盒名称不能超过50个字符 ", "音乐盒图片并未修改");
        // Source 1 is the gallery, which the app opens as an ACTION_PICK for result.
        pickPicture(d, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a content Uri. crop then answers the crop request with a bitmap
        // and waits until the upload has removed the app's temporary .jpg files.
        crop(pick, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        name.setText("新名字");
        d.findViewById(R.id.positiveButton_conllectlist).performClick();
        toast(app.getString(R.string.edit_collect_box_name_success), app.getString(R.string.upload_collect_box_pic_success));
        shows("新名字");
        // After the upload, the box row stores its picture as a URL under the server's upload
        // folder.
        assertTrue(new Select().from(MusicBox.class).<MusicBox>executeSingle().getImgUrl().startsWith(base + "files/upload/"));
        assertFalse(d.isShowing());
    }

    @Test
    public void cameraPictureAndEditCodes() throws Exception {
        open("我的音乐盒");
        Dialog d = edit();
        // no system media provider here to turn the camera's file Uri into a content Uri (apps before R)
        a.getApplicationInfo().targetSdkVersion = 30;
        // With storage removed, the camera result must end in the storage toast instead of a crop
        // request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pickPicture(d, 0);
        // -1 is Activity.RESULT_OK.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, null);
        toast("未找到存储卡，无法存储照片！");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickPicture(d, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera would write its photo to the EXTRA_OUTPUT file; creating that file empty lets
        // the app find it before it asks for a crop.
        new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).createNewFile();
        crop(camera, null);
        // the box is gone on the server: rename 102, picture not saved
        post("api/collectbox/delete", "boxid=1");
        ((EditText) d.findViewById(R.id.edit_box_name)).setText("x");
        // Renaming the box the server just deleted must show the server's error text and the
        // picture failure toast together.
        d.findViewById(R.id.positiveButton_conllectlist).performClick();
        toast("错误的音乐盒ID", app.getString(R.string.upload_collect_box_pic_fail));
        // upload refusals: no file, over 200K, not a picture
        String[] files = {"none", write(300 * 1024, 0xFF), write(10, 0)};
        // Each path is paired by index with the toast its refusal must show: a path that does not
        // exist, 300 KB opening with the JPEG marker, and 10 bytes opening with zero.
        int[] toasts = {R.string.check_wrong, R.string.more_than200, R.string.img_type_error};
        for (int i = 0; i < 3; i++) {
            // Calls the upload directly with the activity's handler, so no dialog is involved.
            APIClient.uploadIcon(app, files[i], a.uploadIconResponseHandler);
            toast(app.getString(toasts[i]));
        }
    }

    @Test
    public void shareNeedsTenSongsAndDeleteRemovesBox() throws Exception {
        // Creates a second box on the server before the screen opens, so two rows show.
        post("api/collectbox/add", "name=Extra&musicid=-1");
        open("我的音乐盒", "Extra");
        // The seeded box has too few songs to share, so row 0 is refused; the confirm message
        // quotes the box name.
        confirm(0, R.id.ll_share_box, "确认分享  \"我的音乐盒\"  音乐盒吗？");
        toast("分享的音乐盒必须有10首或以上的舞曲");
        // Deleting row 1 removes Extra; row 0 is then deleted without checking its message, which
        // leaves no rows.
        confirm(1, R.id.ll_delete_box, "确认删除  \"Extra\"  音乐盒吗？");
        toast(app.getString(R.string.delete_collect_box_success));
        shows("我的音乐盒");
        confirm(0, R.id.ll_delete_box, null);
        toast(app.getString(R.string.delete_collect_box_success));
        shows();
    }

    @Test
    public void shareAndDeleteCodes() throws Exception {
        open("我的音乐盒");
        // The seeded box holds two songs (the add dialog lists it with count 2), so these eight
        // make ten, and sharing then stops at the name and picture checks.
        for (int id = 1003; id <= 1010; id++) {
            post("api/collectbox/addmusic", "boxid=1&musicid=" + id);
        }
        confirm(0, R.id.ll_share_box, null);
        toast("请修改音乐盒的名称再分享");
        post("api/collectbox/edit", "boxid=1&name=Mine");
        confirm(0, R.id.ll_share_box, null);
        toast("请修改音乐盒的图片再分享");
        // Uploads a tiny GIF straight to the server as multipart form data and keeps the returned
        // Icon, which then becomes the box picture.
        String icon = new JSONObject(http("api/upload/icon", "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.gif\"\r\n\r\nGIF89a-\r\n--b--\r\n"))
                .getString("Icon");
        post("api/collectbox/pic", "boxid=1&img=" + icon);
        confirm(0, R.id.ll_share_box, null);
        toast(app.getString(R.string.share_collect_box_success));
        shows("Mine");
        // The row stays on screen after the server-side delete, and both share and delete on it
        // must show the server's refusals.
        post("api/collectbox/delete", "boxid=1");
        confirm(0, R.id.ll_share_box, null);
        toast("错误的音乐盒");
        confirm(0, R.id.ll_delete_box, null);
        toast("删除失败");
    }

    @Test
    public void playsWholeBoxAndOpensItsSongsToPlayOne() throws Exception {
        // The service must exist to take the play request; nothing else destroys this one, so the
        // test does it at the end.
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        for (int id = 1001; id <= 1002; id++) {
            // Registers a 60000 ms media info for each song file so the shadow player can prepare
            // it; playing waits for that duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/music/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        open("我的音乐盒");
        // The box row's play icon plays the whole box from position 0, loads both songs into the
        // application's list and then hides.
        row(0).findViewById(R.id.imageView_box_play).performClick();
        playing(1001, 0);
        assertEquals(2, app.getDanceMusicInfos().size());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.imageView_box_play).getVisibility());
        row(0).findViewById(R.id.rl_collect_item).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Tapping the row opens CollectMusicListActivity with the box id as a string extra.
        assertEquals("1", intent.getStringExtra("boxid"));
        ListView songs = songs(intent, null);
        View song = songs.getAdapter().getView(1, null, songs);
        assertEquals("中文DJ舞曲精选", ((TextView) song.findViewById(R.id.textView_music_name)).getText().toString());
        // Tapping the second song plays id 1002 at position 1.
        songs.performItemClick(song, 1, 1);
        playing(1002, 1);
        player.onDestroy();
    }

    @Test
    public void addsDownloadedSongToBoxOnce() throws Exception {
        // The seeded box already holds 1001, so the add is refused and the dialog stays open.
        // After 1003 is added, the box's count in the row goes from 2 to 3.
        Dialog d = collect(1001, "我的音乐盒(2)", "新增音乐盒");
        ok(d, "舞曲已收藏过了");
        assertTrue(d.isShowing());
        ok(d = collect(1003, "我的音乐盒(2)", "新增音乐盒"), app.getString(R.string.collect_success));
        assertFalse(d.isShowing());
        collect(1004, "我的音乐盒(3)", "新增音乐盒");
        // With box 1 deleted on the server, only the new-box row is left.
        post("api/collectbox/delete", "boxid=1");
        collect(1005, "新增音乐盒");
    }

    @Test
    public void addSongCodesAndNewBoxRow() throws Exception {
        // the stand-in has 12 songs, so a full box comes from a seed of this test
        List<String> seed = Files.readAllLines(Paths.get("stubs/server/data/seed.txt"));
        // Appends a box named 满 for test-token that holds 200 entries of song 1005; the add dialog
        // then lists it with count 200.
        seed.add("box|test-token|满|" + new String(new char[200]).replace("\0", "1005,"));
        // The property points startServer at the extended seed file; clearing it in finally keeps
        // it away from later server starts.
        System.setProperty("apistub.seed", Files.write(Files.createTempFile("seed", ""), seed).toString());
        try {
            TestSupport.startServer(app);
        } finally {
            System.clearProperty("apistub.seed");
        }
        // The server does not know 9999, so both the list dialog and the new-box dialog must
        // refuse it.
        Dialog d = collect(9999, "我的音乐盒(2)", "满(200)", "新增音乐盒");
        ok(d, "错误舞曲ID");
        ok(newBox(d), "错误舞曲ID");
        d = collect(1003, "我的音乐盒(2)", "满(200)", "新增音乐盒");
        // Row 1 is the full box, so the add is refused. Row 0 is then selected and deleted on the
        // server before the confirm tap.
        boxes(d).performItemClick(null, 1, 1);
        ok(d, "收藏数量已达200条");
        boxes(d).performItemClick(null, 0, 0);
        post("api/collectbox/delete", "boxid=1");
        ok(d, "错误的音乐盒ID");
        d = newBox(d);
        // A bad token gives the not-logged-in toast. Restoring test-token lets the same dialog
        // create the box and add the song, and the dialog then closes.
        new TokenHelper(app).setToken("bad");
        ok(d, app.getString(R.string.un_login));
        new TokenHelper(app).setToken("test-token");
        ok(d, "新建音乐盒并收藏成功");
        assertFalse(d.isShowing());
    }

    /** Opens CollectBoxListDialog from a downloaded song's add button and waits for these rows. */
    private Dialog collect(int musicId, String... rows) throws Exception {
        // Clears every song first so the one saved here is row 0 of DownloadActivity's finished
        // list.
        new Delete().from(DanceMusicInfo.class).execute();
        DanceMusicInfo song = new DanceMusicInfo();
        song.setMusicId(musicId);
        song.setDownloaded(true);
        song.save();
        ListView done = (ListView) Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.listView_done);
        // That row's add button opens CollectBoxListDialog, whose rows are matched on their
        // box_name view.
        done.getAdapter().getView(0, null, done).findViewById(R.id.layout_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        shows(boxes(d), R.id.box_name, rows);
        return d;
    }

    private static ListView boxes(Dialog d) {
        return (ListView) d.findViewById(R.id.listView_conllectlist);
    }

    /** Taps the last row ("新增音乐盒"): the dialog closes and AddCollectBoxDialog opens. */
    private static Dialog newBox(Dialog d) {
        // The new-box entry is always the last row, at index count minus 1.
        int last = boxes(d).getCount() - 1;
        boxes(d).performItemClick(null, last, last);
        assertFalse(d.isShowing());
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText_box_name)).setText("新盒");
        return add;
    }

    /** Taps the confirm button of CollectBoxListDialog or AddCollectBoxDialog. */
    private void ok(Dialog d, String toast) throws Exception {
        // Only AddCollectBoxDialog has positiveButton_add_box; when it is missing, the list
        // dialog's confirm button is tapped instead.
        d.findViewById(d.findViewById(R.id.positiveButton_add_box) != null ? R.id.positiveButton_add_box
                : R.id.positiveButton_conllectlist).performClick();
        toast(toast);
    }

    @Test
    public void boxSongsEmptyWrongBoxOrServerDown() throws Exception {
        // Creates a box with no songs and keeps the ID the server returns.
        String id = new JSONObject(post("api/collectbox/add", "name=Empty&musicid=-1")).getString("ID");
        Intent intent = new Intent(app, CollectMusicListActivity.class);
        songs(intent.putExtra("boxid", id), "音乐盒里还没有舞曲");
        // putExtra replaces boxid on the same intent, so this opens an unknown box, and the
        // stopped-server call below reuses box 99.
        songs(intent.putExtra("boxid", "99"), "错误的音乐盒ID");
        TestSupport.stopServer();
        songs(intent, app.getString(R.string.network_is_fail));
    }

    /** Waits until the empty view shows text, or hides when songs came. */
    private ListView songs(Intent intent, final String text) throws Exception {
        // A new activity is built on every call, and its empty view is polled through
        // TestSupport.waitFor.
        CollectMusicListActivity m = Robolectric.buildActivity(CollectMusicListActivity.class, intent).setup().get();
        final TextView t = (TextView) m.findViewById(R.id.textView_empty);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null text means songs are expected, so the empty view must be GONE; otherwise
                // it must show exactly that text.
                return text == null ? t.getVisibility() == View.GONE : t.getText().toString().equals(text);
            }
        });
        return (ListView) m.findViewById(R.id.listView);
    }

    private void playing(final int songId, final int position) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All four must hold at once, so a matching id whose duration is not yet 60000
                // keeps the wait going.
                return app.getCurrentSongId() == songId && app.getCurrentOnlinePosition() == position
                        && app.isPlaying() && app.getDuration() == 60000;
            }
        });
    }

    private void open(String... names) throws Exception {
        a = Robolectric.buildActivity(CollectBoxListActivity.class).setup().get();
        shows(names);
    }

    private ListView list() {
        return (ListView) a.findViewById(R.id.listView);
    }

    private View row(int i) {
        // getView with a null convertView inflates a new row each time, so any position works
        // without a layout pass.
        return list().getAdapter().getView(i, null, list());
    }

    private void shows(String... names) throws Exception {
        shows(list(), R.id.textView_box_name, names);
    }

    /** Waits until the rows' texts (view textId) are these. */
    private static void shows(final ListView l, final int textId, final String... texts) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are rebuilt from the adapter on each poll; the count and order must match
                // exactly, so no names means an empty list.
                String[] shown = new String[l.getAdapter().getCount()];
                for (int i = 0; i < shown.length; i++) {
                    shown[i] = ((TextView) l.getAdapter().getView(i, null, l).findViewById(textId)).getText().toString();
                }
                return Arrays.equals(texts, shown);
            }
        });
    }

    private void toast(final String... texts) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : texts) {
                    // Every expected text must have been shown.
                    if (!ShadowToast.showedToast(text)) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Clearing the record afterwards keeps the next check from passing on an old toast.
        ShadowToast.reset();
    }

    private void confirm(int row, int button, String message) {
        row(row).findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A null message skips the text check.
        if (message != null) {
            assertEquals(message, shadowOf(d).getMessage().toString());
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button before the caller checks toasts or rows.
        idle();
    }

    private Dialog edit() {
        row(0).findViewById(R.id.ll_edit_box).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the box picture and picks a source: 0 camera, 1 gallery. */
    private void pickPicture(Dialog edit, int source) {
        edit.findViewById(R.id.upload_img_box_icon).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Selects item source in the dialog's list before confirming it.
        shadowOf(d).clickOnItem(source);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the picture source, then the crop; the upload deletes the files. */
    private void crop(Intent source, Intent result) throws Exception {
        shadowOf(a).receiveResult(source, -1, result);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result's data extra carries a 300x300 bitmap for the app to save and upload.
        shadowOf(a).receiveResult(crop, -1, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once no .jpg is left in the external files directory.
                for (String name : a.getExternalFilesDir(null).list()) {
                    if (name.endsWith(".jpg")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** A file of size bytes starting first, 0xD8 (0xFF makes it a JPEG). */
    private String write(int size, int first) throws Exception {
        byte[] data = new byte[size];
        data[0] = (byte) first;
        data[1] = (byte) 0xD8;
        // Named by size, so the two calls write separate files in the cache directory.
        return Files.write(new File(app.getCacheDir(), "f" + size).toPath(), data).toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String post(String path, String form) throws Exception {
        // Every direct call is made as test-token, which is put in front of the form fields.
        return http(path, "application/x-www-form-urlencoded", "token=test-token&" + form);
    }

    private static String http(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
                + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // With the \A delimiter, Scanner returns the whole body as one token; an error status
        // makes getInputStream throw instead.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
