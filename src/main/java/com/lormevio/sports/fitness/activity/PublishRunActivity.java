/*
 * Shows a finished run's map thumbnail and titles, lets the user write text and attach one cropped
 * photo, then publishes both as a moment through the run-record presenter. initData reads the
 * launch extras, subscribes to the presenter's data, error and loading streams, and wires the
 * click handlers; each stream reacts only to events tagged 4, the publish request. Attaching a
 * photo chains permission requests, then the camera or gallery, then the crop screen, with each
 * step's result coming back through onActivityResult under request codes 0 to 2. cameraImagePath,
 * cameraUri, cropFromCamera and cropResultData carry state between those steps.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RunRecordPresenter;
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
 * Clicks on the toolbar's end text and on three picture views all go to the single onClick switch
 * below.
 */
public class PublishRunActivity extends AbsMVVMBaseActivity implements View.OnClickListener{

    /**
     * Intent extra keys; launch writes them and readIntentExtras reads them back, so both sides
     * must use these constants.
     */
    public static final String RUN_ID_TAG = "runId_Tag";
    public static final String TITLE_IMG_URL_TAG = "titleImgUrl_Tag";
    public static final String TITLE_TAG = "title_Tag";
    public static final String SUB_TITLE_TAG = "subTitle_Tag";
    public static final String IS_SHOW_TAG = "isShow_Tag";
    public static final String MAP_BYTES_TAG = "mapBytes_Tag";
    public static final String DISTANCE_STR_TAG = "distanceStr_Tag";
    public static final String KM_TIME_STR_TAG = "kmTimeStr_Tag";
    public static final String DURATION_STR_TAG = "durationStr_Tag";
    public static final String CALORIES_STR_TAG = "caloriesStr_Tag";

    /**
     * REQUEST_CAMERA and REQUEST_ALBUM also serve as picker options for requestStorageAndOpen, and
     * their values 0 and 1 match the popup item positions for camera and album.
     */
    public static final int REQUEST_CAMERA = 0;                 // 使用相机拍照
    public static final int REQUEST_ALBUM = 1;                  // 从相册选择图片
    public static final int REQUEST_CROP = 2;                   // 裁剪图片

