/*
 * A screen for posting after a training session. It shows the plan's title and image from the
 * launching intent, lets the user attach one picture from the camera or the gallery, and sends the
 * text, the train id and the cropped picture path to a ContextBaseModel. To attach a picture,
 * showPictureChooser asks for camera permission when it is needed, pickImageFrom asks for storage
 * permissions, and openCamera or openGallery starts an external app. onActivityResult checks
 * storage again and passes the file path to cropPicture, then keeps the crop result in cropResult
 * and shows it. The model's data, error and loading streams are handled on the main thread, but
 * only for events of type 3.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ContextBaseModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.commonDatas.CropResultData;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Acts as its own click listener, and setClickListeners registers this instance on four views.
 */
public class PublishActionActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    /**
     * The activity must be started with this extra, because showFeedbackPlan uses the result
     * without checking for null.
     */
    public static final String FEEDBACK_PLAN_RESULT_TAG = "FeedbackPlanResult_Tag";
    /**
     * A boolean extra, read with a default of false when it is absent.
     */
    public static final String OPEN_TAG = "Open_Tag";

    private FeedbackPlanResult feedbackPlan = null;
    /**
     * Set only when openCamera has actually launched a camera app, so onActivityResult treats a
     * non-null value as a sign that a capture was started.
     */
    private Uri cameraImageUri = null;
    private String imagePath = null;
    /**
     * The path handed to the crop screen: either the camera output file or the file behind the
     * gallery URI.
     */
    private String selectedImagePath = null;
    /**
     * The file the camera app is told to write to through EXTRA_OUTPUT, so after a capture the
     * picture is read from here and not from the result intent.
     */
    private String cameraFilePath = null;

    /**
     * Built on the first call to showPictureChooser and reused after that.
     */
    private BottomPopupWindow actionDialog;

    @BindView(R.id.contentEdit)
    EditText contentEdit;

    @BindView(R.id.pictrueView)
    ImageView pictrueView;

    @BindView(R.id.deleteView)
    View deleteView;
    @BindView(R.id.cameraView)
    View cameraView;

    @BindView(R.id.titleTv)
    TextView titleTv;

    @BindView(R.id.feedbackImageView)
    ImageView feedbackImageView;

    @BindView(R.id.pictrueVG)
    View pictrueVG;

    /**
     * Created in subscribeViewModel, and every permission request below goes through it, so it
     * must exist before any picture flow starts.
     */
    private RxPermissions permissions;

    /**
     * Request codes that onActivityResult checks. ACTION_CAMERA and ACTION_GALLERY also match
     * chooser positions 0 and 1, which pickImageFrom receives.
     */
    public static final int ACTION_CAMERA = 0;
    public static final int ACTION_GALLERY = 1;
    public static final int REQUEST_CROP = 2;

    /**
     * The picture currently attached. Null means there is no picture, and publish then sends a
     * null path.
     */
    private CropResultData cropResult;
    /**
     * Records which source fed the last crop, so a crop that does not return RESULT_OK can reopen
     * the same source.
     */
    private boolean fromCamera;

    @Override
    protected BasePresenter createViewModel() {
        return newPublishViewModel();
    }

    /**
     * Each call builds a new model tied to this activity, and subscribeViewModel calls it again
     * and stores the result in viewModel.
     */
    protected ContextBaseModel newPublishViewModel() {
        return new ContextBaseModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_main_layout;
    }

    @Override
    protected void initData() {
        showFeedbackPlan();
        // Order matters. subscribeViewModel creates permissions, which the picture chooser needs.
        // The chooser posted by showFeedbackPlan runs only after initData returns, so permissions is set
        // by then.
        subscribeViewModel();
        setClickListeners();
    }

    private void showFeedbackPlan() {
        setToolbarTitle("完成训练");
        // The toolbar's end text becomes the publish button, and onClick handles it through
        // toolbar_end_textview.
        setEndTextStyle(null, Color.parseColor("#262A32"), 13, "发布");
        feedbackPlan = getIntent().getParcelableExtra(FEEDBACK_PLAN_RESULT_TAG);
        // A null title shows as the text "null" because of the string concatenation.
        titleTv.setText(feedbackPlan.getTitle() + "");
        Glide.with(this).load(feedbackPlan.getFeedback()).into(feedbackImageView);
        if (getIntent().getBooleanExtra(OPEN_TAG, false)) {
            titleTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPictureChooser();
                }
            }, 200);
        }
    }

    private void subscribeViewModel() {
        // From here on, viewModel is the instance whose streams are observed and whose
        // publishMoment is called.
        viewModel = newPublishViewModel();
        permissions = new RxPermissions(this);
        // Every subscription goes through addDisposable and is delivered on the main thread, so
        // the handlers can touch views.
        addDisposable(((ContextBaseModel) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) {
                // For a type 3 event, the temporary cropped file is deleted first, and then the
                // share screen opens with the returned MomentModel.
                if (event.type == 3) {
                    MomentModel moment = (MomentModel) event.data;
                    if (cropResult != null && cropResult.getCorpUrl() != null) {
                        File toDelete = new File(cropResult.getCorpUrl());
                        if (toDelete != null && toDelete.exists()) {
                            toDelete.delete();
                        }
                    }
                    // A null moment still deletes the file but does not leave this screen.
                    if (moment != null) {
                        ActionAndRunShareActivity.start(PublishActionActivity.this, moment);
                    }
                }
            }
        }));

        addDisposable(((ContextBaseModel) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 event) {
                // Error events with arg 3 show their data as a toast; other args are ignored.
                if (event.arg == 3) {
                    ToastUtil.showToast(PublishActionActivity.this, event.data + "");
                }
            }
        }));

        addDisposable(((ContextBaseModel) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 event) {
                // Turns the loading indicator on or off, but only for events of type 3.
                if (event.type == 3) setLoading(event.loading);
            }
        }));
    }

    private void setClickListeners() {
        endTextView.setOnClickListener(this);
        pictrueView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_end_textview:
                publish();
                break;
            case R.id.pictrueView:
                // A tap on the thumbnail opens ImageActivity only when a cropped picture path is
                // set and not empty.
                if (cropResult != null && !TextUtils.isEmpty(cropResult.getCorpUrl())) {
                    ImageActivity.start(PublishActionActivity.this, cropResult.getCorpUrl());
                }
                break;
            case R.id.deleteView:
                clearPicture();
                break;
            case R.id.cameraView:
                showPictureChooser();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Confirming goes to HomeActivity and finishes this
        // screen; cancelling stays here.
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "您的动态还未发布\n确认退出吗?", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.startFromSelectDomain(PublishActionActivity.this);
                finish();
            }
        }, "取消");
    }

    private void publish() {
        // Sends the cropped file's path when a picture is attached and null when not. The text may
        // be empty.
        if (cropResult != null) {
            ((ContextBaseModel) viewModel).publishMoment(contentEdit.getText().toString(), feedbackPlan.getTrainId(), cropResult.getCorpUrl());
        } else {
            ((ContextBaseModel) viewModel).publishMoment(contentEdit.getText().toString(), feedbackPlan.getTrainId(), null);
        }
    }

    private void clearPicture() {
        // Forgets the attached picture and swaps the preview group for the camera button. The file
        // on disk is not touched.
        imagePath = null;
        cropResult = null;
        pictrueVG.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    private void showPictureChooser() {
        if (actionDialog == null) {
            actionDialog = new BottomPopupWindow(this);
            actionDialog.setItems(new BottomPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(CharSequence charSequence, final int position) {
                    // Position 0 is the first item, the camera, which needs CAMERA permission
                    // first. Any other position goes straight to the storage checks.
                    if (position == 0) {
                        addDisposable(permissions.requestEach(android.Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    // The position is passed on unchanged, so 0 later opens the
                                    // camera.
                                    pickImageFrom(position);
                                } else {
                                    ToastUtil.showToast(PublishActionActivity.this, "未获取到相机权限");
                                }
                            }
                        }));
                    } else {
                        pickImageFrom(position);
                    }
                }
            }, "拍照", "从相册选择");
        }
        actionDialog.show();
    }

    private void pickImageFrom(final int position) {
        // WRITE and then READ external storage are requested one after the other, and the chosen
        // source opens only if both are granted. A denial at either step shows the same toast, and
        // positions other than 0 or 1 open nothing.
        addDisposable(permissions.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    addDisposable(permissions.requestEach(android.Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                if (position == 0) {
                                    openCamera();
                                } else if (position == 1) {
                                    openGallery();
                                }
                            } else {
                                ToastUtil.showToast(PublishActionActivity.this, "未获取到读写文件权限");
                            }
                        }
                    }));
                } else {
                    ToastUtil.showToast(PublishActionActivity.this, "未获取到读写文件权限");
                }
            }
        }));
    }

    /**
     * Saves fromCamera before starting the crop screen, because onActivityResult needs it if the
     * crop comes back without RESULT_OK.
     */
    public void cropPicture(String path, boolean fromCamera) {
        this.fromCamera = fromCamera;
        startActivityForResult(CropPictureActivity.createIntent(this, path, fromCamera), REQUEST_CROP);
    }

    /**
     * Shows the preview group in place of the camera button and loads the local file into the
     * thumbnail.
     */
    private void showPicture(String path) {
        pictrueVG.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        Glide.with(this).fromFile().load(new File(path)).into(pictrueView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // RESULT_OK results are handled for each request code. For any other result code, only
        // REQUEST_CROP is handled, by reopening the camera or the gallery; a cancelled camera or
        // gallery is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Storage permissions are checked again here in the order READ then WRITE, the reverse
            // of pickImageFrom.
            if (requestCode == ACTION_CAMERA) {

                addDisposable(permissions.requestEach(android.Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            addDisposable(permissions.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) {
                                    if (permission.granted) {
                                        // cameraImageUri is non-null once openCamera has launched
                                        // a camera app, and the picture is taken from
                                        // cameraFilePath.
                                        if (null != cameraImageUri) {
                                            selectedImagePath = cameraFilePath;
                                            cropPicture(selectedImagePath, true);
                                        }
                                    } else {
                                        ToastUtil.showToast(PublishActionActivity.this, "沒有读写文件权限");
                                    }
                                }
                            }));
                        } else {
                            ToastUtil.showToast(PublishActionActivity.this, "沒有读写文件权限");
                        }
                    }
                }));
            } else if (requestCode == ACTION_GALLERY) {
                addDisposable(permissions.requestEach(android.Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            addDisposable(permissions.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) {
                                    if (permission.granted) {
                                        selectedImagePath = new CreateImageItemUtils(PublishActionActivity.this).getPathFromUri(data.getData());
                                        cropPicture(selectedImagePath, false);
                                    } else {
                                        ToastUtil.showToast(PublishActionActivity.this, "没有读写文件权限");
                                    }
                                }
                            }));
                        } else {
                            ToastUtil.showToast(PublishActionActivity.this, "没有读写文件权限");
                        }
                    }
                }));
            } else if (requestCode == REQUEST_CROP) {
                // The crop screen returns its CropResultData under the "CORP_PICTURE_REQUEST"
                // extra. If the extra is missing or null, any picture already attached stays in
                // place.
                if (data != null) {
                    if (data.hasExtra("CORP_PICTURE_REQUEST")) {
                        CropResultData corpResultData = data.getParcelableExtra("CORP_PICTURE_REQUEST");
                        if (corpResultData != null) {
                            cropResult = corpResultData;
                            showPicture(cropResult.getCorpUrl());
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            // Reopens the same source as the last crop, so the user can pick again.
            if (fromCamera) {
                openCamera();
            } else {
                openGallery();
            }
        }
    }

    protected void openCamera() {
        // Needs mounted external storage, because the output file goes in the external cache
        // directory. The name starts with the current time in milliseconds, so each capture gets a
        // new file; 12345 gives "12345matao.jpg".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(getExternalCacheDir(), System.currentTimeMillis() + "matao.jpg");
            cameraFilePath = file.getPath();
            Intent intent = new Intent();
            Uri fileUri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//android 7.0以上必須這樣
                fileUri = FileProvider.getUriForFile(com.umeng.socialize.utils.ContextUtil.getContext(), "com.js.jstry", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024);
            // resolveActivity returns null when no installed app handles the intent, and then only
            // a toast is shown.
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                cameraImageUri = fileUri;
                startActivityForResult(intent, ACTION_CAMERA);
            } else {
                ToastUtil.showToast(this, "手机中未安装拍照应用.");
            }
        } else {
            ToastUtil.showToast(this, "SD卡不可用！");
        }
    }

    protected void openGallery() {
        // Asks for a single image from the external image collection, and the result arrives under
        // ACTION_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, ACTION_GALLERY);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    @Override
    protected String getPageName() {
        return "动态发布页";
    }

    /**
     * Both extras are read in showFeedbackPlan. When openPublish is true, the picture chooser opens right
     * away.
     */
    public static void start(Context context, FeedbackPlanResult feedbackTitleData, boolean openPublish) {
        Intent intent = new Intent(context, PublishActionActivity.class);
        intent.putExtra(FEEDBACK_PLAN_RESULT_TAG, feedbackTitleData);
        intent.putExtra(OPEN_TAG, openPublish);
        context.startActivity(intent);
    }
}
