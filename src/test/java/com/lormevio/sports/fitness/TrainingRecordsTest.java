/*
 * Checks how the data centre pages a user's training records and opens one of them. The test
 * uploads eleven trainings and opens the data centre. The first page must fill more than ten rows,
 * and scrolling to the end must add the eleventh record. One record row is then clicked, and the
 * record activity is built from the intent it started. Its action list must show two rows, each
 * with the action name and a done/target time.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.TrainRecordsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Training history: the data centre pages the records, a record opens its actions. */
public class TrainingRecordsTest extends TrainingTestBase {

    @Test
    public void dataCentrePagesRecordsAndOpensOne() throws Exception {
        registerUser("13800000701", "history", "secret1");
        uploadTrainings(11);
        DataCenterActivity activity = Robolectric.buildActivity(DataCenterActivity.class, new Intent(app, DataCenterActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // With eleven trainings uploaded, more than ten items means the first page has arrived.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 10));
        // summary, month title, 10 records, load-more row; scrolling to the end asks the next page
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The first page makes 13 rows as listed above; 14 means exactly one more row, the
        // eleventh record, came from the second page.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 14));
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Position 2 is the first record, after the summary and the month title.
        View record = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("燃脂热身", ((TextView) record.findViewById(R.id.nameTv)).getText().toString());
        record.performClick();
        // Clicking the record starts the next screen at once, so get is used with no wait.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrainRecordsActivity.class.getName(), next.getComponent().getClassName());
        TrainRecordsActivity records = Robolectric.buildActivity(TrainRecordsActivity.class, next).setup().get();
        RecyclerView actions = records.findViewById(R.id.mRecyclerView);
        // Both the adapter count and the laid-out children are checked, because the rows below are
        // read through getChildAt and must already be laid out.
        assertTrue(waitUntil(() -> actions.getAdapter().getItemCount() == 2 && actions.getChildCount() == 2));
        ViewGroup row = (ViewGroup) actions.getChildAt(0);
        assertEquals("开合跳", ((TextView) row.getChildAt(1)).getText().toString());
        // Child 1 of the row is the action name and child 2 its time text; the test depends on
        // this child order in the row layout.
        assertEquals("30/30s", ((TextView) row.getChildAt(2)).getText().toString());
    }
}