    /**
     * View fields filled by PublishRunActivity_ViewBinding from the layout ids, and set back to
     * null when it unbinds.
     */
    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.pictrueVG)
    View pictrueVG;
    @BindView(R.id.pictrueView)
    ImageView pictrueView;
    @BindView(R.id.deleteView)
    ImageView deleteView;
    @BindView(R.id.cameraView)
    ImageView cameraView;
    @BindView(R.id.mapThumbImageView)
    ImageView mapThumbImageView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.subTitleTv)
    TextView subTitleTv;
    private String runId;
    private String titleImgUrl;
    private String title;
    private String subTitle;
    private boolean isShow;
    /**
     * Not shown on this page; it is forwarded to the share screen after a successful publish.
     */
    private byte[] mapBytes;
    private String distanceStr;
    private String kmTimeStr;
    private String durationStr;
    private String caloriesStr;
    /**
     * Records whether the last crop came from the camera, so a cancelled crop reopens the same
     * source.
     */
    private boolean cropFromCamera;
    private RxPermissions rxPermission;
    private BottomPopupWindow pickerPopup;
    /**
     * Non-null only while a cropped picture is attached; submitPublish, the preview click and the
     * post-publish cleanup depend on it, and clearPicture resets it.
     */
    private CropResultData cropResultData;

    /**
     * Assigned only once a camera app is found and launched, so onActivityResult treats non-null
     * as proof that a capture was started.
     */
    private Uri cameraUri = null;                          // 拍照情况下的图片uri
    private String picturePath = null;
    private String cropSourcePath = null;                  // 跳转至裁剪页面时的图片路径
    /**
     * Plain file path of the same file cameraUri points to; the crop screen gets this path, since
     * on Android N and later the uri is a content uri.
     */
    private String cameraImagePath = null;                 // 拍照输出文件的路径

    /**
     * Called both by createViewModel and by subscribeObservables.
     */
    protected RunRecordPresenter createRunPresenter() {
        return new RunRecordPresenter(this);
    }

    @Override
    protected String getPageName() {
        return "跑步动态编辑页";
    }

    @Override
    protected BasePresenter createViewModel() {
        return createRunPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_run_main_layout;
    }

    @Override
    protected void initData() {
        // Extras must be read first because they fill the header views; listeners are bound last,
        // after the presenter exists.
        readIntentExtras();
        subscribeObservables();
        bindClickListeners();
    }

    private void readIntentExtras() {
        runId = getIntent().getStringExtra(RUN_ID_TAG);
        titleImgUrl = getIntent().getStringExtra(TITLE_IMG_URL_TAG);
        title = getIntent().getStringExtra(TITLE_TAG);
        subTitle = getIntent().getStringExtra(SUB_TITLE_TAG);
        isShow = getIntent().getBooleanExtra(IS_SHOW_TAG,false);
        mapBytes = getIntent().getByteArrayExtra(MAP_BYTES_TAG);
        distanceStr = getIntent().getStringExtra(DISTANCE_STR_TAG);
        kmTimeStr = getIntent().getStringExtra(KM_TIME_STR_TAG);
        durationStr = getIntent().getStringExtra(DURATION_STR_TAG);
        caloriesStr = getIntent().getStringExtra(CALORIES_STR_TAG);

        setToolbarTitle("完成跑步");
        // Turns the toolbar end text into the publish button; its clicks arrive in onClick through
        // endTextView.
        setEndTextStyle(null, Color.parseColor("#262A32"), 13, "发布");

        Glide.with(this).load(titleImgUrl).dontAnimate()
                .into(mapThumbImageView);
        titleTv.setText(title + "");
        subTitleTv.setText(subTitle + "");
    }

    private void subscribeObservables() {
        // Replaces viewModel with a new presenter; the subscriptions below and every later
        // publishMoment call all go through this field, so they reach the same instance.
        viewModel = createRunPresenter();
        rxPermission = new RxPermissions(this);

        // Type 4 marks the publish-moment result; other event types are ignored here.
        addDisposable(((RunRecordPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) throws Exception {
                        // 发布动态的结果
                        if (event.type == 4) {
                            MomentModel data = (MomentModel) event.data;
                            // The cropped file is removed after a publish result whether or not
                            // the returned moment is null.
                            if (cropResultData != null && cropResultData.getCorpUrl() != null) {
                                File file = new File(cropResultData.getCorpUrl());
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                            if (data != null) {
                                // The second argument tells the share screen whether a photo was
                                // attached.
                                ActionAndRunShareActivity.start(PublishRunActivity.this,cropResultData != null,mapBytes,data,distanceStr,kmTimeStr,durationStr,caloriesStr);
                            }
                            // The page closes on any publish result, even when no share screen was
                            // opened.
                            finish();
                        }
                    }
                }));

        addDisposable(((RunRecordPresenter) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) throws Exception {
                        // Error events carry the request kind in arg rather than type; the message
                        // is shown as text.
                        if (event.arg == 4) {
                            ToastUtil.showToast(PublishRunActivity.this, event.data + "");
                        }
                    }
                }));

        addDisposable(((RunRecordPresenter) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) throws Exception {
                        if (event.type == 4) {
                            // Shows or hides the loading indicator only for the publish request.
                            setLoading(event.loading);
                        }
                    }
                }));
    }

    private void bindClickListeners() {
        endTextView.setOnClickListener(this);
        pictrueView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_end_textview:
                submitPublish();
                break;
            case R.id.pictrueView:
                // The full-size preview opens only when a crop result with a non-empty path
                // exists.
                if (cropResultData != null && !TextUtils.isEmpty(cropResultData.getCorpUrl())) {
                    ImageActivity.start(this, cropResultData.getCorpUrl());
                }
                break;
            case R.id.deleteView:
                clearPicture();
                break;
            case R.id.cameraView:
                showPickerDialog();
                break;
        }
    }

    private void submitPublish() {
        // With no attached picture the image path is null; the text is sent as typed and may be
        // empty.
        if (cropResultData != null) {
            ((RunRecordPresenter) viewModel).publishMoment(cropResultData.getCorpUrl(), isShow, runId, contentEdit.getText().toString());
        } else {
            ((RunRecordPresenter) viewModel).publishMoment(null, isShow, runId, contentEdit.getText().toString());
        }
    }

    /**
     * Returns the UI to the camera-button state; the cropped file on disk is left in place.
     */
    private void clearPicture() {
        picturePath = null;
        cropResultData = null;
        pictrueVG.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    private void showPickerDialog() {
        // The popup is built once and reused, so its listener and items are set only on first use.
        if(this.pickerPopup == null) {
            this.pickerPopup = new BottomPopupWindow(this);
            this.pickerPopup.setItems(new BottomPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(CharSequence text, int position) {
                    // Position 0 is taking a photo, which needs the CAMERA permission before the
                    // storage checks; any other position goes straight to the storage checks.
                    if(position == 0) {
                        addDisposable(rxPermission.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission aBoolean) throws Exception {
                                // 相机权限结果
                                if (aBoolean.granted) {
                                    requestStorageAndOpen(position);
                                } else {
                                    ToastUtil.showToast(PublishRunActivity.this, "未获取到相机权限");
                                }
                            }
                        }));
                    } else {
                        requestStorageAndOpen(position);
                    }
                }
            }, "拍照", "从相册选择");
        }
        this.pickerPopup.show();
    }

    /**
     * Asks for write and then read storage permission in sequence; only when both are granted does
     * option open the camera or album, and a denial at either step shows a toast and stops.
     */
    private void requestStorageAndOpen(final int option) {
        addDisposable(rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission aBoolean) throws Exception {
                        if (aBoolean.granted) {
                            addDisposable(rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) throws Exception {
                                            if (permission.granted) {
                                                if (option == REQUEST_CAMERA) {
                                                    openCamera();
                                                } else if (option == REQUEST_ALBUM) {
                                                    openAlbum();
                                                }
                                            } else {
                                                ToastUtil.showToast(PublishRunActivity.this, "未获取到读写文件权限");

                                            }
                                        }
                                    }));
                        } else {
                            ToastUtil.showToast(PublishRunActivity.this, "未获取到读写文件权限");
                        }
                    }
                }));
    }

    /**
     * The source flag is saved before the crop screen starts so a later non-OK crop result knows
     * where to return.
     */
    public void startCrop(String tempPath, boolean b) {
        cropFromCamera = b;
        Intent launchActivityIntent = CropPictureActivity.createIntent(this, tempPath, b);
        startActivityForResult(launchActivityIntent, REQUEST_CROP);
    }

    /**
     * Swaps the camera button for the picture group and loads the local file into the preview.
     */
    private void showPicture(String picRc) {
        pictrueVG.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
        Glide.with(this).fromFile().load(new File(picRc)).into(pictrueView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results from the camera or album are ignored; only a cancelled crop reopens its
        // source, so the user cycles between source and crop until a crop succeeds or they back
        // out of the source.
        if (resultCode != Activity.RESULT_OK) {
            // 裁剪未完成时，重新打开拍照或相册
            if (requestCode == REQUEST_CROP) {
                if (cropFromCamera) {
                    openCamera();
                } else {
                    openAlbum();
                }
            }
        } else {
            if (requestCode == REQUEST_CAMERA) {
                // Storage permissions are checked again, read then write, before the captured file
                // is handed to the crop screen.
                addDisposable(rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission aBoolean) throws Exception {
                            if (aBoolean.granted) {
                                addDisposable(rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Permission>() {
                                            @Override
                                            public void accept(Permission aBoolean) throws Exception {
                                                // 裁剪图片
                                                if (aBoolean.granted) {
                                                    // The crop screen gets the file path in
                                                    // cameraImagePath, not cameraUri.
                                                    if (cameraUri != null) {
                                                        cropSourcePath = cameraImagePath;
                                                        startCrop(cropSourcePath, true);
                                                    }
                                                 } else {
                                                        ToastUtil.showToast(PublishRunActivity.this, "沒有读写文件权限");
                                                    }
                                                }
                                        }));
                            } else {
                                ToastUtil.showToast(PublishRunActivity.this, "沒有读写文件权限");
                            }
                        }
                    }));
            } else if (requestCode == REQUEST_ALBUM) {
                addDisposable(rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission aBoolean) throws Exception {
                                if (aBoolean.granted) {
                                    addDisposable(rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Permission>() {
                                                @Override
                                                public void accept(Permission aBoolean) throws Exception {
                                                    // 裁剪图片
                                                    if (aBoolean.granted) {
                                                        // The gallery returns a uri in the result intent;
                                                        // getPathFromUri turns it into a file path for the
                                                        // crop screen.
                                                        Uri uri = data.getData();
                                                        cropSourcePath = new CreateImageItemUtils(PublishRunActivity.this).getPathFromUri(uri);
                                                        startCrop(cropSourcePath, false);
                                                    } else {
                                                        ToastUtil.showToast(PublishRunActivity.this, "没有读写文件权限");
                                                    }
                                                }
                                            }));
                                } else {
                                    ToastUtil.showToast(PublishRunActivity.this, "没有读写文件权限");
                                }
                            }
                        }));
            } else if (requestCode == REQUEST_CROP) {
                // The crop screen returns its result as a parcel under this key; a missing or null
                // parcel leaves any earlier picture in place.
                if (data != null && data.hasExtra("CORP_PICTURE_REQUEST")) {
                    CropResultData cropResult = data.getParcelableExtra("CORP_PICTURE_REQUEST");
                    if (cropResult != null) {
                        cropResultData = cropResult;
                        showPicture(cropResultData.getCorpUrl());
                    }
                }
            }
        }
    }

    /**
     * 拍照申请
     */
    protected void openCamera() {
        String imageName= "";
        // Without mounted external storage no capture starts and cameraImagePath is left
        // unchanged.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }
        File dir;
        File out;
        dir = this.getExternalCacheDir();
        // A millisecond timestamp in the name keeps shots taken at different moments in separate
        // files under the app's external cache directory.
        imageName = System.currentTimeMillis() + "photo" + ".jpg";
        out = new File(dir, imageName);
        cameraImagePath = out.getPath();

        Uri uri = null;
        Intent cameraIntent = new Intent();
        // From API 24, passing a file uri to another app throws FileUriExposedException, so a
        // FileProvider content uri with read and write grants is used; the authority string must
        // match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(com.umeng.socialize.utils.ContextUtil.getContext(), "com.js.jstry", out);

            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else
            uri = Uri.fromFile(out);

        cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
        // "output" is the value of MediaStore.EXTRA_OUTPUT, telling the camera app to write the
        // full image into out.
        cameraIntent.putExtra("output", uri);
        //设置拍照文件大小上限（5M byte）
        cameraIntent.putExtra("android.intent.extra.sizeLimit", 5 * 1024 * 1024);

        // resolveActivity returns null when no app handles the capture action; cameraUri is
        // updated only on the branch that launches it.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            cameraUri = uri;
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
            return;
        } else {
            ToastUtil.showToast(this,"手机中未安装拍照应用.");
            return;
        }
    }

    /**
     * 相册选择申请
     */
    protected void openAlbum() {
        // Opens a picker over the external image store; the chosen image returns as the result
        // intent's data uri.
        Intent albumIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        albumIntent.setType("image/*");

        if (albumIntent.resolveActivity(getPackageManager())!=null) {
            startActivityForResult(albumIntent, REQUEST_ALBUM);
        } else {
            ToastUtil.showToast(this,"手机中未安装相册应用");
        }
    }

    /**
     * Packs every argument under its tag key; readIntentExtras unpacks them in the new activity.
     */
    public static void launch(Context context,String runId,String titleImgUrl,String title,String subTitle,boolean isShow,byte[] mapBytes,String distanceStr,String kmTimeStr,String durationStr,String caloriesStr){
        Intent intent = new Intent(context,PublishRunActivity.class);
        intent.putExtra(RUN_ID_TAG,runId);
        intent.putExtra(TITLE_IMG_URL_TAG,titleImgUrl);
        intent.putExtra(TITLE_TAG,title);
        intent.putExtra(SUB_TITLE_TAG,subTitle);
        intent.putExtra(IS_SHOW_TAG,isShow);
        intent.putExtra(MAP_BYTES_TAG,mapBytes);
        intent.putExtra(DISTANCE_STR_TAG,distanceStr);
        intent.putExtra(KM_TIME_STR_TAG,kmTimeStr);
        intent.putExtra(DURATION_STR_TAG,durationStr);
        intent.putExtra(CALORIES_STR_TAG,caloriesStr);
        context.startActivity(intent);
    }

    /**
     * Starts the page with no extras, so every string extra reads as null, mapBytes is null and
     * isShow is false.
     */
    public static void launchBlank(Context context){
        Intent intent = new Intent(context,PublishRunActivity.class);
        context.startActivity(intent);
    }
}
