/*
 * Checks the launch routing of SplashActivity under Robolectric. The first start must open
 * IntroActivity, finish itself and leave the application's getadopenstyleid at 1. A second start
 * in the same test shares that application and must open MainActivity instead.
 */
package com.ixvibex.player.ui.activity;

import android.content.Intent;

import com.ixvibex.player.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first launch opens the intro, later launches the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchOpensIntroThenMain() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(1, app.getadopenstyleid());

        // This activity is built after the first one in the same test, so it sees whatever the
        // first launch left in the application and its storage. That state is what sends this
        // launch to MainActivity instead of the intro.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
