/*
 * Builds MainActivity and checks that setup starts DownloadService and then PlayerService. Each
 * entry view is then clicked, and the activity it starts is compared with the expected screen.
 * Last, the menu button must open the drawer on the end side once its animation has run.
 */
package com.ixvibex.player.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.ixvibex.player.R;
import com.ixvibex.player.TestSupport;
import com.ixvibex.player.service.DownloadService;
import com.ixvibex.player.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: starts the services, reaches every screen, opens the right menu (its sleep time: ReceiversTest). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetEventBus();
    }

    @Test
    public void startsServicesAndReachesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService hands out starts in order, so DownloadService must have been
        // started first.
        assertEquals(DownloadService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(PlayerService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // ids and screens are matched by index; both sleep entries lead to SleepTimeActivity.
        int[] ids = {R.id.textView_recently, R.id.textView_collect_box, R.id.textView_download,
                R.id.textView_sleep, R.id.layout_sleep_time};
        Class<?>[] screens = {RecentlyPlayActivity.class, CollectBoxListActivity.class, DownloadActivity.class,
                SleepTimeActivity.class, SleepTimeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against its
            // own start.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.textView_menu).performClick();
        // The drawer slides as it is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the decor view into an offscreen 320x480 bitmap lets the drawer carry out its
        // sliding; the idle that follows runs whatever that posted.
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // END gravity: the menu opens the right-hand drawer.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.END));
    }
}
