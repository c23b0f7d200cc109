/*
 * Shows a body report after a progress dialog finishes. The report passed through start is read
 * only in the dialog's finish callback, which gives the RecyclerView a vertical layout manager and
 * a BodyReportAdapter filled with that report. The start text opens HomeActivity and stops
 * tracking, and the hidden more icon is wired to open ScoreActivity with the same report.
 * onDestroy releases the adapter's player only if the adapter was ever created.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BodyReportAdapter;
import com.lormevio.sports.fitness.widget.PercentDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

public class PagecompleteActivity extends AbsMVVMBaseActivity<BasePresenter> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.startTv)
    TextView startTv;

    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    /**
     * Intent key shared by start and the dialog's finish callback.
     */
    public static final String bodyReportTag = "bodyReport.tag";

    /**
     * Null until the dialog finishes, which is why onDestroy checks it.
     */
    private BodyReportAdapter reportAdapter;
    private BodyReport bodyReport;

    @Override
    protected String getPageName() {
        return "方案概述页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_complete_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected void initData() {
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        setToolbarTitle("身体测评");
        // Hidden, so its click handler cannot fire until something makes the icon visible.
        moreImageView.setVisibility(View.GONE);
        moreImageView.setImageResource(R.drawable.score_menu_icon);
        setTrackActivity(true);

        PercentDialog dialog = new PercentDialog(this);
        // Not cancelable, so the report list is built only once the dialog reports completion.
        dialog.setCancelable(false);
        dialog.setOnFinishListener(new PercentDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                bodyReport = getIntent().getParcelableExtra(bodyReportTag);
                LinearLayoutManager manager = new LinearLayoutManager(
                        PagecompleteActivity.this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(manager);
                reportAdapter = new BodyReportAdapter(PagecompleteActivity.this);
                mRecyclerView.setAdapter(reportAdapter);
                reportAdapter.setBodyReport(bodyReport);
            }
        });
        dialog.show();
        dialog.onStart();
    }

    private void bindListeners() {
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(PagecompleteActivity.this);
                // Runs after HomeActivity is started; this activity is not finished here.
                stopTracking();
            }
        });
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreActivity.start(PagecompleteActivity.this, bodyReport);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportAdapter != null) {
            reportAdapter.releasePlayer();
        }
    }

    /**
     * Packs the report under bodyReportTag for the finish callback to read.
     */
    public static void start(Activity activity, BodyReport bodyReport) {
        Intent intent = new Intent(activity, PagecompleteActivity.class);
        intent.putExtra(bodyReportTag, bodyReport);
        activity.startActivity(intent);
    }
}
