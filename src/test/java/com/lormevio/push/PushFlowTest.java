/*
 * Robolectric tests of push handling on a fresh app. Each test calls the push receivers directly
 * with hand-built registrations or messages. Results are read from the shadow NotificationManager,
 * the keys PushUtils stored, the requests the test server received and the app database. The
 * second and third tests also send a message again, or one without an id, and expect no
 * notification.
 */
package com.lormevio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.lormevio.push.receiver.HuaweiPushEventReceiver;
import com.lormevio.push.receiver.MeizuPushReceiver;
import com.lormevio.push.receiver.XiaomiMessageReceiver;
import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.utils.PushUtils;
import com.lormevio.sports.fitness.FreshAppTestBase;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SplashActivity;
import com.lormevio.sports.fitness.application.Fitness;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push from the start: registration ids to the server, a message to one notification that opens its target. */
public class PushFlowTest extends FreshAppTestBase {
    /**
     * Shadow of the app's NotificationManager. It is taken before each test so that size and
     * getNotification see what the receivers posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void notificationManager() {
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void fromTheStartEachChannelsIdIsStoredAndReachesTheServerInItsOwnField() throws Exception {
        // A registered user and the splash-to-home launch come first. The wait needs both the next
        // activity and the sticky SelectDomainData; once home is set up, that sticky event must be
        // gone.
        registerUser("13800000071", "push", "secret1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && EventBus.getDefault().getStickyEvent(SelectDomainData.class) != null));
        Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertNull(EventBus.getDefault().getStickyEvent(SelectDomainData.class));

        // One registration per channel, each through its own receiver callback, with a distinct id
        // so the checks below can tell them apart.
        MiPushCommandMessage registered = new MiPushCommandMessage();
        registered.setCommand("register");
        registered.setCommandArguments(Arrays.asList("mi-1"));
        new XiaomiMessageReceiver().onReceiveRegisterResult(app, registered);
        new HuaweiPushEventReceiver().onToken(app, "hw-1", new Bundle());
        new MeizuPushReceiver().onRegister(app, "mz-1");
        new GetuiIntentService().onReceiveClientId(app, "gt-1");

        assertEquals(Arrays.asList("mi-1", "hw-1", "mz-1", "gt-1"), Arrays.asList(PushUtils.getXiaomiKey(app),
                PushUtils.getHuaweiKey(app), PushUtils.getMeizuKey(app), PushUtils.getGetuiKey(app)));
        // Four device uploads are awaited, one per id. The merged "device" maps must hold exactly
        // the three keys below, so the gt-1 id is stored locally but adds no field of its own.
        // putAll lets a later upload overwrite an earlier one's key.
        assertTrue(waitUntil(() -> server.received("device").size() == 4));
        Map<Object, Object> fields = new HashMap<Object, Object>();
        for (Object o : server.received("device")) {
            fields.putAll((Map<?, ?>) ((Map<?, ?>) o).get("device"));
        }
        Map<Object, Object> expected = new HashMap<Object, Object>();
        expected.put("xiaomiRegId", "mi-1");
        expected.put("huaweiToken", "hw-1");
        expected.put("meizuRegId", "mz-1");
        assertEquals(expected, fields);
    }

    @Test
    public void aMessageShowsOneNotificationThatOpensItsPageAndTheSamePushIdShowsNone() throws Exception {
        Fitness.initPushSdk();
        String url = server.baseUrl() + "/news/7";
        // pushid 7 becomes the notification id read back below. The attach with _id n7 and type 2
        // is what the database must record.
        MiPushMessage message = message("{\"pushid\":7,\"type\":0,\"contentType\":1,\"title\":\"T\",\"desc\":\"D\","
                + "\"target\":\"" + url + "\",\"attach\":{\"_id\":\"n7\",\"type\":2}}");
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, message);

        assertEquals(1, notifications.size());
        assertTrue(FitnessDbManager.getInstance(app).isNotificationExists("n7", 2));
        // The notification's PendingIntent holds an intent that is built as PushWebActivity. Its
        // first content child must be a WebView that loaded the target url.
        Intent open = shadowOf(notifications.getNotification(7).contentIntent).getSavedIntent();
        Activity page = Robolectric.buildActivity(PushWebActivity.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // With the shade cleared, the same message delivered again posts nothing, because its
        // pushid has been shown once already.
        app.getSystemService(NotificationManager.class).cancelAll();
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, message);
        assertEquals(0, notifications.size());
    }

    @Test
    public void aTargetUriIsPinnedToTheAppAndAPushWithoutIdShowsNothing() throws Exception {
        // The payload is UTF-8 bytes given to HuaweiPushEventReceiver. The notification's intent
        // must carry the custom-scheme target as its data and be limited to this app's package.
        new HuaweiPushEventReceiver().onPushMsg(app,
                "{\"pushid\":8,\"type\":1,\"title\":\"T\",\"target\":\"jstry://article?id=a1\"}".getBytes("UTF-8"), null);
        Intent open = shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent();
        assertEquals("jstry://article?id=a1", open.getDataString());
        assertEquals(app.getPackageName(), open.getPackage());

        app.getSystemService(NotificationManager.class).cancelAll();
        // A message with no pushid produces no notification at all.
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, message("{\"type\":0,\"title\":\"T\"}"));
        assertEquals(0, notifications.size());
    }

    /**
     * Wraps the JSON as pass-through content, the form XiaomiMessageReceiver reads.
     */
    private static MiPushMessage message(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        return message;
    }
}
