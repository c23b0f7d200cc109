/*
 * Runs the workout timer screen: it reads a plan, lesson id, custom flag and start segment from
 * the launching intent, builds a play presenter over the bound player view and a controller view,
 * and then acts as that presenter's panel. The presenter drives the UI by calling the PlayerPanel
 * methods, which are forwarded to the controller view, while taps on the controller come back
 * through onControlClick and are mapped to presenter calls. When the presenter asks for a plan,
 * the request goes to the view model, whose data, error and loading streams are observed on the
 * main thread and fed back to the presenter or shown as a retry dialog and toasts. The
 * requestPending and paused flags are shared between these stream handlers and the lifecycle
 * methods, so a plan request interrupted by a pause is sent again on resume.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.play.wedget.IPlayControllerView;
import com.pelrorex.tryfits.common.widget.CommonDialog;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.play.control.ControlListener;
import com.pelrorex.tryfits.common.play.control.ControlPlayerView;
import com.pelrorex.tryfits.common.play.control.PlayerView;
import com.pelrorex.tryfits.common.play.core.PlayContract;
import com.pelrorex.tryfits.common.play.core.PlayPresenterImpl;
import com.pelrorex.tryfits.common.play.view.PlayControllerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.PlayCenterViewModel;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class PlayCenterActivity extends AbsMVVMBaseActivity implements PlayContract.PlayerPanel, ControlListener {

    /**
     * Intent extra keys written by start and read by handleIntent, so both sides must use these
     * constants.
     */
    public static final String EXTRA_LESSON_ID = "TIMER_SEGMENT_LESSONID";

    public static final String EXTRA_PLAN_DATA = "TIMER_SEGMENT_DATA";

    public static final String EXTRA_IS_CUSTOM = "TIMER_SEGMENT_ISCUSTOM";

    public static final String EXTRA_SEGMENT_INDEX = "TIMER_SEGMENT_INDEX";

    /**
     * Request code for the music and volume screen; onActivityResult applies a result only when it
     * comes back with this code and RESULT_OK.
     */
    public static final int REQUEST_CODE_MUSIC = 1000;

    @BindView(R.id.controlplayerview)
    ControlPlayerView controlplayerview;
    private static final String TAG = "PlayCenterActivity";
    /**
     * 训练中播报音量
     */
    private static final int VOICE_VOLUME = 15;

    /**
     * 训练中bgm音量
     */
    private static final int BGM_VOLUME = 40;
    /**
     * Controller overlay created in initData; every PlayerPanel callback checks it for null, so
     * callbacks arriving after onDestroy clears it are dropped.
     */
    private PlayControllerView controllerView;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from a
     * pause apart from the first start.
     */
    private boolean paused = false;
    //请求计划中的音乐状态
    private MusicVolumeData musicVolumeData;
    /**
     * 是否正在发送计划请求
     */
    private boolean requestPending = false;
    /**
     * Last request passed to startPlanRequest, kept so the retry dialog and onResume can send the
     * same request again.
     */
    private PlanExerciseRequest planExerciseRequest;
    private Plan plan;
    private String lessonId;
    private boolean isCustom;
    /**
     * -1 when the intent carries no index.
     */
    private int segmentIndex;
    /**
     * Null until initData and again after onDestroy; every call site checks it for null.
     */
    PlayContract.Presenter playPresenter;

    /**
     * Set by onStatusChanged; while true onBackPressed does nothing, which also covers the back
     * action coming from onControlClick.
     */
    private boolean backDisabled = false;

    @Override
    protected BasePresenter createViewModel() {
        return createPlayCenterViewModel();
    }

    protected PlayCenterViewModel createPlayCenterViewModel() {
        return new PlayCenterViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_center_layout;
    }

    /**
     * The streams are bound before the presenter is created, so their handlers check playPresenter
     * for null; the presenter is built from lessonId, plan, musicVolumeData and segmentIndex, so
     * the values from handleIntent must already be in place when this runs.
     */
    @Override
    protected void initData() {
        bindViewModelStreams();
        //初始化播放界面
        PlayerView view = controlplayerview.getPlayerView();
        controllerView = new IPlayControllerView(this);
        controllerView.setControlListener(this);
        controlplayerview.setmIControllerView(controllerView);

        playPresenter = PlayPresenterImpl.create(getApplicationContext(), this, view, lessonId, plan, musicVolumeData, segmentIndex);
        playPresenter.start();
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 绑定viewmodel驱动流
     */
    private void bindViewModelStreams() {
        //数据创建
        viewModel = createPlayCenterViewModel();
        //绑定数据驱动流
        this.addDisposable(((PlayCenterViewModel) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        // Event type 0 answers a plan request: it ends the pending request
                        // whatever the payload, but segments reach the presenter only when the
                        // data is a List.
                        if (dataEvent.type == 0) {
                            requestPending = false;
                            //主数据拉取到返回
                            if (dataEvent.data instanceof List) {
                                List segments = (List) dataEvent.data;
                                if (playPresenter != null) {
                                    playPresenter.onSegmentsLoaded(segments);
                                }
                            }
                        } else if (dataEvent.type == 1) {
                            // Type 1 hands a shuffle moment to the presenter; the cast expects the
                            // payload to be a UserShuffleMoment.
                            if (playPresenter != null)
                                playPresenter.onShuffleMomentLoaded((UserShuffleMoment) dataEvent.data);
                        } else if (dataEvent.type == 2) {

                        } else if (dataEvent.type == 3) {

                        }
                    }
                }));
        this.addDisposable(((PlayCenterViewModel) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        Logger.error(TAG, errorEvent.toString());
                        // Every error is logged; arg 0 is a failed plan request, which opens the
                        // retry dialog and clears requestPending so onResume will not resend it,
                        // while args 2 and 3 show the event data as a toast.
                        if (errorEvent.arg == 0) {
                            showRetryDialog();
                            requestPending = false;
                        } else if (errorEvent.arg == 1) {

                        } else if (errorEvent.arg == 2) {
                            ToastUtil.showToast(PlayCenterActivity.this, "" + errorEvent.data);
                        } else if (errorEvent.arg == 3) {
                            ToastUtil.showToast(PlayCenterActivity.this, "" + errorEvent.data);
                        }
                    }
                }));
        this.addDisposable(((PlayCenterViewModel) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // Only type 0 loading events toggle the page's loading state.
                        if (loadingEvent.type == 0) {
                            setLoading(loadingEvent.loading);
                        } else if (loadingEvent.type == 1) {

                        } else if (loadingEvent.type == 2) {

                        } else if (loadingEvent.type == 3) {

                        }
                    }
                }));
    }

    @Override
    protected void handleIntent(Intent intent) {
        plan = intent.getParcelableExtra(EXTRA_PLAN_DATA);
        lessonId = intent.getStringExtra(EXTRA_LESSON_ID);
        isCustom = intent.getBooleanExtra(EXTRA_IS_CUSTOM, false);
        // A missing index becomes -1 and a missing custom flag becomes false.
        segmentIndex = intent.getIntExtra(EXTRA_SEGMENT_INDEX, -1);
        // Music settings are built only when a plan is present, otherwise musicVolumeData stays
        // null and the presenter receives null; they combine the fixed voice and background-music
        // volumes, the plan's bgm and bgm id, and the stored PLAY_LOCAL_OTHER_MUSIC setting, which
        // defaults to true.
        if (plan != null) {
            boolean isPlayOtherMusic = AppInitializer.getInstance(this).getBoolean("PLAY_LOCAL_OTHER_MUSIC", true);
            musicVolumeData = new MusicVolumeData(VOICE_VOLUME, BGM_VOLUME, plan.getBgm(), plan.getBgmId(), isPlayOtherMusic);
        }
    }

    /**
     * Keeps the screen on for as long as this activity's window is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置播控界面一直高亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel != null) {
            ((PlayCenterViewModel) viewModel).onPause();
        }
        // Marks the pause for onResume. Lifecycle pauses pass false, while the user pause action
        // in onControlClick passes true.
        paused = true;
        if (playPresenter != null)
            playPresenter.pause(false);
    }


    /**
     * 请求计划
     */
    public void startPlanRequest(PlanExerciseRequest request) {
        // A null request is ignored and leaves requestPending and the stored request unchanged;
        // otherwise the flag is raised before the view model call, so a pause during the request
        // is seen in onResume.
        if (request != null) {
            requestPending = true;
            planExerciseRequest = request;
            ((PlayCenterViewModel) viewModel).requestPlan(request);
        }
    }

    private void showRetryDialog() {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("获取下一阶段训练计划出错，是否重新请求")
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayCenterActivity.this.finish();
                    }
                }).setPositiveButton("重新获取", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPlanRequest(planExerciseRequest);
                    }
                }).create();
        // The dialog cannot be cancelled, so the user must either leave the page or retry with the
        // stored request.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // After a pause with no request pending the presenter resumes with false, matching the
        // lifecycle pause; with a request pending the stored request is sent again instead. For
        // example, pausing while a plan request is in flight and returning before it answers
        // resends it, and the first onResume, with paused still false, does neither.
        if (paused && (playPresenter != null) && !requestPending) {
            playPresenter.resume(false);
        } else if (paused && requestPending) {
            Logger.info(TAG, "计时器中途暂停，恢复上传数据。");
            startPlanRequest(planExerciseRequest);
        }
        // Cleared in every case so a later onResume without a pause does nothing.
        paused = false;
    }

    @Override
    public void onBackPressed() {
        if (backDisabled)
            return;
        // Confirming does not finish the activity here; it only asks the presenter to exit.
        DialogHelper.showConfirmCancelDialog(this,
                "温馨提示",
                "是否要退出训练", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playPresenter != null)
                            playPresenter.exit();
                    }
                }, "取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and the music request code are required, and a null data intent is
        // ignored.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_MUSIC)) {
            Logger.info(TAG, "onActivityResult");
            if (data != null) {
                // This local shadows the field, so only the presenter gets the new settings and
                // the field keeps the values built in handleIntent.
                MusicVolumeData musicVolumeData = data.getParcelableExtra("MUSIC_AND_VOLUME_STATE");
                if (playPresenter != null)
                    playPresenter.updateMusicVolume(musicVolumeData);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "PlayCenterActivity onDestroy");
        // The presenter is released before the other references are cleared and before
        // super.onDestroy; once it is null, the guarded callbacks and handlers do nothing.
        if (playPresenter != null) {
            playPresenter.release();
            playPresenter = null;
        }
        if (planExerciseRequest != null) {
            planExerciseRequest = null;
        }
        if (controlplayerview != null)
            controlplayerview = null;
        if (controllerView != null)
            controllerView = null;
        if (viewModel != null)
            viewModel = null;
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "计时器页";
    }

    public void addFragment(PlayContract.Presenter presenter) {

    }

    /**
     * Presenter callbacks: each forwards to the controller view only while it exists.
     */
    @Override
    public void setTouchState(boolean enable, boolean left, boolean right, boolean pause) {
        if (controllerView != null)
            controllerView.setTouchState(enable, left, right, pause);
    }

    @Override
    public void onPaused() {
        if (controllerView != null)
            controllerView.onPaused();
    }

    @Override
    public void onResumed() {
        if (controllerView != null)
            controllerView.onResumed();
    }

    /**
     * Name and type are shown through the controller's showTimes.
     */
    @Override
    public void setPlayInfo(CharSequence name, CharSequence type) {
        if (controllerView != null)
            controllerView.showTimes(name, type);
    }

    @Override
    public void setCurrentTitle(CharSequence title) {
        if (controllerView != null)
            controllerView.setCurrentTitle(title);
    }

    @Override
    public void setProgressHint(CharSequence hint) {
        if (controllerView != null)
            controllerView.setProgressHint(hint);
    }

    @Override
    public void setProgressText(int color, int alpha, CharSequence text) {
        if (controllerView != null)
            controllerView.updateProgress(color, alpha, text);
    }

    @Override
    public void setProgressData(int color, List<Float> data) {
        if (controllerView != null)
            controllerView.setProgressData(color, data);
    }

    @Override
    public void onStatusChanged(int status) {
        // backDisabled changes only when the controller view exists; status 8 or 5 disables back
        // and any other status enables it again, so the flag follows the latest status.
        if (controllerView != null) {
            controllerView.onStatusChanged(status);
            // 状态 8 和 5 时屏蔽返回键
            if (status == 8 || status == 5) {
                backDisabled = true;
            } else {
                backDisabled = false;
            }
        }
    }

    @Override
    public void showShuffleMoment(UserShuffleMoment moment) {
        if (controllerView != null) {
            controllerView.setShuffleMoment(moment);
        }
    }

    @Override
    public void setSegmentLabel(String label, boolean like) {
        if (controllerView != null) {
            controllerView.showMessage(label, like);
        }
    }

    /**
     * Stopping maps to the controller's onRelease.
     */
    @Override
    public void onStopped() {
        if (controllerView != null)
            controllerView.onRelease();
    }

    @Override
    public void onPlanRequest(PlanExerciseRequest request) {
        startPlanRequest(request);
    }

    @Override
    public void setSegmentName(String segmentName) {
        if (controllerView != null) {
            controllerView.setAlertTitle(segmentName);
        }
    }

    @Override
    public void openRecords(ArrayList<TimerSegment> segments) {
        TrainRecordsActivity.startWithSegments(PlayCenterActivity.this, segments);
    }

    @Override
    public void openMusicControl(MusicVolumeData musicVolumeData) {
        Intent intent = MusicAndVolumeControlActivity.createIntent(PlayCenterActivity.this,
                musicVolumeData);
        startActivityForResult(intent, REQUEST_CODE_MUSIC);
    }

    @Override
    public void openFeedback(PlanTrains trains, int compTime, boolean isOwner) {
        // With both trains and plan present the feedback page opens with the plan's intensity, 0
        // when it is null, and an owner flag that is forced to true for non-custom plans; for
        // example isCustom false and isOwner false still passes true. Either way the activity
        // finishes.
        if (trains != null && plan != null) {
            Integer gradeInt = plan.getIntensityVal();
            int grade = gradeInt == null ? 0 : gradeInt;
            FeedbackPlanActivity.start(PlayCenterActivity.this, trains, plan.getName(), plan.getFeedbackHint(), plan.getCover(), grade, compTime, isCustom ? isOwner : true);
            finish();
        } else
            finish();
    }


    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onLesson(String lessonScore) {
        ((PlayCenterViewModel) viewModel).submitLessonScore(lessonScore);
    }

    /**
     * Both report methods read plan.getId(), so they need a plan from the launching intent.
     */
    @Override
    public void reportPositive(String type) {
        ((PlayCenterViewModel) viewModel).reportPlanFeedback(type, plan.getId(), true);
    }

    @Override
    public void reportNegative(String type) {
        ((PlayCenterViewModel) viewModel).reportPlanFeedback(type, plan.getId(), false);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Turns false as soon as finishing starts, before onDestroy runs.
     */
    @Override
    public boolean isAlive() {
        return !isFinishing();
    }

    @Override
    public void onControlClick(int action, int time) {
        // Maps controller action codes to presenter calls; code 5 and unknown codes do nothing,
        // and no code does anything before the presenter exists.
        if (playPresenter != null)
            switch (action) {
                case 0:
                    playPresenter.seekTo(time);
                    break;
                case 1:
                    playPresenter.togglePlay();
                    break;
                case 2:
                    // Back goes through onBackPressed so backDisabled and the confirm dialog still
                    // apply.
                    onBackPressed();
                    break;
                case 3:
                    // The user's resume and pause pass true, unlike the lifecycle calls in
                    // onResume and onPause.
                    playPresenter.resume(true);
                    break;
                case 4:
                    // Reload is attempted only when NetworkUtils reports a network; otherwise a
                    // toast is shown.
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        ToastUtil.showToast(this, "网络出现问题，请检查你的网络");
                    } else {
                        playPresenter.reload();
                    }
                    break;
                case 6:
                    playPresenter.forward();
                    break;
                case 7:
                    playPresenter.backward();
                    break;
                case 8:
                    playPresenter.pause(true);
                    break;
                case 9:
                    playPresenter.openMusic();
                    break;
                case 10:
                    playPresenter.requestFeedback();
                    break;
            }
    }

    /**
     * 启动计时器页
     */
    public static void start(Context context, Plan data, String lessonId, Integer index, boolean isCustom) {

        Intent intent = new Intent();
        intent.setClass(context, PlayCenterActivity.class);
        intent.putExtra(EXTRA_PLAN_DATA, data);
        intent.putExtra(EXTRA_LESSON_ID, lessonId);
        intent.putExtra(EXTRA_IS_CUSTOM, isCustom);
        // A null index is stored as -1, the same value handleIntent uses when the extra is absent.
        intent.putExtra(EXTRA_SEGMENT_INDEX, index == null ? -1 : index);
        context.startActivity(intent);

    }
}
