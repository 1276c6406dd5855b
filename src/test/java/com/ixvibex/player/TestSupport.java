/*
 * Static helpers the tests share: starting and stopping ApiServer on the port in api_base_url,
 * seeding a signed-in user through TokenHelper and UserInfoHelper, clearing the static EventBus,
 * building song lists the shadow MediaPlayer can play, and pumping the main looper until a
 * condition holds. Callers pair startServer with stopServer in a finally block, and call
 * resetEventBus before each test so that subscribers from earlier tests do not receive events.
 */
package com.ixvibex.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.helper.UserInfoHelper;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.UserInfo;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the API stand-in on the app's own address, the signed-in user, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the API stand-in on the port of the app's api_base_url setting (this machine). */
    public static void startServer(Context context) throws Exception {
        // Only the port is used; a base URL on port 8080 starts the server on 8080, and a URL
        // without a port makes getPort return -1.
        ApiServer.start(Uri.parse(context.getString(R.string.api_base_url)).getPort());
    }

    public static void stopServer() {
        ApiServer.stop();
    }

    /** Seeds the signed-in user of the stand-in's seed data, as the missing login screen would. */
    public static void signIn(Context context) {
        // A fixed token and user, so requests from the app carry known credentials.
        new TokenHelper(context).setToken("test-token");
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername("test");
        userInfo.setPassword("123456");
        new UserInfoHelper(context).updateUserInfo(userInfo);
        new UserInfoHelper(context).setLogin(true);
    }

    /** Drops every EventBus subscriber left by an earlier test (the default bus is static). */
    public static void resetEventBus() throws Exception {
        // Nulling the private static field makes the next EventBus.getDefault() build a new bus
        // with no subscribers.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Online songs 1..count whose play URLs the shadow MediaPlayer knows as one minute long. */
    public static List<DanceMusicInfo> onlineSongs(int count) {
        List<DanceMusicInfo> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            DanceMusicInfo m = new DanceMusicInfo();
            m.setMusicId(i);
            // These URLs are never fetched; the shadow player matches them by their string value.
            m.setPlayUrl("http://127.0.0.1/" + i + ".mp3");
            // Registers 60000 ms of media with no preparation delay, so preparing and playing
            // these URLs works without a network.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            list.add(m);
        }
        return list;
    }

    /** Runs the main looper until the condition holds (HTTP replies and downloads come from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15000 ms deadline measured on the wall clock, not the Robolectric clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs the posted work, so a condition that already holds is seen on the
            // first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so a wait that never ends fails the test instead of hanging.
        fail("condition not reached in 15 s");
    }
}
