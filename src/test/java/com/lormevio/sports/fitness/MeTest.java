/*
 * Tests the me tab of HomeActivity, NotificationCenterActivity and ProductSuggestActivity against
 * the test server, after registerUser has logged a user in. Tests click through the real screens
 * and poll with waitUntil for views that network calls fill. They then check both what the server
 * received and what FitnessDbManager kept. Pushes are fed through XiaomiMessageReceiver after
 * Fitness.initPushSdk. An unreachable server is made by pointing ApiConfig.KEY_DOMAIN at
 * deadServer(). Intents passed between screens go through parcelled so extras are read as on a
 * device.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.application.Fitness;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.data.RequestDatas.CommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.adapter.NotificationAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import com.lormevio.sports.fitness.activity.ImagePreviewActivity;
import com.lormevio.sports.fitness.activity.ProductSuggestActivity;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.support.v7.widget.RecyclerView;
import java.util.ArrayList;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import java.nio.file.Files;
import java.nio.file.Paths;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.lormevio.push.receiver.XiaomiMessageReceiver;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

/** The me tab, the message centre and feedback, logged in against the backend stand-in. */
public class MeTest extends FreshAppTestBase {
    @Test
    public void theMeTabShowsMyNameArticleCountAndTheUnreadDotOnAPush() throws Exception {
        registerUser("13800000401", "me", "secret1");
        ApiClient api = ApiClient.getInstance(app);
        // One upload through uploadFileBytes is made before the tab opens, and the count on the
        // tab is expected to read 1 afterwards.
        api.uploadFileBytes(null, "t", Collections.singletonList("x"), "c");
        UserUpdateRequest avatar = new UserUpdateRequest();
        // The avatar bytes come from a file in the repository. The URL the server returns for them
        // becomes the user's avatar, and the update must answer code 10000.
        avatar.setAvatar(api.uploadSource(app, ApiConfig.getInstance().getUploadUrl(), 0,
                Files.readAllBytes(Paths.get("stubs/server/data/media/badge.png"))).data.getSourceUrl());
        assertEquals(10000, api.updateUser(avatar).code);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.meRB).performClick();
        // The fragment is looked up by the tag HomeActivity gives the me tab, after the tab button
        // has been clicked.
        Fragment me = home.getSupportFragmentManager().findFragmentByTag("ME_TAG");
        View v = me.getView();
        assertTrue(waitUntil(() -> "me".equals(((TextView) v.findViewById(R.id.nameTv)).getText().toString())));
        assertTrue(me.isVisible());
        assertEquals("1", ((TextView) v.findViewById(R.id.sports_experience_count)).getText().toString());
        // The image is set asynchronously, so the check polls until a GlideDrawable is present.
        assertTrue(waitUntil(() -> ((ImageView) v.findViewById(R.id.avatarImage)).getDrawable() instanceof GlideDrawable));
        // Before any push the unread dot is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.my_have_message).getVisibility());

