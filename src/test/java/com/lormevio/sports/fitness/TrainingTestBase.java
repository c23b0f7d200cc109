/*
 * Helpers for the training tests. findText searches a view tree for a TextView whose whole text
 * equals the given text, unlike TrainingTest.text, which accepts a substring. uploadTrainings
 * sends a batch of trainings of plan 2001 through ApiClient and returns the training id of the
 * first result.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import java.util.ArrayList;
import java.util.List;

/** The training tests' base: screen helpers. */
public abstract class TrainingTestBase extends FreshAppTestBase {

    /** The text view under root whose text is exactly text, or null. */
    static TextView findText(View root, String text) {
        // equals is called on the search text, so a view whose text has extra characters does not
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The ViewGroup check sits in the loop condition, so a plain view skips the loop and the
        // method returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Uploads trainings of plan 2001 as the feedback screen does, one a minute apart; the first one's id. */
    String uploadTrainings(int count) {
        ArrayList<PlanTraining> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            // Each training lasts five minutes (300000 ms) and ends i minutes before now; for
            // example, i = 2 runs from now − 420000 to now − 120000, so later entries are older.
            list.add(new PlanTraining("2001", "1001", "2001", 1, null, now - 300000 - i * 60000L, now - i * 60000L, 2, null));
        }
        PlanTrainingRequest request = new PlanTrainingRequest();
        request.setTrainingList(list);
        AbsResponse<List<FeedbackPlanResult>> response = ApiClient.getInstance(app).getPlanTrainings(request);
        assertEquals(10000, response.code);
        // count must be at least one for there to be a first result to read an id from.
        return response.data.get(0).getTrainId();
    }
}
