package com.lormevio.sports.fitness.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.lormevio.sports.fitness.FreshAppTestBase;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.TokenManager;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Community tests (a tall screen, so a list shows all its rows): people and their posts made through the app's REST client, and views found by text. */
@Config(qualifiers = "h1600dp")
public abstract class CommunityBase extends FreshAppTestBase {
    private static int people;

    /** A new user signed up through the app's client; its token stays stored. */
    protected AccessTokenResponse person(String name) {
        people++;
        return registerUser("139" + String.format("%08d", people), name + people, "secret1");
    }

    protected String as(AccessTokenResponse tokens) {
        TokenManager.getInstance(app).setToken(tokens.getToken());
        TokenManager.getInstance(app).setRefreshToken(tokens.getRefreshToken());
        return ApiClient.getInstance(app).getUserInfo().data.getUserId();
    }

    /** A moment with a small photo, posted by the stored user. */
    protected String moment(String text) {
        return ok(ApiClient.getInstance(app).uploadMomentImage(app, text, null, png())).getId();
    }

    protected static <T> T ok(AbsResponse<T> response) {
        assertEquals(response.msg, 10000, response.code);
        return response.data;
    }

    protected static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The shown views under root whose text contains the given text. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
                && root.isShown()) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The row (direct child of a list) that shows the given text, or null. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks an entry of the bottom sheet shown last (BottomPopupWindow, ReportHelper). */
    protected void pick(String item) {
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(com.lormevio.sports.fitness.R.id.bottom_pop_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Clicks the button with this text in the dialog shown last. */
    protected void answer(String button) {
        for (TextView view : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button)) {
            if (button.equals(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError(button + " not in the dialog");
    }

    /** The view with this id outside the screen's lists (a bottom bar, a toolbar). */
    protected static View bar(Activity activity, int id) {
        View found = outside(activity.getWindow().getDecorView(), id);
        if (found == null) {
            throw new AssertionError("no view " + id + " outside the lists");
        }
        return found;
    }

    private static View outside(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outside(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the app starts this screen (passing over screens started meanwhile) and gives its intent. */
    protected Intent started(Class<? extends Activity> screen) throws InterruptedException {
        return started(screen.getName());
    }

    /** The same for a screen's class name or a link the app opens. */
    protected Intent started(String screenOrLink) throws InterruptedException {
        Intent[] found = new Intent[1];
        assertTrue(screenOrLink + " not started", waitUntil(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (screenOrLink.equals(next.getDataString())
                        || next.getComponent() != null && screenOrLink.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }
}
