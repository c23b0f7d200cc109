/*
 * Tests the home screen's find tab pages and the search screen, each viewed by a user signed up
 * after the content's author. `findTab` builds `HomeActivity`, switches to the find tab, selects a
 * sub-tab by its title and returns the page fragment once its view exists; tests then find rows by
 * text, click, and check the server through the client or `server.received`. The search test also
 * cuts the connection and points the client at an unreachable address to show the load-failure
 * row, then restores both before paging on.
 */
package com.lormevio.sports.fitness.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.lormevio.sports.fitness.fragments.FindArticlesFragment;
import com.lormevio.sports.fitness.fragments.FindChoiceFragment;
import com.lormevio.sports.fitness.fragments.FindFollowFragment;
import com.lormevio.sports.fitness.widget.CleanableEditText;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The find tab's feeds: featured, articles by tag, following; search. */
public class FeedTest extends CommunityBase {

    /**
     * Set by `findTab` on every call; the wait inside it reads the find fragment from this
     * activity.
     */
    private HomeActivity home;

    /** Home, the find tab, then its page with this title. */
    private <T extends Fragment> T findTab(String title, Class<T> page) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.findRB).performClick();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // The tabs fill in asynchronously; waiting for all four ensures the title being looked for
        // is present before matching.
        assertTrue(waitUntil(() -> tabs.getTabCount() == 4));
        // Every tab whose title matches is selected; if none matches, the default tab stays
        // selected and the wait below rests only on the page class.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        List<Fragment> shown = new ArrayList<>();
        assertTrue(waitUntil(() -> {
            // Pages are child fragments of the fragment tagged "Find_TAG"; a page counts as shown
            // only once its view exists.
            for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("Find_TAG").getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    shown.add(f);
                }
            }
            // `shown` is not cleared between polls, so the first page found is the one returned.
            return !shown.isEmpty();
        }));
        return page.cast(shown.get(0));
    }

    @Test
    public void featuredFeedShowsBannersAndMomentsAndLikes() throws Exception {
        person("跑者");
        String id = moment("今天练了腿");
        // The viewer signs up after the runner posts, so the like below comes from another user.
        person("我");
        FindChoiceFragment choice = findTab("精选", FindChoiceFragment.class);
        RecyclerView list = choice.getView().findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, "今天练了腿") != null));
        View row = row(list, "今天练了腿");
        row.findViewById(R.id.likeViewGroup).performClick();
        // The like count is read from a freshly found row, since the list may rebind after the
        // change.
        assertTrue(waitUntil(() -> "1".equals(((TextView) row(list, "今天练了腿").findViewById(R.id.likeTv)).getText().toString())));
        assertTrue(ok(ApiClient.getInstance(app).getActionDetail(new ActionDetailRequest(id, 3))).getLiked());
        row(list, "今天练了腿").findViewById(R.id.likeViewGroup).performClick();
        // After unliking, the count shows as empty text rather than "0".
        assertTrue(waitUntil(() -> "".equals(((TextView) row(list, "今天练了腿").findViewById(R.id.likeTv)).getText().toString())));
        assertFalse(ok(ApiClient.getInstance(app).getActionDetail(new ActionDetailRequest(id, 3))).getLiked());
        // The "七日燃脂入门" row is not created by this test; tapping its image must open the lesson
        // link below.
        row(list, "七日燃脂入门").findViewById(R.id.mImageView).performClick();
        // `started` matches the link against each started intent's data string.
        started("jstry://lesson?id=1001");
    }

    @Test
    public void articlesByTagTabsGridAndPaging() throws Exception {
        person("教练");
        // Eleven articles under one tag, plus one under another, let the tag tabs, filtering and
        // paging be checked.
        for (int i = 0; i < 11; i++) {
            ok(ApiClient.getInstance(app).uploadFileBytes(null, "减脂心得" + i, Arrays.asList("减脂"), "正文"));
        }
        ok(ApiClient.getInstance(app).uploadFileBytes(null, "增肌心得", Arrays.asList("增肌"), "正文"));
        person("我");
        View page = findTab("心得", FindArticlesFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.articles_recyclerview);
        // Before any tag is chosen, the list also shows the other tag's article.
        assertTrue(waitUntil(() -> row(list, "增肌心得") != null));
        TabLayout tabs = page.findViewById(R.id.articles_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("减脂".equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        // Selecting "减脂" must both show its newest article and drop the "增肌" one.
        assertTrue(waitUntil(() -> row(list, "减脂心得10") != null && row(list, "增肌心得") == null));
        // The oldest "减脂" article is expected only after scrolling to the last item, which
        // exercises loading further pages.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitUntil(() -> row(list, "减脂心得0") != null));
        // The indicator box opens the grid of all tags.
        page.findViewById(R.id.articles_indicator_box).performClick();
        RecyclerView grid = page.findViewById(R.id.articles_tag_recyclerview);
        assertTrue(waitUntil(() -> row(grid, "增肌") != null));
        row(grid, "增肌").performClick();
        assertTrue(waitUntil(() -> row(list, "增肌心得") != null && row(list, "减脂心得") == null));
        // Choosing a tag in the grid must also move the tab strip to that tag.
        assertEquals("增肌", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("减脂".equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        // Switching back through the tabs must reload the "减脂" articles in place of the "增肌" one.
        assertTrue(waitUntil(() -> row(list, "减脂心得10") != null && row(list, "增肌心得") == null));
    }

    @Test
    public void followingFeedLikesDeletesMineAndReports() throws Exception {
        String friendId = as(person("好友"));
        String theirs = moment("好友的动态");
        person("我");
        // The follow is made as the viewer through the client, so the following feed holds the
        // friend's moment as well as the viewer's own.
        ok(ApiClient.getInstance(app).follow(new FollowRequest(friendId)));
        String mine = moment("我的动态");
        View page = findTab("关注", FindFollowFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, "好友的动态") != null && row(list, "我的动态") != null));
        row(list, "好友的动态").findViewById(R.id.likeViewGroup).performClick();
        assertTrue(waitUntil(() -> "1".equals(((TextView) row(list, "好友的动态").findViewById(R.id.likeTv)).getText().toString())));
        row(list, "好友的动态").findViewById(R.id.deleteView).performClick();
        pick("举报");
        pick("垃圾广告");
        // A report from the following feed must carry this moment's id with type=1.
        assertTrue(waitUntil(() -> server.received("report").toString().contains("targetId=" + theirs + ", type=1")));
        assertEquals("举报已提交", ShadowToast.getTextOfLatestToast());
        // The same button on the user's own moment offers "删除", which then asks for confirmation.
        row(list, "我的动态").findViewById(R.id.deleteView).performClick();
        pick("删除");
        answer("确定");
        assertTrue(waitUntil(() -> row(list, "我的动态") == null));
        // The raw response is read without `ok`, because after deletion the detail request returns
        // code 2043 instead of success.
        assertEquals(2043, ApiClient.getInstance(app).getActionDetail(new ActionDetailRequest(mine, 3)).code);
    }

    /** A search field made read only takes no typing. */
    @Test
    public void readOnlySearchFieldTakesNoTyping() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        CleanableEditText edit = search.findViewById(R.id.search_edit);
        edit.makeReadOnly();
        // The field is focused so the key event is routed to it.
        edit.requestFocus();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The key press must leave the text empty.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void searchKeepsHistoryAndShowsFourPagedTabsAndFollows() throws Exception {
        person("燃脂达人");
        // Twenty-one moments are posted so the moments tab has more than fits in a single load.
        for (int i = 0; i < 21; i++) {
            moment("燃脂动态" + i);
        }
        ok(ApiClient.getInstance(app).uploadFileBytes(null, "燃脂心得", Arrays.asList("减脂"), "正文"));
        person("我");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("燃脂");
        // The search starts from the keyboard's search action, not from a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pages = search.findViewById(R.id.search_result_viewpage);
        // The results pager's first page lists users, so the author's row appears there.
        assertTrue(waitUntil(() -> row(pages, "燃脂达人") != null));
        row(pages, "燃脂达人").findViewById(R.id.user_follow_state).performClick();
        assertTrue(waitUntil(() -> row(pages, "已关注") != null));
        // After following from the results, the server reports status value 2 for the single
        // followed user.
        assertEquals(2, (int) ok(ApiClient.getInstance(app).getFansAndFollows(new GetFansAndFollowRequest(null, 2))).get(0).getFollowStatus());
        TabLayout tabs = search.findViewById(R.id.search_result_tablayout);
        tabs.getTabAt(1).select();
        assertTrue(waitUntil(() -> row(pages, "燃脂心得") != null));
        tabs.getTabAt(2).select();
        // Tab 2 lists moments; the newest, "燃脂动态20", appears first.
        assertTrue(waitUntil(() -> row(pages, "燃脂动态20") != null));
        // The pager row holding that moment is the whole moments page; its inner list is the one
        // to page through.
        RecyclerView moments = (RecyclerView) row(pages, "燃脂动态20").findViewById(R.id.search_result_recyclerview);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network info is saved so it can be restored; with it set to null the device reports
        // no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Port 1 on the loopback address makes any request that still goes out fail as well.
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, "http://127.0.0.1:1");
        moments.scrollToPosition(moments.getAdapter().getItemCount() - 1);
        // Scrolling to the end while offline must show the "网络不佳" row instead of more moments.
        assertTrue(waitUntil(() -> row(moments, "网络不佳") != null));
        moments.fling(0, 5000);
        // Waits for the fling to stop and the adapter to settle, then checks that the failure row
        // is still shown.
        assertTrue(waitUntil(() -> moments.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !moments.hasPendingAdapterUpdates()));
        assertTrue(row(moments, "网络不佳") != null);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The client's domain is pointed back at the test server before paging again.
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, server.baseUrl());
        moments.fling(0, 5000);
        // Once back online, further paging must reach the oldest moment, "燃脂动态0".
        assertTrue(waitUntil(() -> row(moments, "燃脂动态0") != null));
        tabs.getTabAt(3).select();
        assertTrue(waitUntil(() -> row(pages, "七日燃脂入门") != null));
        // Touching the search field brings up the search history.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        RecyclerView history = search.findViewById(R.id.search_record_recyclerview);
        assertTrue(waitUntil(() -> row(history, "燃脂") != null));
        row(history, "清除搜索记录").performClick();
        // Clearing the history from the screen must empty the stored search records, not only the
        // list.
        assertTrue(FitnessDbManager.getInstance(app).loadSearchRecords().isEmpty());
    }
}
