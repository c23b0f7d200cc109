package com.lormevio.sports.fitness.community;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lormevio.sports.fitness.BackendTestBase;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.TokenManager;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Community tests: people and their posts made through the app's REST client, and views found by text. */
public abstract class CommunityBase extends BackendTestBase {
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
}
