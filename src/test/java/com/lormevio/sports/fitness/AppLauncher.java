/*
 * Keeps its own back stack of ActivityControllers, with the last entry as the foreground screen.
 * open() backgrounds the current top, sets up the next activity and shows it. The loop in start()
 * polls every 200 ms and reacts in priority order: a newly started activity, then a finishing top
 * that is popped, then, on whole seconds, changed text. The field shown holds the texts printed
 * last, so an unchanged screen is not printed again, and shots numbers the saved pictures.
 */
package com.lormevio.sports.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the start command (./start): Robolectric has created the manifest's Application;
 * this writes the backend's address as the domain setting, opens the MAIN/LAUNCHER activity as Android
 * would, runs the main looper in real time and follows each activity that comes to the front, printing
 * its name and visible texts and saving its picture to target/screens/. It clicks nothing. Not in the
 * default test run (its name matches no surefire include).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Controllers are kept, not just activities, so the lifecycle of a screen can still be driven
     * when it is popped or returns to the front.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Incremented only when a picture is actually written, giving file prefixes 01, 02, 03 and so
     * on.
     */
    private int shots;
    private List<String> shown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // Without the start.domain property the stored domain setting is left unchanged.
        String domain = System.getProperty("start.domain");
        if (domain != null) {
            AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, domain);
        }
        // as a phone where the app was installed with its permissions granted (adb install -g)
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // the phone's media framework: every file it is given plays, 5 s long (no decoding here)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Opens the first resolved launcher activity; an empty result makes get(0) throw before
        // anything is shown.
        open(found.get(0).activityInfo.name, main);
        // Defaults to 20 seconds, which is 100 polling rounds of 200 ms.
        long seconds = Long.getLong("start.seconds", 20);
        for (long ms = 0; ms < seconds * 1000; ms += 200) {
            // Real sleep gives background threads time to progress; the looper then advances by
            // the same 200 ms of virtual time.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // getNextStartedActivity consumes the recorded intent, so each start is opened once;
            // an intent with no component is skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next.getComponent().getClassName(), next);
            } else if (!stack.isEmpty() && top().isFinishing()) {
                // A finishing top is popped and taken through pause, stop and destroy.
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("[start] the last screen closed");
                    return;
                }
                // The screen below comes back through restart, start and resume, as on back
                // navigation, and is shown again.
                stack.get(stack.size() - 1).restart().start().resume();
                show(top());
            } else if (ms % 1000 == 0 && !stack.isEmpty() && !texts(top()).equals(shown)) {
                // Only on whole seconds (ms of 0, 1000, 2000 and so on) are the texts re-read, and
                // they are printed only when the list differs from shown.
                show(top());
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(String name, Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            // The outgoing top is paused and stopped before the new activity is set up.
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // Runs tasks posted during setup, so the first capture sees what they produced.
        ShadowLooper.idleMainLooper();
        show(top());
    }

    private List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        shown = texts(activity);
        System.out.println("[screen] " + activity.getClass().getName() + " " + shown);
        // A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
        // dimension, so such screens are only printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // For example, the third saved picture of HomeActivity becomes 03-HomeActivity.png.
            File out = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("[screen] saved " + out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the recursion is depth-first, so the list follows the order of
        // the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
