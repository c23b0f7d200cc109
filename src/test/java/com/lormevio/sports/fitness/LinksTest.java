/*
 * Exercises the app's link handling end to end. Each test registers a user, builds AboutUsActivity
 * as the screen a link is opened from, calls TraceMapUtils.openUri, and then inspects what
 * Robolectric recorded as started. The open helper ties the steps together: it checks that the
 * started intent carries the link unchanged and that the manifest resolves it to the expected
 * screen, then starts that screen. Other checks read shown views, the latest dialog, the WebView's
 * last loaded URL, and the bodies the test server received.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.AboutUsActivity;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import java.util.Map;
import com.lormevio.sports.fitness.activity.RunRecordActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** jstry:// links through TraceMapUtils.openUri and the manifest's filters, web pages, a link's event id. */
public class LinksTest extends FreshAppTestBase {
    @Test
    public void eachLinkOpensItsScreenAndTheBindAlertAsks() throws Exception {
        registerUser("13800000461", "linker", "secret1");
        ApiClient api = ApiClient.getInstance(app);
        UserInfoBean me = api.getUserInfo().data;
        // The moment created here supplies both the moment id and the article id below, so both
        // screens get an id that exists on the server.
        String momentId = api.uploadMomentImage(app, "moment text", null, null).data.getId();
        Activity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        // ActionDetailActivity must fetch the moment from the server before its text can appear,
        // hence the wait.
        Activity moment = open(from, "jstry://moment?id=" + momentId, ActionDetailActivity.class).get();
        assertTrue(waitUntil(() -> shows(moment, "moment text")));
        // This intent is only resolved, not started, since the check is which screen the manifest
        // picks for the user's info URI.
        TraceMapUtils.openUri(from, me.getInfoUri());
        assertEquals(UserActionActivity.class.getName(), app.getPackageManager()
                .resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo.name);
        // Screens not inspected further are destroyed at once rather than left running for the
        // rest of the test.
        open(from, "jstry://lesson?id=1001", CourseDetailActivity.class).destroy();
        open(from, "jstry://article?id=" + momentId, ArticleDetailActivity.class).destroy();
        open(from, "jstry://run?id=r1", RunRecordActivity.class).destroy();

        // This link starts no activity: openUri shows a dialog instead, which ShadowDialog reports
        // as the latest one.
        TraceMapUtils.openUri(from, "jstry://bindAlert");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        ArrayList<View> bind = new ArrayList<View>();
        // The button is found by its label text. get(0) throws if the label is missing, which
        // fails the test.
        alert.getWindow().getDecorView().findViewsWithText(bind, "绑定账号", View.FIND_VIEWS_WITH_TEXT);
        bind.get(0).performClick();
        assertEquals(BindOtherAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWebLinkLoadsTheBackendsPageAndALinkNoScreenTakesOpensNothing() throws Exception {
        registerUser("13800000462", "web", "secret1");
        String userId = ApiClient.getInstance(app).getUserInfo().data.getUserId();
        Activity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The page lies on the test server, so the WebView's last loaded URL can be compared with
        // it exactly.
        String page = server.baseUrl() + "/share/user/" + userId;
        Activity web = open(from, "jstry://link?url=" + page, WebActivity.class).get();
        WebView view = findWebView(web.getWindow().getDecorView());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        // A host that no screen's filter accepts leaves the started-activity queue empty, so
        // getNextStartedActivity returns null.
        TraceMapUtils.openUri(from, "jstry://nothing?id=1");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLinksEventIdReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
        registerUser("13800000463", "stats", "secret1");
        Activity settings = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // eventId travels as a query parameter. The server records the request under "event", and
        // the body nests the id as event.eventId.
        TraceMapUtils.openUri(settings, "jstry://lesson?id=l1&eventId=banner-7");
        assertTrue(waitUntil(() -> server.received("event").size() == 1));
        assertEquals("banner-7", ((Map<?, ?>) ((Map<?, ?>) server.received("event").get(0)).get("event")).get("eventId"));
        // With an empty eventId, after a fixed 300 ms pause the count must still be one, meaning
        // no second event was posted.
        TraceMapUtils.openUri(settings, "jstry://lesson?id=l1&eventId=");
        Thread.sleep(300);
        assertEquals(1, server.received("event").size());
    }

    /** Opens the link as the app does, checks which screen the manifest gives it, and starts that screen. */
    private ActivityController<? extends Activity> open(Activity from, String uri, Class<? extends Activity> screen) {
        TraceMapUtils.openUri(from, uri);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The data string must equal the link exactly, query included.
        assertEquals(uri, intent.getDataString());
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setClassName makes the intent explicit for the screen just checked, keeping its data and
        // extras for the started screen.
        return Robolectric.buildActivity(screen, intent.setClassName(app, screen.getName())).setup();
    }

    /**
     * Counts only views whose text equals the given text exactly and that are shown.
     * findViewsWithText by itself also matches any view whose text contains the string, ignoring
     * case.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        }
        return false;
    }

    /**
     * Searches the view tree depth first and returns the first WebView met, or null when there is
     * none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
