/*
 * Tests the list and recycler adapters under Robolectric, either by calling getView directly or by
 * laying out a RecyclerView at a fixed size and then looking up its rows. A single recorder object
 * implements every listener interface and appends a coded string to clicks, and each tap is
 * checked against exactly one expected entry. Other tests bind a row, rebind the same view to
 * another position and check that earlier state, such as hidden hits, old song names or loaded
 * covers, is reset. EventBus is reset before each test.
 */
package com.ixvibex.player.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.helper.UserCollectHelper;
import com.ixvibex.player.listener.OnExpandItemClickListener;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.AlbumInfo;
import com.ixvibex.player.model.BGInfo;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.EqualizerInfo;
import com.ixvibex.player.model.MusicLibrary;
import com.ixvibex.player.model.MusicLibraryLanClass;
import com.ixvibex.player.model.MusicLibraryMonth;
import com.ixvibex.player.model.MusicLibraryOrder;
import com.ixvibex.player.model.MusicLibrarySmallClass;
import com.ixvibex.player.model.RankingList;
import com.ixvibex.player.model.SearchHistory;
import com.ixvibex.player.model.TradeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;

/** The adapters (but the two download ones) show their rows, hand clicks to their listeners and reset recycled rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * The real application, used as the context and also passed as the listener that
     * PopUpPlayListAdapter expects.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Filled by Rec; click() clears it before each tap, so only that tap's callbacks are compared.
     */
    private final List<String> clicks = new ArrayList<String>();
    private final Rec rec = new Rec();

    /**
     * Each callback has its own format: "position:id" for onClick, "position@viewId" for
     * onItemClick and "positionLviewId" for onLongClick, so a long press on row 2's image records
     * 2L followed by that image's id.
     */
    private class Rec implements OnListViewClickListener, OnExpandItemClickListener, OnRecyclerViewItemClickListener,
            SetBgLocalAdapter.OnRecyclerViewItemLongClickListener {
        public void onClick(View v, int position, int id) {
            clicks.add(position + ":" + id);
        }

        public void onItemClick(View v, int position) {
            clicks.add(position + "@" + v.getId());
        }

        public void onLongClick(View v, int position) {
            clicks.add(position + "L" + v.getId());
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
    }

    /**
     * Expects exactly one callback per tap; a missing callback or a duplicate fails the
     * comparison.
     */
    private void click(View v, String expected) {
        clicks.clear();
        v.performClick();
        assertEquals(Collections.singletonList(expected), clicks);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Binds row 1, checks its text and that each button reaches the listener with 1 and its id. */
    private View row(BaseAdapter a, int textId, String text, int... buttons) {
        // Without a convertView or parent, the adapter inflates a new row for position 1.
        View row = a.getView(1, null, null);
        assertEquals(text, text(row, textId));
        for (int b : buttons) {
            // Button id B must produce "1:B", which shows the adapter passed both the position and
            // the view id.
            click(row.findViewById(b), "1:" + b);
        }
        return row;
    }

    private static void layout(View v) {
        // An exact 480 by 4000 size is tall enough for these short lists to lay out every row, so
        // findViewHolderForAdapterPosition finds each one.
        v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    private RecyclerView list(RecyclerView.Adapter a) {
        // Laying out by hand stands in for attaching the list to a window.
        RecyclerView r = new RecyclerView(app);
        r.setLayoutManager(new LinearLayoutManager(app));
        r.setAdapter(a);
        layout(r);
        return r;
    }

    private static View at(RecyclerView r, int position) {
        // Returns null for a position that was not laid out, which would throw here.
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(RecyclerView r, int position) {
        return ((RadioButton) at(r, position).findViewById(R.id.radioButton)).isChecked();
    }

    /** A radio row shows its text; tapping row 1 reports it and moves the check from row 0. */
    private void radios(RecyclerView.Adapter a, String text) {
        RecyclerView r = list(a);
        // Row 0 starts out checked.
        assertTrue(checked(r, 0));
        assertEquals(text, text(at(r, 1), R.id.radioButton));
        // A tap on the row reports the position and the row's own view id.
        click(at(r, 1), "1@" + at(r, 1).getId());
        // Laying out again lets the rows that the click changed be rebound before their check
        // states are read.
        layout(r);
        assertFalse(checked(r, 0));
        assertTrue(checked(r, 1));
    }

    private static AlbumInfo album(String name, int classId) {
        AlbumInfo a = new AlbumInfo();
        a.setRemixName(name);
        a.setClassId(classId);
        // Every album gets a hits value, so a test can tell when the hits view is shown.
        a.setHits("7");
        return a;
    }

    private static DanceMusicInfo song(String name, int id) {
        DanceMusicInfo d = new DanceMusicInfo();
        d.setMusicName(name);
        d.setMusicId(id);
        return d;
    }

    @Test
    public void listAdaptersShowRowsAndHandClicks() throws Exception {
        List<AlbumInfo> albums = Arrays.asList(album("A0", 1), album("A1", 1));
        // AlbumAdapter puts the remix name into textView_radio_name.
        row(new AlbumAdapter(app, albums, rec), R.id.textView_radio_name, "A1", R.id.layout_icon);
        // FocusAdapter adds a cancel-follow button, which is reported in the same position:id
        // form.
        row(new FocusAdapter(app, albums, rec), R.id.textView_album_name, "A1", R.id.layout_icon, R.id.imageView_cancel_attention);

        List<DanceMusicInfo> songs = Arrays.asList(song("S0", 1), song("S1", 2));
        // All four song actions reach onClick with their button id.
        int[] actions = {R.id.layout_play, R.id.layout_share, R.id.layout_delete, R.id.layout_download};
        row(new RecentlyPlayAdapter(app, songs, rec), R.id.textView_music_name, "S1", actions);
        CollectListAdapter collect = new CollectListAdapter(app, songs, rec);
        row(collect, R.id.textView_music_name, "S1", actions);
        // select mode: a tap on the row toggles its choice
        collect.setSelect(true);
        // setSelect alone does not rebind, so the row is fetched again after the notify.
        collect.notifyDataSetChanged();
        View v = collect.getView(1, null, null);
        // In select mode, a tap on layout_item sets both getChoose()[1] and the row's checkbox.
        v.findViewById(R.id.layout_item).performClick();
        assertTrue(collect.getChoose()[1]);
        assertTrue(((CheckBox) v.findViewById(R.id.checkBox)).isChecked());

        // Marks song id 2 (S1) as collected, so its row shows the cancel button and hides the
        // collect one.
        new UserCollectHelper(app).addCollection(2);
        // Both collect buttons are clicked; performClick still runs a listener on a view that is
        // gone.
        v = row(new DownloadRecordAdapter(app, songs, rec), R.id.textView_download_name, "S1", R.id.layout_play,
                R.id.layout_share, R.id.layout_download, R.id.layout_collect, R.id.layout_collect_cancel);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_collect_cancel).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layout_collect).getVisibility());

        RankingList[] ranks = {new RankingList(), new RankingList()};
        ranks[1].setTopName("R1");
        // The ranking's songs come from a JSON array string and fill the name slots in order, so
        // M2 lands in the second slot.
        ranks[1].setMusicListUrl("[{\"MusicName\":\"M1\"},{\"MusicName\":\"M2\"}]");
        v = row(new RankingListAdapter(app, Arrays.asList(ranks), rec), R.id.text_name, "R1", R.id.imageView_play);
        assertEquals("M2", text(v, R.id.text_song_name2));

        MusicLibrary[] libraries = {new MusicLibrary(), new MusicLibrary()};
        libraries[1].setName("L1");
        // MusicLibraryAdapter, PopUpPlayListAdapter and TradeRecordAdapter are given no rec, so
        // only their text is checked.
        row(new MusicLibraryAdapter(app, Arrays.asList(libraries)), R.id.textView_name, "L1");
        row(new PopUpPlayListAdapter(app, songs, app), R.id.textView_title, "S1");
        TradeInfo[] trades = {new TradeInfo(), new TradeInfo()};
        trades[1].setTradeType("充值");
        row(new TradeRecordAdapter(app, Arrays.asList(trades)), R.id.textView_trade_type, "充值");

        final MyArrayAdapter<String> names = new MyArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("Cab", "xyz")));
        // "AB" keeps "Cab", so matching ignores case and is not limited to prefixes, while "xyz"
        // is dropped.
        names.getFilter().filter("AB");
        // The results are published through the main looper, so the test waits for the count to
        // fall to one.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return names.getCount() == 1;
            }
        });
        assertEquals("Cab", names.getItem(0));
    }

    @Test
    public void albumRowRecycledFromOtherClassShowsHitsAgain() {
        // A0 is in class 2, and the assertions expect its hits to be hidden; A1 is in class 1, and
        // they expect its hits to be shown.
        AlbumAdapter adapter = new AlbumAdapter(app, Arrays.asList(album("A0", 2), album("A1", 1)), rec);
        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.textView_hits).getVisibility());
        // Rebinding the same view to a class-1 album must make hits visible again rather than
        // leave it GONE.
        adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_hits).getVisibility());
        assertEquals("7", text(row, R.id.textView_hits));
    }

    @Test
    public void rankingRowRecycledForShorterListShowsNoOldSongs() {
        RankingList[] ranks = {new RankingList(), new RankingList()};
        ranks[0].setMusicListUrl("[{\"MusicName\":\"M1\"},{\"MusicName\":\"M2\"},{\"MusicName\":\"M3\"}]");
        ranks[1].setMusicListUrl("[{\"MusicName\":\"N1\"}]");
        RankingListAdapter adapter = new RankingListAdapter(app, Arrays.asList(ranks), rec);
        // The row is bound for three songs and then reused for one, so slots 2 and 3 must be
        // emptied.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("N1", text(row, R.id.text_song_name1));
        assertEquals("", text(row, R.id.text_song_name2) + text(row, R.id.text_song_name3));
        // The third slot's image must be cleared too, not left from the earlier binding.
        assertEquals(null, ((ImageView) row.findViewById(R.id.imageView_top_name3)).getDrawable());
    }

    /** The user types on before the UI thread shows the last results, in the real Filter's order (Robolectric's runs in line). */
    @Test
    public void filterResultsOutliveTheNextRun() throws Exception {
        MyArrayAdapter<String> names = new MyArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("Cab", "xyz")));
        Filter filter = names.getFilter();
        // FilterResults is a nested class, loaded by name so the reflective calls get the right
        // parameter type.
        Class<?> results = Class.forName("android.widget.Filter$FilterResults");
        // Both filter runs are computed before either is published, and then published in request
        // order, as a background Filter can do when the UI thread falls behind.
        Object ab = callInstanceMethod(filter, "performFiltering", from(CharSequence.class, "AB"));
        Object abz = callInstanceMethod(filter, "performFiltering", from(CharSequence.class, "ABZ"));
        callInstanceMethod(filter, "publishResults", from(CharSequence.class, "AB"), from(results, ab));
        callInstanceMethod(filter, "publishResults", from(CharSequence.class, "ABZ"), from(results, abz));
        // After both publishes, the adapter must still hold one item, Cab.
        assertEquals(1, names.getCount());
        assertEquals("Cab", names.getItem(0));
    }

    @Test
    public void rowRecycledWhileCoversLoadShowsThePlaceholder() throws Exception {
        TestSupport.startServer(app);
        try {
            // each adapter's second cover has its own URL, so it is not yet in Glide's memory
            String cover = app.getString(R.string.api_base_url) + "files/cover.png", other = cover.replace("cover", "box") + "?";
            List<AlbumInfo> albums = Arrays.asList(album("A0", 1), album("A1", 1));
            albums.get(0).setImgUrl(cover);
            albums.get(1).setImgUrl(other + 1);
            // Each adapter is checked against its own placeholder drawable; MusicLibraryAdapter
            // uses a different one.
            placeholderOnRebind(new AlbumAdapter(app, albums, rec), R.drawable.ic_album_default);
            albums.get(1).setImgUrl(other + 2);
            placeholderOnRebind(new FocusAdapter(app, albums, rec), R.drawable.ic_album_default);
            RankingList[] ranks = {new RankingList(), new RankingList()};
            ranks[0].setPic(cover);
            ranks[1].setPic(other + 3);
            // Empty song lists let the ranking rows bind without any names.
            ranks[0].setMusicListUrl("[]");
            ranks[1].setMusicListUrl("[]");
            placeholderOnRebind(new RankingListAdapter(app, Arrays.asList(ranks), rec), R.drawable.ic_album_default);
            MusicLibrary[] libraries = {new MusicLibrary(), new MusicLibrary()};
            libraries[0].setIco(cover);
            libraries[1].setIco(other + 4);
            placeholderOnRebind(new MusicLibraryAdapter(app, Arrays.asList(libraries)), R.drawable.ic_cancel_observer);
        } finally {
            TestSupport.stopServer();
        }
    }

    /** Row 0 shows its cover; rebound to row 1, whose cover is still loading, it shows the placeholder. */
    private static void placeholderOnRebind(BaseAdapter a, final int placeholder) throws Exception {
        View row = a.getView(0, null, null);
        // The row needs a size, because Glide waits for a measured view before it starts a load.
        layout(row);
        final ImageView icon = (ImageView) row.findViewById(R.id.imageView_icon);
        // Glide reads the view size in a pre-draw pass; firing that pass by hand starts the
        // request.
        icon.getViewTreeObserver().dispatchOnPreDraw();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the drawable is no longer the placeholder, meaning row 0's
                // cover has arrived.
                return shadowOf(icon.getDrawable()).getCreatedFromResId() != placeholder;
            }
        });
        // Rebinding to row 1 must drop the old cover and show the placeholder while row 1's own
        // URL loads.
        a.getView(1, row, null);
        assertEquals(placeholder, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recyclerAdaptersShowRowsAndHandClicks() {
        MusicLibraryLanClass[] lans = {new MusicLibraryLanClass(), new MusicLibraryLanClass()};
        lans[1].setLanName("国语");
        // The five filter adapters share the radio behaviour that radios() checks: row 0 checked
        // first, then moved by a tap.
        radios(new LanguageAdapter(app, Arrays.asList(lans), rec), "国语");
        MusicLibraryMonth[] months = {new MusicLibraryMonth(), new MusicLibraryMonth()};
        months[1].setMonthName("五月");
        radios(new MonthAdapter(app, Arrays.asList(months), rec), "五月");
        MusicLibraryOrder[] orders = {new MusicLibraryOrder(), new MusicLibraryOrder()};
        orders[1].setOrderName("最新");
        radios(new NewestAdapter(app, Arrays.asList(orders), rec), "最新");
        // NewestAdapter and OrderAdapter both take the same order list.
        radios(new OrderAdapter(app, Arrays.asList(orders), rec), "最新");
        MusicLibrarySmallClass[] classes = {new MusicLibrarySmallClass(), new MusicLibrarySmallClass()};
        classes[1].setSpecialName("慢摇");
        radios(new SmallClassAdapter(app, Arrays.asList(classes), rec), "慢摇");

        SearchHistory[] keys = {new SearchHistory(), new SearchHistory()};
        keys[1].setKeys("DJ");
        RecyclerView r = list(new HotAdapter(app, Arrays.asList(keys), rec));
        assertEquals("DJ", text(at(r, 1), R.id.text_hot));
        // A tap on text_hot is reported with the row's id, not the text view's.
        click(at(r, 1).findViewById(R.id.text_hot), "1@" + at(r, 1).getId());

        EqualizerInfo[] eqs = {new EqualizerInfo(), new EqualizerInfo(), new EqualizerInfo()};
        eqs[1].setName("我的");
        r = list(new EqualizerAdapter(app, Arrays.asList(eqs), true, rec));
        assertEquals("我的", text(at(r, 1), R.id.textView));
        click(at(r, 1), "1@" + at(r, 1).getId());
        // The dialog icon reports its own id through onItemClick, whereas a tap on the row reports
        // the row's id.
        click(at(r, 1).findViewById(R.id.imageView_dialog), "1@" + R.id.imageView_dialog);

        List<AlbumInfo> albums = Arrays.asList(album("A0", 1), album("A1", 1));
        // Each takes rec twice: the row tap goes to onItemClick and the play button to onClick.
        RecyclerView.Adapter[] radioLists = {new NewestAlbumAdapter(app, albums, rec, rec), new NewestRadioAdapter(app, albums, rec, rec)};
        for (RecyclerView.Adapter a : radioLists) {
            r = list(a);
            assertEquals("A1", text(at(r, 1), R.id.textView_radio_name));
            click(at(r, 1), "1@" + at(r, 1).getId());
            click(at(r, 1).findViewById(R.id.imageView_play), "1:" + R.id.imageView_play);
        }

        BGInfo[] bgs = {new BGInfo(), new BGInfo(), new BGInfo()};
        bgs[1].setImgId(R.drawable.bg);
        bgs[1].setImgSize("1.20M");
        // Row 2 is marked as in use and downloaded, so its size slot shows the downloaded label
        // and its check mark is visible.
        bgs[2].setIsUse(true);
        bgs[2].setIsDownload(true);
        r = list(new SetBgOnlineAdapter(app, Arrays.asList(bgs), rec));
        assertEquals("1.20M", text(at(r, 1), R.id.textView_size));
        assertEquals("已下载", text(at(r, 2), R.id.textView_size));
        assertEquals(View.VISIBLE, at(r, 2).findViewById(R.id.imageView_choose).getVisibility());
        // A tap on the small image is reported with the row's id.
        click(at(r, 1).findViewById(R.id.imageView_small), "1@" + at(r, 1).getId());

        r = list(new SetBgLocalAdapter(app, Arrays.asList(bgs), rec, rec));
        assertEquals(View.VISIBLE, at(r, 2).findViewById(R.id.imageView_choose).getVisibility());
        // The local adapter shows the check mark only on the row in use.
        assertEquals(View.GONE, at(r, 1).findViewById(R.id.imageView_choose).getVisibility());
        click(at(r, 2).findViewById(R.id.imageView_small), "2@" + at(r, 2).getId());
        clicks.clear();
        at(r, 2).findViewById(R.id.imageView_small).performLongClick();
        at(r, 0).findViewById(R.id.imageView_small).performLongClick();
        // A long press on the in-use row 2 reaches onLongClick, while on row 0 it arrives through
        // onItemClick with the row's id.
        assertEquals(Arrays.asList("2L" + R.id.imageView_small, "0@" + at(r, 0).getId()), clicks);
    }
}
