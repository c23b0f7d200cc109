/*
 * Before each test, clears the static fields where the app's singletons keep their objects, zeroes
 * the unread counters in place, and swaps the default EventBus for a new one. Everything is done
 * by reflection on fields looked up by name. A renamed or missing field therefore makes setup
 * throw and fails every subclass test. RunTest also calls resetSingletons in the middle of a test
 * to start a second scenario from clean state.
 */
package com.lormevio.sports.fitness;

import android.app.Activity;
import android.app.Service;
import com.lormevio.push.PushDispatcher;
import com.lormevio.push.store.PushRecordStore;
import com.lormevio.push.utils.PushUtils;
import com.lormevio.sports.fitness.device.LocationHelper;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.DownloadScheduler;
import com.pelrorex.tryfits.common.net.http.TokenRefresher;
import com.pelrorex.tryfits.common.play.control.segment.AudioListSegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.IdleSegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.SequenceSegmentControl;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

/** Drops what the app's singletons keep from earlier tests: those holding an old Application's context, unread push counts, old screens and services on the bus. */
public abstract class FreshAppTestBase extends BackendTestBase {
    @Before
    public void resetSingletons() throws Exception {
        // Each listed class keeps its object in a static field named "instance". Nulling it drops
        // whatever was built with an earlier test's Application context.
        for (Class<?> c : new Class<?>[]{ApiClient.class, FitnessDbManager.class, TokenRefresher.class, LocationHelper.class,
                DownloadScheduler.class, SequenceSegmentControl.class, AudioListSegmentControl.class, IdleSegmentControl.class,
                PushDispatcher.class, PushRecordStore.class}) {
            set(c, "instance");
        }
        set(ToastUtil.class, "toast");
        set(PushUtils.class, "prefs");
        set(PushUtils.class, "prefsEditor");
        // The array is filled with zeros rather than replaced. Code that already holds a reference
        // to this array therefore sees the reset counts too.
        Field counts = NotificationHelper.class.getDeclaredField("addCounts");
        counts.setAccessible(true);
        Arrays.fill((int[]) counts.get(null), 0);
        // a new bus (an old one's main-thread delivery can be left waiting on a looper reset), keeping all but old screens and services
        EventBus old = EventBus.getDefault();
        // The field and the old bus are read before defaultInstance is cleared. Afterwards
        // getDefault returns the new bus, and the old subscribers could no longer be reached.
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        set(EventBus.class, "defaultInstance");
        // Iterates a copy of the old bus's subscriber keys, so the loop does not depend on that
        // map staying unchanged. Activities and Services are not re-registered, because they are
        // screens and services of earlier tests.
        for (Object s : new ArrayList<Object>(((Map<?, ?>) f.get(old)).keySet())) {
            if (!(s instanceof Activity || s instanceof Service)) EventBus.getDefault().register(s);
        }
    }

    /**
     * Static fields only: the null receiver passed to f.set would throw for an instance field.
     */
    private static void set(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
