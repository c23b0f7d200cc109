/*
 * Checks the share card for one uploaded training and the share flow that follows it. The test
 * registers a user, uploads one training through uploadTrainings and publishes a moment for it
 * directly through ApiClient. It opens the share activity with that moment as an extra and checks
 * the card's labels against the training and the registered name. Pressing share must bring up the
 * ShareImageDialog sheet, and picking an entry on it must end in a toast.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.widget.ShareImageDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a training card: the card shows the moment's training totals; the share's answer is shown. */
public class ShareCardTest extends TrainingTestBase {

    /**
     * A ClassCastException or NullPointerException fails the test if the id is not a TextView on
     * this screen.
     */
    private static String text(ActionAndRunShareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void trainingCardIsSharedAndTheAnswerShown() throws Exception {
        registerUser("13800001101", "sharer", "secret1");
        String trainId = uploadTrainings(1);
        // the quick publish after a workout, as the feedback screen sends it
        MomentModel moment = ApiClient.getInstance(app).uploadMomentImage(app, "练完了", trainId, null).data;
        Intent intent = new Intent(app, ActionAndRunShareActivity.class);
        // The card is built only from this extra, so the test gets its data without going through
        // the feedback screen.
        intent.putExtra(ActionAndRunShareActivity.EXTRA_MOMENT, moment);
        ActionAndRunShareActivity card = Robolectric.buildActivity(ActionAndRunShareActivity.class, intent).setup().get();
        assertEquals("燃脂热身", text(card, R.id.subTitleTv));
        assertEquals("5", text(card, R.id.acontentTv));
        assertEquals("30", text(card, R.id.bcontentTv));
        assertEquals("1", text(card, R.id.ccontentTv));
        assertEquals("sharer", text(card, R.id.nameTv));

        card.findViewById(R.id.shareBt).performClick();
        // The sheet appears after the click returns, so the latest dialog is polled until it is
        // the share sheet.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareImageDialog));
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), "微信").performClick();
        // The share's outcome is reported only as a toast, read as the latest toast after the
        // click.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
