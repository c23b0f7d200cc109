package com.lormevio.sports.fitness;

import android.app.Activity;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

/** Drops what the app's singletons keep from earlier tests: the REST client and database of an old Application, unread push counts, old screens on the bus. */
public abstract class FreshAppTestBase extends BackendTestBase {
    @Before
    public void resetSingletons() throws Exception {
        set(ApiClient.class, "instance");
        set(FitnessDbManager.class, "instance");
        Field counts = NotificationHelper.class.getDeclaredField("addCounts");
        counts.setAccessible(true);
        Arrays.fill((int[]) counts.get(null), 0);
        EventBus bus = EventBus.getDefault();
        bus.removeAllStickyEvents();
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object s : new ArrayList<Object>(((Map<?, ?>) f.get(bus)).keySet())) {
            if (s instanceof Activity) bus.unregister(s);
        }
    }

    private static void set(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
