/*
 * Debug screen that records a training as done without playing it. The lesson and plan IDs typed
 * in are saved as a PlanTrains row, and the feedback page is opened for that row. The nested
 * Companion holds start() and is reached through the static Companion field.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * Debug 页「跳过训练」：不播放课程，直接记一次完成的训练（课程 id、方案 id），进入训练反馈页。
 * 调用方按 Kotlin 伴生对象的写法调用：PassTrainActivity.Companion.start(context)。
 */
public class PassTrainActivity extends AbsMVVMBaseActivity<BasePresenter> {

    public static final Companion Companion = new Companion();

    private EditText lessonIdEt;
    private EditText planIdEt;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_train_layout;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData() {
        setToolbarTitle(getString(R.string.lay_pass_train));
        lessonIdEt = (EditText) findViewById(R.id.lessonIdEt);
        planIdEt = (EditText) findViewById(R.id.planIdEt);
        findViewById(R.id.passBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passTrain();
            }
        });
    }

    /**
     * 与播放页结束时一样先存入数据库，反馈页提交成功后删除
     */
    private void passTrain() {
        // Start and finish share one timestamp, so the recorded training lasts zero milliseconds.
        long now = System.currentTimeMillis();
        PlanTrains trains = new PlanTrains();
        // Input is trimmed, and empty fields are stored as empty strings.
        trains.setLessonId(lessonIdEt.getText().toString().trim());
        trains.setPlanId(planIdEt.getText().toString().trim());
        trains.setStartTime(now);
        trains.setFinishTime(now);
        // The ID returned by the database save is written back into the entity, so the feedback
        // page receives the saved row's ID.
        trains.setId(FitnessDbManager.getInstance(this).savePlanTrains(trains));
        FeedbackPlanActivity.start(this, trains, getString(R.string.lay_pass_train), null, null, 0, 0, true);
        // This page closes at once, so backing out of the feedback page does not return here.
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, PassTrainActivity.class));
        }
    }
}
