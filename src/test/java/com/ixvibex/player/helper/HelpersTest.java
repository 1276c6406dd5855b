/*
 * Exercises the app's database helpers, copying of song rows, the equalizer preset tables,
 * settings, download URL decoding and Java serialization under Robolectric, with ActiveAndroid
 * rows kept in SQLite. Each test builds rows through the helpers or through the song factory, then
 * checks them with direct Select queries, so the assertions see what reached the tables rather
 * than what the helper objects hold. The event bus is reset before each test and the test server
 * is stopped after each one. Only the download URL check starts that server, and it waits for the
 * asynchronous HTTP callback before decoding the reply.
 */
package com.ixvibex.player.helper;

import android.os.Environment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.event.EqPresetEvent;
import com.ixvibex.player.event.EqualizerSetEvent;
import com.ixvibex.player.model.Cache;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.model.EqualizerInfo;
import com.ixvibex.player.model.JSR_UpgradeVipInfo;
import com.ixvibex.player.model.UserInfo;
import com.ixvibex.player.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Helpers, DanceMusicInfo copy, EQ preset tables, settings, ActiveAndroid round trip; vip info serializes. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric's application is cast to the app class so tests can reach its playlist state and
     * pass it as the Context every helper needs.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never started the server.
        TestSupport.stopServer();
    }

    /**
     * Saves the row before returning it, so it has a database id and can be the target of a
     * Downloading's link; MusicName is always "S" followed by the id, e.g. 1002 gives "S1002".
     */
    private static DanceMusicInfo song(int id, boolean recently, long time, boolean downloaded) {
        DanceMusicInfo d = new DanceMusicInfo();
        d.setMusicId(id);
        d.setMusicName("S" + id);
        d.setRecently(recently);
        d.setRecentlyTime(time);
        d.setDownloaded(downloaded);
        d.save();
        return d;
    }

    /**
     * Maps rows to music ids in query order, so the list assertions check ordering as well as
     * membership.
     */
    private static List<Integer> ids(List<DanceMusicInfo> rows) {
        List<Integer> ids = new ArrayList<Integer>();
        for (DanceMusicInfo d : rows) {
            ids.add(d.getMusicId());
        }
        return ids;
    }

    @Test
    public void helpersKeepTheirRows() {
        CacheHelper cache = new CacheHelper(app);
        assertFalse(cache.isCache("u"));
        // Writing the same key twice must leave one row holding the latest value, which the count
        // of 1 below confirms.
        cache.putCache("u", "a");
        cache.putCache("u", "b");
        assertEquals("b", cache.getCache("u"));
        assertEquals(1, new Select().from(Cache.class).count());

        UserCollectHelper collect = new UserCollectHelper(app);
        collect.addCollection(5);
        collect.addCollection(5);
        collect.addCollection(6);
        // 5 was added twice, so this single delete only clears it if duplicates were never stored
        // or the delete removes every match.
        collect.deleteCollectionSingle(5);
        assertFalse(collect.isCollection(5));
        assertTrue(collect.isCollection(6));
        // Removes every collection, including 6.
        collect.deleteCollection();
        assertFalse(collect.isCollection(6));

        EqualizerInfo eq = new EqualizerInfo();
        eq.setName("我的");
        eq.save();
        assertTrue(new EqualizerInfoHelper(app).isEqualizerInfo("我的"));
        assertFalse(new EqualizerInfoHelper(app).isEqualizerInfo("摇滚"));

        TokenHelper token = new TokenHelper(app);
        assertNull(token.getToken());
        token.setToken("t1");
        assertTrue(token.isTokenExist());
        assertEquals("t1", token.getToken());

        UserInfoHelper user = new UserInfoHelper(app);
        // The login flag alone does not make isLogin true; it becomes true only once a UserInfo
        // row has been stored.
        user.setLogin(true);
        assertFalse(user.isLogin());
        for (String name : new String[]{"a", "b"}) {
            UserInfo info = new UserInfo();
            info.setUsername(name);
            // Each update replaces the stored user, so after two calls there is one row, named b.
            user.updateUserInfo(info);
        }
        assertTrue(user.isLogin());
        assertEquals("b", user.getUserInfo().getUsername());
        assertEquals(1, new Select().from(UserInfo.class).count());

        // the copy is a new row with the source's fields
        DanceMusicInfo source = song(1001, true, 5, true);
        source.setFilePath("/a.wav");
        source.setMinPlayBg("m.png");
        DanceMusicInfo copy = DanceMusicInfo.getNewDanceMusicInfo(source);
        // A null id means the copy is unsaved, so saving it inserts a second row for music id 1001
        // instead of overwriting the source.
        assertNull(copy.getId());
        assertEquals(Arrays.asList(1001, "S1001", true, "/a.wav", "m.png"), Arrays.<Object>asList(copy.getMusicId(),
                copy.getMusicName(), copy.isDownloaded(), copy.getFilePath(), copy.getMinPlayBg()));
        copy.save();
        assertEquals(2, new Select().from(DanceMusicInfo.class).where("MusicId = ?", 1001).count());
    }

    @Test
    public void presetTablesGiveTheFiveBands() {
        EqPresetEvent preset = new EqPresetEvent();
        // Walks every id from bass to voice; both the static factory and the preset object must
        // give an event flagged to update the UI, with bands 0 to 4.
        for (int id = EqualizerSetEvent.EQ_BASS; id <= EqualizerSetEvent.EQ_VOICE; id++) {
            preset.setEqID(id);
            for (EqualizerSetEvent e : new EqualizerSetEvent[]{EqualizerSetEvent.getEqualizerSetEvent(id), preset.getEqualizerSetEvent()}) {
                assertTrue(e.isUpdateUI());
                assertArrayEquals(new short[]{0, 1, 2, 3, 4},
                        new short[]{e.getBand1(), e.getBand2(), e.getBand3(), e.getBand4(), e.getBand5()});
            }
        }
        EqualizerSetEvent voice = preset.getEqualizerSetEvent();
        // For id 7 the preset keeps handing back the event it built for voice, while the static
        // factory returns one whose isUpdateUI is false.
        preset.setEqID(7);
        assertSame(voice, preset.getEqualizerSetEvent());
        assertFalse(EqualizerSetEvent.getEqualizerSetEvent(7).isUpdateUI());
        // bass is no flat curve: its two lowest bands are raised
        preset.setEqID(EqPresetEvent.EQ_BASS);
        assertTrue(preset.getEqualizerSetEvent().getLevel1() > 0 && preset.getEqualizerSetEvent().getLevel2() > 0);
    }

    @Test
    public void stateSizeSettingsAndDownloadUrlFollowTheirRules() throws Exception {
        assertNull(app.getCurrentOnlineMusicInfo());
        DanceMusicInfo second = new DanceMusicInfo();
        app.setDanceMusicInfos(Arrays.asList(new DanceMusicInfo(), second));
        app.setCurrentOnlinePosition(1);
        assertSame(second, app.getCurrentOnlineMusicInfo());
        app.setDanceMusicInfos(null);
        // Clearing the list makes the lookup null again even though position 1 is still set.
        assertNull(app.getCurrentOnlineMusicInfo());

        // 1572864 bytes is 1.5 times 1048576, so the result is the size in megabytes with two
        // decimals; zero bytes still gives two decimals.
        assertEquals("1.50", Utils.longLengthSizeToStringSize(1572864));
        assertEquals("0.00", Utils.longLengthSizeToStringSize(0));

        assertTrue(SettingsHelper.getDownloadPath(app).startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertFalse(SettingsHelper.isWifiOnly(app));
        // Writes the key that isWifiOnly reads, straight into the default shared preferences;
        // commit is synchronous, so the next read sees it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", true).commit();
        SettingsHelper.setNotCover(app, true);
        assertTrue(SettingsHelper.isWifiOnly(app) && SettingsHelper.isNotCover(app));

        // a real DownUrl of the server stand-in decodes to an address it serves
        TestSupport.startServer(app);
        // A one-element array lets the anonymous handler hand the value back to the test thread.
        final String[] down = new String[1];
        APIClient.getDownloadMusic(app, 1001, "123456", "test-token", false, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                down[0] = response.optString("DownUrl");
            }
        });
        // The HTTP call is asynchronous, so this polls until onSuccess has stored the DownUrl.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return down[0] != null;
            }
        });
        String url = Utils.decodeDownloadUrl(down[0]);
        assertTrue(url, url.endsWith("1001.wav"));
        // A 200 from the decoded address shows that the server really serves it, not only that the
        // string has the right ending.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void rowsRoundTripThroughSqlite() {
        DanceMusicInfo linked = song(1002, true, 2, false);
        song(1001, true, 1, false);
        song(1003, false, 3, true);
        // Actions 0, 1 and 2 get song ids 1000, 1001 and 1002 and add times 10, 9 and 8, all
        // linked to song 1002.
        for (int action = 0; action < 3; action++) {
            Downloading d = new Downloading();
            d.setSongID(1000 + action);
            d.setAction(action);
            d.setAddTime(10 - action);
            d.setDanceMusicInfo(linked);
            d.save();
        }
        // forget the loaded rows so every read below comes from SQLite
        ActiveAndroid.initialize(app);

        // 1003 is excluded by both Recently and Downloaded; descending time puts 1002 (time 2)
        // before 1001 (time 1).
        assertEquals(Arrays.asList(1002, 1001), ids(new Select().from(DanceMusicInfo.class).where("Recently = ?", true)
                .where("LocalMusic = ?", false).where("Downloaded = ?", false).orderBy("RecentlyTime DESC").execute()));
        // Lower-case column names match too, since SQLite compares column names without case;
        // ascending time gives 1001 then 1002.
        assertEquals(Arrays.asList(1001, 1002), ids(new Select().from(DanceMusicInfo.class)
                .where("recently = ?", true).orderBy("recentlyTime").execute()));
        assertEquals(1, new Select().from(DanceMusicInfo.class).where("Downloaded = ?", true).where("MusicId = ?", 1003).count());

        // Action 2 has add time 8 and action 0 has 10, so ordering by AddTime gives song ids 1002
        // then 1000.
        List<Downloading> rows = new Select().from(Downloading.class).where("Action = ?", 0).or("Action = ?", 2).orderBy("AddTime").execute();
        assertEquals(Arrays.asList(1002, 1000), Arrays.asList(rows.get(0).getSongID(), rows.get(1).getSongID()));
        Downloading one = new Select().from(Downloading.class).where("SongID = ?", 1001).executeSingle();
        // Reading the linked song's name through the Downloading row proves the link was stored as
        // a key and resolved from SQLite.
        assertEquals("S1002", one.getDanceMusicInfo().getMusicName());
        one.setAction(2);
        one.save();
        // Song 1001 moved from action 1 to 2, joining 1002, while the total stays 3 because save
        // updated the existing row.
        assertEquals(2, new Select().from(Downloading.class).where("Action = ?", 2).count());
        assertEquals(3, new Select().from(Downloading.class).count());

        new Delete().from(Downloading.class).where("SongID = ?", 1001).execute();
        assertNull(new Select().from(Downloading.class).where("SongID = ?", 1001).executeSingle());
        assertEquals(2, new Select().from(Downloading.class).count());
        // A Delete with no where clause empties the table.
        new Delete().from(Downloading.class).execute();
        assertEquals(0, new Select().from(Downloading.class).count());
    }

    @Test
    public void upgradeVipInfoSerializesWithItsUpgradeList() throws Exception {
        JSR_UpgradeVipInfo info = new JSR_UpgradeVipInfo();
        info.UpgradeList = Arrays.asList(new JSR_UpgradeVipInfo.UpgradeListBean());
        // writeObject throws if the info object or any list element cannot be serialized, so
        // finishing without an exception is the assertion.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }
}