        Fitness.initPushSdk();
        MiPushMessage push = new MiPushMessage();
        // The push payload is JSON in the content field, with the notification itself under
        // attach. Receiving it must show the dot on the tab that is already open.
        push.setContent("{\"pushid\":41,\"type\":1,\"contentType\":1,\"title\":\"T\",\"target\":\"jstry://user?id=1\","
                + "\"attach\":{\"_id\":\"n41\",\"type\":0,\"content\":\"x 关注了你\"}}");
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, push);
        assertTrue(waitUntil(() -> v.findViewById(R.id.my_have_message).getVisibility() == View.VISIBLE));
    }

    @Test
    public void withoutTheServerTheMeTabOffersARetryThatLoadsOnceItIsBack() throws Exception {
        registerUser("13800000406", "retry", "secret1");
        // The domain is changed before the screen is built, so the tab's first load fails and
        // shows the retry text.
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, deadServer());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.meRB).performClick();
        View v = home.getSupportFragmentManager().findFragmentByTag("ME_TAG").getView();
        assertTrue(waitUntil(() -> find(v, "网络出现异常，点击重试") != null));
        // With the domain restored, a click on the retry label's parent view must load the user's
        // name.
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, server.baseUrl());
        ((View) find(v, "网络出现异常，点击重试").getParent()).performClick();
        assertTrue(waitUntil(() -> "retry".equals(((TextView) v.findViewById(R.id.nameTv)).getText().toString())));
    }

    @Test
    public void theMessageCentreLoadsEachTabFromTheServerKeepsItPagesItAndATapOpensAndMarksRead() throws Exception {
        // The owner's token is kept so the test can switch back after acting as the fan.
        AccessTokenResponse mine = registerUser("13800000402", "owner", "secret1");
        ApiClient api = ApiClient.getInstance(app);
        String mineId = api.getUserInfo().data.getUserId();
        String momentId = api.uploadMomentImage(app, "hello", null, null).data.getId();
        // Registering again logs in as the fan, so the user info, the follow and the comments
        // below are made with the fan's token.
        registerUser("13800000403", "fan", "secret1");
        String fanId = api.getUserInfo().data.getUserId();
        api.follow(new FollowRequest(mineId));
        // 21 comments are one more than the first page of 20 that the comments tab shows, so the
        // last one needs paging.
        for (int i = 0; i < 21; i++) {
            api.comment(new CommentRequest(momentId, new CreateCommentModel("c" + i, null)));
        }
        // Switching the token back makes the centre load the owner's notifications.
        TokenManager.getInstance(app).setToken(mine.getToken());

        NotificationCenterActivity center = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        RecyclerView interaction = list(center, 0);
        assertTrue(waitUntil(() -> interaction.getAdapter().getItemCount() > 0 && rowText(interaction, 0) != null));
        assertEquals("fan 关注了你", rowText(interaction, 0));
        FitnessDbManager db = FitnessDbManager.getInstance(app);
        // The stored notification is unread before the tap and read after it, so the tap both
        // opens the link and updates the stored row.
        assertTrue(db.loadNotifications(0, 0, 20).get(0).isUnRead());
        interaction.getChildAt(0).performClick();
        assertEquals("jstry://user?id=" + fanId, shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(db.loadNotifications(0, 0, 20).get(0).isUnRead());

        ((ViewPager) center.findViewById(R.id.mViewPager)).setCurrentItem(1);
        RecyclerView comments = list(center, 1);
        NotificationAdapter adapter = (NotificationAdapter) comments.getAdapter();
        assertTrue(waitUntil(() -> adapter.getDataCount() == 20));
        // Scrolling to the last row must load the next page, taking the data count from 20 to 21.
        comments.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitUntil(() -> adapter.getDataCount() == 21));
        // All 21 comment notifications are stored locally, not only the first page.
        assertEquals(21, db.loadNotifications(1, 0, 50).size());
    }

    @Test
    public void feedbackKeeps200CharactersAndUploadsThePicturesLeftAfterAPreviewDelete() throws Exception {
        registerUser("13800000404", "idea", "secret1");
        // A gallery activity with an ACTION_PICK filter for images is registered so the screen
        // finds an app for its pick request.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        ProductSuggestActivity suggest = Robolectric.buildActivity(ProductSuggestActivity.class).setup().get();
        EditText content = (EditText) suggest.findViewById(R.id.product_suggest_content);
        // 250 'a' characters are typed, but the field keeps 200 and the counter shows 200/200.
        content.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, content.length());
        assertEquals("200/200", ((TextView) suggest.findViewById(R.id.product_suggest_count)).getText().toString());

        RecyclerView pictures = (RecyclerView) suggest.findViewById(R.id.recyclerview);
        Intent picked = new Intent().setData(Uri.fromFile(new File("stubs/server/data/media/badge.png").getAbsoluteFile()));
        // Each pass taps the last cell, answers the pick with the badge file, and waits for one
        // more cell. After pass 1 there are 2 cells, after pass 2 there are 3; the last cell is
        // the one that asks for a picture.
        for (int n = 1; n <= 2; n++) {
            final int count = n;
            pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.image_view).performClick();
            assertTrue(waitUntil(() -> shadowOf(suggest).peekNextStartedActivityForResult() != null));
            Intent request = shadowOf(suggest).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, request.getAction());
            shadowOf(suggest).receiveResult(request, Activity.RESULT_OK, picked);
            // Both the adapter count and the laid-out children are awaited, so the next pass finds
            // the new last cell on screen.
            assertTrue(waitUntil(() -> pictures.getAdapter().getItemCount() == count + 1 && pictures.getChildCount() == count + 1));
        }

        // Tapping the first picture starts the preview for result. Its intent is sent through a
        // parcel before ImagePreviewActivity is built from it.
        pictures.getChildAt(0).findViewById(R.id.image_view).performClick();
        Intent open = shadowOf(suggest).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, parcelled(open)).setup().get();
        ((Toolbar) preview.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.menu_preview_delete, 0);
        ListView sheet = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottom_pop_list);
        // The first item of the bottom sheet confirms the delete, leaving one page in the preview.
        sheet.performItemClick(null, 0, 0);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.preview_viewpager)).getAdapter().getCount());
        preview.onBackPressed();
        // The preview's result is fed back the way the screen would receive it. Two cells then
        // remain: one picture and the add cell.
        shadowOf(suggest).receiveResult(open, shadowOf(preview).getResultCode(), parcelled(shadowOf(preview).getResultIntent()));
        assertEquals(2, pictures.getAdapter().getItemCount());

        suggest.findViewById(R.id.product_suggest_commit).performClick();
        // The commit posts the feedback and then shows a dialog; both are awaited together.
        assertTrue(waitUntil(() -> server.received("feedback").size() == 1 && ShadowDialog.getLatestDialog() != null));
        Map<?, ?> got = (Map<?, ?>) server.received("feedback").get(0);
        assertEquals(content.getText().toString(), got.get("msg"));
        // Only the picture left after the delete is uploaded.
        assertEquals(1, ((List<?>) got.get("pictures")).size());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog must finish the screen.
        assertTrue(waitUntil(suggest::isFinishing));
    }

    @Test
    public void feedbackOfOnlySpacesIsNotSent() throws Exception {
        registerUser("13800000405", "blank", "secret1");
        ProductSuggestActivity suggest = Robolectric.buildActivity(ProductSuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.product_suggest_content)).setText("   ");
        // The count before the tap is the baseline, rather than assuming the server has recorded
        // no feedback.
        int kept = server.received("feedback").size();
        suggest.findViewById(R.id.product_suggest_commit).performClick();
        // About one second of settling: 50 rounds of 20 ms main-looper time plus 20 ms of wall
        // time, giving any asynchronous send the chance to happen.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // No toast and no new request: text made only of spaces is dropped without a message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(kept, server.received("feedback").size());
    }

    /** As the intent reaches the other activity on a device: through a parcel. */
    private static Intent parcelled(Intent intent) {
        // Writing and then reading back from position 0 yields a new Intent whose extras were
        // parcelled, as when crossing to another activity.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    @Test
    public void withoutTheServerTheMessageCentreShowsWhatTheDatabaseKept() throws Exception {
        registerUser("13800000407", "offline", "secret1");
        // The push is stored before the domain goes dead, so the centre has only the database to
        // show.
        Fitness.initPushSdk();
        MiPushMessage push = new MiPushMessage();
        push.setContent("{\"pushid\":42,\"type\":1,\"contentType\":1,\"title\":\"T\","
                + "\"attach\":{\"_id\":\"n42\",\"type\":0,\"content\":\"y 关注了你\",\"createTime\":\"2024-01-01T00:00:00.000Z\"}}");
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, push);
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, deadServer());
        NotificationCenterActivity center = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        RecyclerView interaction = list(center, 0);
        // The row text can only come from the stored notification, since the server cannot be
        // reached.
        assertTrue(waitUntil(() -> "y 关注了你".equals(rowText(interaction, 0))));
    }

    /** A base URL on which nothing listens. */
    private String deadServer() throws Exception {
        // Binding port 0 on the server's host takes a free port. Closing the socket leaves that
        // port with no listener, so connections to the returned URL fail.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(Uri.parse(server.baseUrl()).getHost()));
        s.close();
        return "http://" + Uri.parse(server.baseUrl()).getHost() + ":" + s.getLocalPort();
    }

    private static TextView find(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match counts, and only while it is shown; otherwise null, which lets
        // waitUntil keep polling until the view appears.
        return found.isEmpty() || !found.get(0).isShown() ? null : (TextView) found.get(0);
    }

    private static RecyclerView list(NotificationCenterActivity center, int tab) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            // Each tab fragment carries its index as the TYPE argument. Returns null when no
            // fragment matches.
            if (f.getArguments().getInt("TYPE") == tab) return (RecyclerView) f.getView().findViewById(R.id.message_recyclerview);
        }
        return null;
    }

    private static String rowText(RecyclerView list, int row) {
        View v = list.getChildAt(row);
        ArrayList<View> texts = new ArrayList<View>();
        // Looks in the row for a text containing the follow word. Returns null when the row is not
        // laid out yet or has no such text.
        if (v != null) v.findViewsWithText(texts, "关注", View.FIND_VIEWS_WITH_TEXT);
        return texts.isEmpty() ? null : ((TextView) texts.get(0)).getText().toString();
    }
}
