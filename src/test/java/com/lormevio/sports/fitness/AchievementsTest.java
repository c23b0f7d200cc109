/*
 * Drives one achievement from a single uploaded training through each screen that shows it. Home
 * shows it in a popup, and closing that popup must empty the server's pending list. The gain grid
 * and the per-user timeline must then list it by the same title. A second test points the domain
 * at a closed local port and expects the grid's error state.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.AchievementActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.widget.AchievementDialog;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Achievements: the popup after a workout reports back when closed; the grid and the timeline show them. */
public class AchievementsTest extends TrainingTestBase {

    @Test
    public void workoutAchievementPopsUpAndIsListed() throws Exception {
        registerUser("13800001001", "badge", "secret1");
        uploadTrainings(1);
        ApiClient api = ApiClient.getInstance(app);
        // One pending achievement after one upload; the later isEmpty wait depends on starting
        // from exactly this count.
        assertEquals(1, api.getAchievementInfos().data.size());

        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // The popup is opened asynchronously once HomeActivity has loaded, so its appearance is
        // polled while the main looper runs.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AchievementDialog));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(findText(popup.getWindow().getDecorView(), "初次训练"));
        // Closing is what reports the achievement back. The next wait re-queries the server on
        // each poll until the pending list comes back empty.
        popup.findViewById(R.id.achievement_close).performClick();
        assertTrue(waitUntil(() -> api.getAchievementInfos().data.isEmpty()));

        GainActivity gain = Robolectric.buildActivity(GainActivity.class, new Intent(app, GainActivity.class)).setup().get();
        RecyclerView grid = gain.findViewById(R.id.mRecyclerView);
        // The grid fills only after its own network load, so children are polled for before row 0
        // is read.
        assertTrue(waitUntil(() -> grid.getChildCount() > 0));
        assertEquals("初次训练", ((TextView) grid.getChildAt(0).findViewById(R.id.currentNameTv)).getText().toString());
        // The progress text is checked after the single upload: the first count is 1 and the total
        // shown is 10.
        assertEquals("1/10", ((TextView) grid.getChildAt(0).findViewById(R.id.progressTv)).getText().toString());

        Intent timeline = new Intent(app, AchievementActivity.class);
        // The timeline is opened for the registered account, using the user id the server reports
        // for it.
        timeline.putExtra("userId", api.getUserInfo().data.getUserId());
        timeline.putExtra("userName", "badge");
        AchievementActivity list = Robolectric.buildActivity(AchievementActivity.class, timeline).setup().get();
        RecyclerView got = list.findViewById(R.id.achievement_recyclerview);
        // The adapter is checked first, since a child count of zero before the adapter is set
        // would not mean an empty timeline; exactly one row is expected.
        assertTrue(waitUntil(() -> got.getAdapter() != null && got.getChildCount() == 1));
        assertEquals("初次训练", ((TextView) got.getChildAt(0).findViewById(R.id.achievement_title)).getText().toString());
    }

    @Test
    public void achievementsWithoutNetworkShowError() throws Exception {
        // Port 1 on the loopback address normally has no listener, so each request fails with a
        // refused connection instead of a long timeout.
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, "http://127.0.0.1:1");
        GainActivity gain = Robolectric.buildActivity(GainActivity.class, new Intent(app, GainActivity.class)).setup().get();
        View state = gain.findViewById(R.id.commonView);
        // The error text may sit anywhere under commonView, so the whole subtree is searched until
        // it appears.
        assertTrue(waitUntil(() -> findText(state, "加载失败，点击重试") != null));
    }
}
