/*
 * Checks where the launcher leads in two cases. With no registered user, the next started activity
 * must be the video splash and the launcher must finish. After registering, the next activity must
 * be home. The home intent caught from the launcher is then built into a real activity, to check
 * that its three tab fragments are attached under their tags and that the training tab is visible.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SplashActivity;
import com.lormevio.sports.fitness.activity.SplashVideoActivity;
import com.lormevio.sports.fitness.fragments.HomeFindFragment;
import com.lormevio.sports.fitness.fragments.HomeMeFragment;
import com.lormevio.sports.fitness.fragments.NewHomeTrainFragment;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start as the program joins it: the launcher leads to the video screen, or to home with a token. */
public class StartTest extends BackendTestBase {
    @Test
    public void withoutTokenTheLauncherOpensTheVideoScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next screen starts after setup returns, so the queue is polled with peek, which
        // leaves the intent in place for the get below.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashVideoActivity.class.getName(), next.getComponent().getClassName());
        // The launcher leaves itself behind, so back from the video screen does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTokenTheLauncherOpensHome() throws Exception {
        registerUser("13800000001", "start", "secret1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Building home from the caught intent gives it the exact extras the launcher put in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("TRAIN_TAG") instanceof NewHomeTrainFragment);
        assertTrue(fragments.findFragmentByTag("Find_TAG") instanceof HomeFindFragment);
        assertTrue(fragments.findFragmentByTag("ME_TAG") instanceof HomeMeFragment);
        // Only the training fragment is checked as visible; the other two only have to be
        // attached.
        assertTrue(fragments.findFragmentByTag("TRAIN_TAG").isVisible());
    }
}
