/*
 * Exercises the app's dialogs under Robolectric. Each test builds one dialog on a bare Activity,
 * shows it through show(), then checks its layout text, what it displays from the data it was
 * given or that was saved, and which view ids reach the listener. The shared listener appends
 * every reported button id to clicks, so a test reads its taps in order by index. setUp clears the
 * EventBus and starts a fresh Activity before each test. tearDown stops the TestSupport server,
 * which the cover test starts.
 */
package com.ixvibex.player.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.listener.OnDialogButtonClickListener;
import com.ixvibex.player.listener.OnEQDialogButtonClickListener;
import com.ixvibex.player.model.CustomList;
import com.ixvibex.player.model.DanceMusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs AddToDialog … PlayingActionSheetDialog on their layouts, data shown, taps handed on. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity a;
    /**
     * Every tap the listeners report, in order. Ids are widened to long so the EQ test can append
     * its row id to the same list.
     */
    private final List<Long> clicks = new ArrayList<Long>();
    private final OnDialogButtonClickListener listener = new OnDialogButtonClickListener() {
        @Override
        public void onClick(int btnId) {
            clicks.add((long) btnId);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Shows the dialog, then idles the main looper so any work the dialog posts while showing has
     * run before the test reads its views.
     */
    private <T extends Dialog> T show(T d) {
        d.show();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /**
     * Saves one CustomList row with the given name; deleted sets its delete flag, which the add-to
     * dialog must leave out.
     */
    private void list(String name, boolean deleted) {
        CustomList l = new CustomList();
        l.setListName(name);
        l.setIsDelete(deleted);
        l.save();
    }

    @Test
    public void addToListsLiveListsAndAnswersTheCheckedOne() {
        // Three lists are saved and B is flagged deleted, so only A and C may appear. That puts C
        // at position 1, and A, the first live list, is the answer before any tap.
        list("A", false);
        list("B", true);
        list("C", false);
        AddToDialog d = show(new AddToDialog(a, R.style.MyDialog, listener));
        ListView lv = (ListView) d.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("C", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.textView)).getText());
        assertEquals("A", d.getList().getListName());
        // Tapping position 1 moves both the check mark and the dialog's answer to C.
        lv.performItemClick(null, 1, 1);
        assertTrue(((CompoundButton) lv.getAdapter().getView(1, null, lv).findViewById(R.id.radioButton)).isChecked());
        assertEquals("C", d.getList().getListName());
        // The sure tap lands at clicks.get(0) and create-custom at clicks.get(1); neither tap
        // dismisses the dialog.
        click(d, R.id.textView_sure);
        click(d, R.id.textView_create_custom);
        assertEquals((long) R.id.textView_create_custom, (long) clicks.get(1));
        assertTrue(d.isShowing());
    }

    @Test
    public void createEqualizerNewOrEditAndSave() {
        // Type 0 is a new style: the title is the new-style text, the passed name "x" is not used,
        // and getName() is empty.
        CreateEqualizerDialog d = show(new CreateEqualizerDialog(a, R.style.MyDialog, 0, "x", listener));
        assertEquals("新建样式", text(d, R.id.textView_title));
        assertEquals("", d.getName());
        // Type 1 edits the given name. After the field is changed, save hands its id on, and
        // getName() returns the edited text rather than the original.
        d = show(new CreateEqualizerDialog(a, R.style.MyDialog, 1, "摇滚", listener));
        assertEquals("保存编辑样式", text(d, R.id.textView_title));
        ((EditText) d.findViewById(R.id.editText_path)).setText("慢摇");
        click(d, R.id.textView_save);
        assertEquals("慢摇", d.getName());
        assertEquals((long) R.id.textView_save, (long) clicks.get(0));
    }

    @Test
    public void customImgTitleByTypeAndChoice() {
        // The avatar type chooses the avatar title. The album and camera taps are both passed on,
        // with camera recorded second.
        CustomImgDialog d = show(new CustomImgDialog(a, R.style.MyDialog, listener, CustomImgDialog.TYPE_CUSTOM_AVATAR));
        assertEquals("修改头像", text(d, R.id.textView_title));
        click(d, R.id.layout_album);
        click(d, R.id.layout_camera);
        assertEquals((long) R.id.layout_camera, (long) clicks.get(1));
    }

    @Test
    public void downloadPathShowsRelativePath() {
        DownloadPathDialog d = show(new DownloadPathDialog(a, R.style.MyDialog, listener));
        // The field shows the download folder as a path relative to storage, not an absolute one.
        // editText is read directly as a field.
        assertEquals("DJMusic/download", d.editText.getText().toString());
        click(d, R.id.textView_recovery);
        assertEquals((long) R.id.textView_recovery, (long) clicks.get(0));
    }

    @Test
    public void equalizerProfileHandsIdOn() {
        // Uses its own listener, which records the button id and then the profile id 7 given to
        // the constructor.
        EqualizerProfileDialog d = show(new EqualizerProfileDialog(a, R.style.MyDialog, "摇滚", 7,
                new OnEQDialogButtonClickListener() {
                    @Override
                    public void onClick(int btnId, long id) {
                        clicks.add((long) btnId);
                        clicks.add(id);
                    }
                }));
        assertEquals("摇滚", text(d, R.id.textView_name));
        click(d, R.id.layout_delete);
        assertEquals((long) R.id.layout_delete, (long) clicks.get(0));
        assertEquals(7L, (long) clicks.get(1));
    }

    @Test
    public void musicProfileShowsDownloadedSong() {
        DanceMusicInfo m = new DanceMusicInfo();
        m.setMusicId(1001);
        m.setMusicName("夜曲");
        m.setDownloaded(true);
        m.setDownloadTime("2016-05-01");
        m.setFileSize("3.2");
        // The path is built on the external storage directory that Environment returns, while the
        // expected text starts with /sdcard.
        m.setFilePath(Environment.getExternalStorageDirectory() + "/DJMusic/1001.mp3");
        MusicProfileDialog d = show(new MusicProfileDialog(a, R.style.MyDialog, m));
        assertEquals("名称:夜曲", text(d, R.id.textView_music_name));
        assertEquals("编号:1001", text(d, R.id.textView_music_id));
        assertEquals("路径:/sdcard/DJMusic/1001.mp3", text(d, R.id.textView_music_path));
        // MB is appended to the stored size string; the download time is shown exactly as stored.
        assertEquals("文件大小:3.2MB", text(d, R.id.textView_file_size));
        assertEquals("下载时间:2016-05-01", text(d, R.id.textView_download_time));
    }

    @Test
    public void playingSheetPicksCoverStoresSwitchAndSavesToGallery() throws Exception {
        // Starts the TestSupport server so the cover URLs under api_base_url plus files/ point at
        // something that can be served.
        TestSupport.startServer(a);
        String base = a.getString(R.string.api_base_url) + "files/";
        String[] covers = {base + "box.png", base + "cover.png"};
        final PlayingActionSheetDialog d = show(new PlayingActionSheetDialog(a, R.style.MyDialog, covers));
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.recyclerView);
        // The RecyclerView has one row per cover URL.
        assertEquals(2, rv.getChildCount());
        // Tapping the second row and then idling leaves only that row's radio button checked.
        rv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CompoundButton) rv.getChildAt(0).findViewById(R.id.radioButton)).isChecked());
        assertTrue(((CompoundButton) rv.getChildAt(1).findViewById(R.id.radioButton)).isChecked());
        // The cover switch flips the SettingsHelper isNotCover setting from false to true as soon
        // as it is clicked.
        assertFalse(SettingsHelper.isNotCover(a));
        d.findViewById(R.id.switch_cover).performClick();
        assertTrue(SettingsHelper.isNotCover(a));
        // Saving closes the dialog at once, but the save itself finishes later. The test therefore
        // waits for the success toast before reading the first MediaStore insert, whose display
        // name is the chosen cover's URL.
        click(d, R.id.btn_savephoto);
        assertFalse(d.isShowing());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ContentValues v = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(covers[1], v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }
}
