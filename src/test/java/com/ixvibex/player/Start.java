/*
 * Walks the app's launch path under Robolectric and prints what it sees, without making
 * assertions. It starts ApiServer on the app's configured port, builds SplashActivity, reads the
 * intent the splash started from its shadow, builds that target with the same intent and prints
 * the visible texts of both screens. The server is stopped in finally, even when a launch throws.
 */
package com.ixvibex.player;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvibex.player.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the Android host here. Starts the API stand-in on the address the app's
 * setting names, launches SplashActivity twice (first launch, then a later one), follows the screen
 * it opens and prints what each screen shows. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.startServer(RuntimeEnvironment.getApplication());
        try {
            System.out.println("API stand-in: " + RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
            // Both passes run in one test and share the application's stored state, so the second
            // splash sees whatever the first one wrote.
            for (String launch : new String[]{"first launch", "second launch"}) {
                System.out.println("== " + launch);
                Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
                show(activity);
                // If the splash started nothing, next is null and the next line throws
                // NullPointerException, which ends the walk.
                Intent next = shadowOf(activity).getNextStartedActivity();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The intent is passed along so the target receives the same extras the splash
                // sent.
                show(Robolectric.buildActivity(type, next).setup().get());
            }
        } finally {
            TestSupport.stopServer();
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // "(finished)" marks a screen that closed itself during setup.
        System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "")
                + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view skips its whole subtree, so only text on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons print too, because Button extends TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
