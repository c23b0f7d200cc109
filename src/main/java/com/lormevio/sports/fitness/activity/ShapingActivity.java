/*
 * Shows a step that asks the user to pick body positions, then passes the choice on. It takes a
 * ProfileV2Request and a list of PositionsModel from the launching intent, lists them with
 * PositionAdapter, and plays a raw video clip while the screen is visible. The Next button refuses
 * an empty selection; otherwise it stores the selected PositionV2 items in the request and hands
 * it to InjuryActivity.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.PositionAdapter;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionV2;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionsModel;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShapingActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener{
    /**
     * Extra key shared by start and readIntentData; the request travels under the literal key
     * "ProfileV2Request.Tag" in both places, so those two strings must stay equal.
     */
    private static final String EXTRA_POSITIONS_KEY = "PositionsModelList.Tag";
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.nextBt)
    Button nextBt;

    private PositionAdapter positionAdapter;
    private ProfileV2Request profileRequest = new ProfileV2Request();
    private ArrayList<PositionsModel> positions = new ArrayList<>();

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shaping_main_layout;
    }

    @Override
    protected void initData() {
        readIntentData();
        bindListeners();
    }

    private void readIntentData() {
        // Both fields are overwritten from the intent, so their initial values are replaced; a
        // missing extra leaves the field null.
        profileRequest = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        positions = getIntent().getParcelableArrayListExtra(EXTRA_POSITIONS_KEY);

        positionAdapter = new PositionAdapter(this,positions);
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(positionAdapter);
    }

    private void bindListeners() {
        nextBt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is requested on every resume and paused in onStop, so the clip is asked for
        // again each time the screen comes back to the front.
        SimplePlayerControl.getInstance().playRawResource(simplePlayerView,R.raw.page_05);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nextBt:
                List<PositionV2> selectedPositions = positionAdapter.getSelectedPositions();

                // With nothing selected a toast asks for at least one choice and the screen stays,
                // leaving the request unchanged.
                if (selectedPositions.size() == 0) {
                    ToastUtil.showToast(this,"请至少选择一项");
                } else {
                    profileRequest.setPositions(selectedPositions);

                    // The request now carries the selected positions when it is handed to
                    // InjuryActivity.
                    InjuryActivity.start(this,profileRequest);
                }



                break;
        }
    }

    @Override
    protected String getPageName() {
        return "引导-塑形需求";
    }

    /**
     * Packs the request and the position list as parcelable extras that readIntentData reads back
     * by the same keys.
     */
    public static void start(Activity context, ProfileV2Request profileRequest,ArrayList<PositionsModel> positions) {
        Intent starter = new Intent(context, ShapingActivity.class);
        starter.putExtra("ProfileV2Request.Tag",profileRequest);
        starter.putParcelableArrayListExtra(EXTRA_POSITIONS_KEY,positions);
        context.startActivity(starter);
    }
}
