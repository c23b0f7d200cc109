/*
 * Shows a body report passed in the launching intent as a score card and lets the user share a
 * picture of it. initData reads the BodyReport extra and copies its numbers, texts and gradient
 * colours into the views. Tapping share asks for storage write permission. When it is granted,
 * shareScreenshot draws the whole scroll content into a bitmap once, caches it, and then opens a
 * share dialog with that image. Subscriptions live in one CompositeDisposable, which onDestroy
 * disposes along with releasing the share SDK and dialog, and onActivityResult hands results on to
 * the share SDK.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.model.ShareParams;
import com.lormevio.sports.fitness.widget.EnergyView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class ScoreActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener {
    /**
     * Key under which start stores the report and initData reads it back.
     */
    public static final String EXTRA_BODY_REPORT = "BODYREPORT.TAG";

    /**
     * The report must be Parcelable for putExtra. initData uses it without a null check, so this
     * method is the way to open the screen.
     */
    public static void start(Context context, BodyReport report) {
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra(EXTRA_BODY_REPORT, report);
        context.startActivity(intent);
    }

    @BindView(R.id.closeView)
    View       closeView;
    @BindView(R.id.shareView)
    View       shareView;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;

    @BindView(R.id.scoreTv)
    TextView scoreTv;
    @BindView(R.id.scoreDescTv)
    TextView scoreDescTv;
    @BindView(R.id.weightEnergyView)
    EnergyView weightEnergyView;
    @BindView(R.id.weightTv)
    TextView   weightTv;
    @BindView(R.id.weightDescTv)
    TextView weightDescTv;

    @BindView(R.id.bodyfatEnergyView)
    EnergyView bodyfatEnergyView;
    @BindView(R.id.bodyfatTv)
    TextView   bodyfatTv;
    @BindView(R.id.bodyfatDescTv)
    TextView bodyfatDescTv;

    @BindView(R.id.bmiEnergyView)
    EnergyView bmiEnergyView;
    @BindView(R.id.bmiTv)
    TextView   bmiTv;
    @BindView(R.id.bmiDescTv)
    TextView bmiDescTv;

    @BindView(R.id.commentTv)
    TextView commentTv;
    @BindView(R.id.exceedTv)
    TextView exceedTv;

    private BodyReport                 report;
    /**
     * Created lazily on the first share tap and reused afterwards.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    /**
     * Stays null until the first capture succeeds; after that every share reuses this bitmap
     * instead of drawing again.
     */
    private Bitmap screenshot = null;
    /**
     * Collects the permission and capture subscriptions so onDestroy can cancel any that are still
     * running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private LoadingDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_main_layout;
    }

    @Override
    protected void initData() {
        report = getIntent().getParcelableExtra(EXTRA_BODY_REPORT);
        scoreTv.setTypeface(DensityUtils.getTypeface(this));
        weightTv.setTypeface(DensityUtils.getTypeface(this));
        bodyfatTv.setTypeface(DensityUtils.getTypeface(this));
        bmiTv.setTypeface(DensityUtils.getTypeface(this));
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        scoreTv.setText("" + report.getScore());
        scoreDescTv.setText(report.getScoreDesc());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // report's start and end colours must be valid colour strings.
        weightEnergyView.setGradientColors(Color.parseColor(report.getWeightStart()), Color.parseColor(report
                .getWeightEnd()));
        bodyfatEnergyView.setGradientColors(Color.parseColor(report.getShapeStart()), Color.parseColor(report
                .getShapeEnd()));
        bmiEnergyView.setGradientColors(Color.parseColor(report.getBmiStart()), Color.parseColor(report
                .getBmiEnd()));
        weightTv.setText("" + report.getWeight());
        // The shape value is scaled by 100 and truncated, so 0.237 becomes 23.7 and shows as "23".
        bodyfatTv.setText("" + (int) (report.getShape() * 100));
        bmiTv.setText("" + report.getBmi());
        weightDescTv.setText(report.getWeightDesc());
        bodyfatDescTv.setText(report.getShapeDesc());
        bmiDescTv.setText(report.getBmiDesc());
        weightEnergyView.setProgress(report.getWeightProgress());
        bodyfatEnergyView.setProgress(report.getShapeProgress());
        bmiEnergyView.setProgress(report.getBmiProgress());
        commentTv.setText(report.getComment());
        exceedTv.setText(report.getExceed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                finish();
                break;
            case R.id.shareView:
                // Kept after creation so repeat taps reuse the same instance.
                if (rxPermissions == null) {
                    rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
                }
                // requestEach emits one Permission result for the single permission requested. A
                // refusal only shows a toast, so the user must tap again to retry.
                disposables.add(rxPermissions.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            shareScreenshot();
                        } else {
                            ToastUtil.showToast(ScoreActivity.this, "没有文件读写权限");
                        }
                    }
                }));
                break;
        }
    }

    private void shareScreenshot() {
        // Cached path: wraps the stored bitmap in a share image and shows the dialog with the
        // share prompt.
        if (screenshot != null) {
            ShareParams shareParams = new ShareParams();
            shareParams.setImage(new com.umeng.socialize.media.UMImage(this, screenshot));
            shareDialog = new LoadingDialog(this, shareParams, "分享到");
            shareDialog.show();
        } else {
            // The loading indicator stays up until either the capture consumer or the error
            // consumer below clears it.
            setLoading(true);
            // Both subscribing and observing use the main thread, since the capture reads sizes
            // from live views and draws them.
            disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<Bitmap> emitter) throws Exception {
                    // Child heights are summed so the bitmap covers the whole scroll content, not
                    // just the visible part. For example, a 1080 px wide view with one 2400 px
                    // child gives a 1080 x 2400 ARGB_8888 bitmap of 1080*2400*4 = 10,368,000
                    // bytes.
                    int sumHeight = 0;
                    for (int i = 0; i < mScrollView.getChildCount(); i++) {
                        sumHeight += mScrollView.getChildAt(i).getHeight();
                    }
                    // If the width or summed height is 0, createBitmap throws. Flowable.create
                    // routes that exception to the error consumer, which only hides the loading
                    // indicator.
                    Bitmap screenshot = Bitmap.createBitmap(mScrollView.getWidth(), sumHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(screenshot);
                    // The background is filled first so areas the views leave transparent show
                    // this colour in the image.
                    canvas.drawColor(Color.parseColor("#454159"));
                    mScrollView.draw(canvas);
                    emitter.onNext(screenshot);
                    emitter.onComplete();
                }
            }, io.reactivex.BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap result) {
                    // Storing the result before calling shareScreenshot again makes that call take
                    // the cached branch, so the capture runs only once.
                    screenshot = result;

                    //截屏成功，进入分享
                    shareScreenshot();

                    setLoading(false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    setLoading(false);
                }
            }));
        }
    }

    @Override
    protected BasePresenter createViewModel() {
        // No presenter: this screen only displays the report it was given.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK, cancels pending subscriptions and closes an open share dialog so
        // it does not outlive the activity.
        UMShareAPI.get(this).release();
        disposables.dispose();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish a share that went through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        // Fixed page name returned to the base class.
        return "身材分享页";
    }
}
