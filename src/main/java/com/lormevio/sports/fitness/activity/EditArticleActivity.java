/*
 * Lets a user write a fitness article (its title, cover image, tags and rich-text body) and then
 * publish it, or save it as a local draft. The screen can start empty, load a local draft by
 * database id, or fetch a server article by id through EditArticleViewModel. Clicks, image picks,
 * crop results and label results change fields and views on this activity. Publish and save turn
 * the editor content into markdown and hand it to the view model. The view model's data, error and
 * loading streams feed back into the views and close the screen once an action succeeds.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.device.MarkdownUtil;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LineBreakLayout;
import com.lormevio.sports.fitness.widget.RichEditor;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.EditArticleViewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesMomentsTagInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImageData;
import com.pelrorex.tryfits.common.data.eventData.ArticleUpdateData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Results from the view model come back on three Rx streams, observed on the main thread. The
 * chained camera, gallery and crop activities report back through onActivityResult, keyed by the
 * request codes below.
 */
public class EditArticleActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Each pick source has a camera, a gallery and a crop code for both the body (INSERT) and the
     * cover (COVER), so onActivityResult knows where a returned image belongs. REQUEST_LABEL is
     * the round trip to the tag editor.
     */
    public static final int REQUEST_CAMERA_INSERT = 0; // 拍照
    public static final int REQUEST_GALLERY_INSERT = 1; // 从相册选择
    public static final int REQUEST_CROP_INSERT = 2;//切图
    public static final int REQUEST_CAMERA_COVER = 3; // 拍照
    public static final int REQUEST_GALLERY_COVER = 4; // 从相册选择
    public static final int REQUEST_CROP_COVER = 5; //切图
    public static final int REQUEST_LABEL = 6; // 标签

    /**
     * Chooses where a picked image goes: inserted into the body, or used as the cover. It is
     * passed through the permission chains into openCamera, openGallery and cropImage.
     */
    public static final int MODE_INSERT = 0;
    public static final int MODE_COVER = 1;

    /**
     * The two intent keys name the two edit sources. A server article id leads to a network fetch,
     * and a local database id leads to a draft load. Without either key the screen opens blank.
     */
    public static final String EXTRA_ARTICLE_ID = "Article.ID";
    public static final String EXTRA_ARTICLE_DB_ID = "Article.DB.ID";

    @BindView(R.id.bottomView)
    View bottomView;
    @BindView(R.id.coverImageView)
    ImageView coverImageView;
    @BindView(R.id.insertImageView)
    View insertImageView;
    @BindView(R.id.lineBreakLayout)
    LineBreakLayout lineBreakLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.richEditor)
    RichEditor richEditor;
    @BindView(R.id.saveTv)
    View saveTv;
    @BindView(R.id.sendTv)
    View sendTv;
    @BindView(R.id.textStyleView)
    TextView textStyleView;
    @BindView(R.id.titleEdit)
    EditText titleEdit;
    @BindView(R.id.titleView)
    View titleView;
    @BindView(R.id.postCoverTV)
    TextView postCoverTV;
    @BindView(R.id.titleH1)
    View titleH1;
    @BindView(R.id.titleH2)
    View titleH2;
    @BindView(R.id.titleH3)
    View titleH3;

    /**
     * Bottom sheet built once in initArticleData and reused for every camera-or-gallery choice.
     */
    private BottomPopupWindow actionSheet;

    /**
     * Set only in openCamera, once a camera app resolves. The camera result cases read these back,
     * because the capture intent writes to this URI instead of returning data.
     */
    private Uri cameraImageUri = null;
    private String cameraImagePath = null;
    /**
     * Local file path of the cover, sent with both publish and save. It comes from a loaded draft
     * or from a finished cover crop.
     */
    private String coverPath = null;
    private String coverUrl = null;
    /**
     * Output file of the latest crop request. It becomes coverPath only when a REQUEST_CROP_COVER
     * result arrives.
     */
    private String cropCoverPath = null;
    private String articleId = null;
    /**
     * Set to -1 when the intent carries no draft id. That value means "not a local draft" in
     * initArticleData, the publish-success handler and saveArticle.
     */
    private long articleDbId;
    /**
     * Version of the fetched server article. It is sent with publishArticleWithImage and stays -1
     * until a type 3 data event arrives.
     */
    private int articleVersion = -1;
    private RxPermissions rxPermissions;

    /**
     * Last y coordinate seen by dispatchTouchEvent.
     */
    private float touchY = 0;

    @Override
    protected BasePresenter createViewModel() {
        return newActivityPresenter();
    }

    protected EditArticleViewModel newActivityPresenter() {
        return new EditArticleViewModel(this);
    }

    @Override
    protected String getPageName() {
        return "心得添加/编辑页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_article_main_layout;
    }

    /**
     * Order matters. initArticleData reads the intent ids that subscribePresenter then uses to
     * decide on a fetch, and the listeners are attached last.
     */
    @Override
    protected void initData() {
        initArticleData();
        subscribePresenter();
        setListeners();
    }

    /**
     * With neither extra set, the form stays empty and content is shown at once. With a server id
     * only, content waits for the fetch handled in subscribePresenter.
     */
    private void initArticleData() {
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        articleDbId = getIntent().getLongExtra(EXTRA_ARTICLE_DB_ID, -1);
        lineBreakLayout.setLables(new ArrayList<String>(), false);
        // saveTv is made visible only for a new article or a local draft. onBackPressed uses that
        // visibility to decide whether to ask before leaving.
        if (articleId == null) {
            saveTv.setVisibility(View.VISIBLE);
            mCommonView.showContent();
        }
        if (articleDbId != -1) {
            ArticleEditModel model = FitnessDbManager.getInstance(EditArticleActivity.this).loadArticle(articleDbId);
            coverPath = model.getCoverUrl();
            if (coverPath != null) {
                coverUrl = "file://" + coverPath;
                postCoverTV.setText("重新上传");
            }
            titleEdit.setText(model.getTitle());
            lineBreakLayout.setLables(model.getLables(), false);
            Glide.with(EditArticleActivity.this).load(coverUrl).into(coverImageView);
            richEditor.setContent(MarkdownUtil.parse(model.getContent()));
            mCommonView.showContent();
        }
        actionSheet = new BottomPopupWindow(this);
    }

    /**
     * Subscribes to the view model that is assigned here. The fetch, upload, publish and save
     * calls below all go to this same instance, so their events reach these consumers. Each
     * subscription is registered through addDisposable.
     */
    private void subscribePresenter() {
        viewModel = newActivityPresenter();
        rxPermissions = new RxPermissions(this);
        addDisposable(
                ((EditArticleViewModel) viewModel).dataObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                            @Override
                            public void accept(BasePresenter.DataEvent2 event) {
                                // Type 3 carries an ArticleEditModel that fills the form. Its tag
                                // objects are flattened into plain strings, for example the tags
                                // [run, yoga] become the label list ["run","yoga"]. The server
                                // cover URL is loaded directly, without a file prefix.
                                if (event.type == 3) {
                                    ArticleEditModel article = (ArticleEditModel) event.data;
                                    titleEdit.setText(article.getTitle());
                                    List<ArticlesMomentsTagInfo> tagInfos = article.getTagInfos();
                                    List<String> list = new ArrayList<>();
                                    for (ArticlesMomentsTagInfo info : tagInfos) {
                                        list.add(info.getTag());
                                    }
                                    article.setLables(list);
                                    lineBreakLayout.setLables(list, false);
                                    if (article.getCoverUrl() != null) {
                                        postCoverTV.setText("重新上传");
                                        Glide.with(EditArticleActivity.this).load(article.getCoverUrl()).into(coverImageView);
                                    }
                                    richEditor.setContent(MarkdownUtil.parse(article.getContent()));
                                    articleVersion = article.getVersion();
                                    mCommonView.showContent();
                                } else if (event.type == 0) {
                                    ToastUtil.showToast(EditArticleActivity.this, "发布成功!");
                                    if (articleDbId != -1) {
                                        FitnessDbManager.getInstance(EditArticleActivity.this).deleteArticle(articleDbId);
                                        EventBus.getDefault().post(new ArticleUpdateData(3));
                                    } else {
                                        EventBus.getDefault().post(new ArticleUpdateData(0));
                                    }
                                    finish();
                                } else if (event.type == 1) {
                                    ToastUtil.showToast(EditArticleActivity.this, "发布成功!");
                                    EventBus.getDefault().post(new ArticleUpdateData(1));
                                    finish();
                                } else if (event.type == 4) {
                                    ToastUtil.showToast(EditArticleActivity.this, "保存成功!");
                                    EventBus.getDefault().post(new ArticleUpdateData(2));
                                    finish();
                                } else if (event.type == 2) {
                                    ImageData image = (ImageData) event.data;
                                    richEditor.insertImage(image.getNetUrl(), image.getBytes());
                                }
                            }
                        }));
        addDisposable(
                ((EditArticleViewModel) viewModel).errorObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                            @Override
                            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                                // Errors tagged arg 3 replace the whole page with an error state:
                                // the network-error view for code -2, the generic one for any
                                // other code. The reload listener can retry from there. All other
                                // errors only show their data as a toast.
                                if (errorEvent.arg == 3) {
                                    if (errorEvent.code == -2) {
                                        mCommonView.showNetError();
                                    } else {
                                        mCommonView.showError();
                                    }
                                } else {
                                    ToastUtil.showToast(EditArticleActivity.this, errorEvent.data + "");
                                }
                            }
                        }));
        addDisposable(
                ((EditArticleViewModel) viewModel).loadingObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                            @Override
                            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                                // Loading events of type 3 drive the page-level CommonView, and
                                // only the start of loading is acted on here; showContent is
                                // called when a type 3 data event arrives. Any other type toggles
                                // the activity's own loading indicator.
                                if (loadingEvent.type == 3) {
                                    if (loadingEvent.loading) {
                                        mCommonView.showLoading();
                                    }
                                } else {
                                    setLoading(loadingEvent.loading);
                                }
                            }
                        }));
        // A server article is fetched only after all three subscriptions exist, so the result
        // cannot be emitted before a consumer is listening.
        if (articleId != null) {
            ((EditArticleViewModel) viewModel).fetchArticleForEdit(articleId);
        }
    }

    private void setListeners() {
        saveTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        textStyleView.setOnClickListener(this);
        insertImageView.setOnClickListener(this);
        postCoverTV.setOnClickListener(this);
        titleH1.setOnClickListener(this);
        titleH2.setOnClickListener(this);
        titleH3.setOnClickListener(this);
        // The current tags are handed to the label screen. Its result returns under REQUEST_LABEL
        // and replaces the whole tag list.
        lineBreakLayout.setLableClickListener(new LineBreakLayout.LableClickListener() {
            @Override
            public void onLableClick(List<String> list) {
                ArticleLableActivity.start(EditArticleActivity.this, (ArrayList<String>) list, REQUEST_LABEL);
            }
        });
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((EditArticleViewModel) viewModel).fetchArticleForEdit(articleId);
            }
        });
        // The combined height of the status bar and navigation bar is measured once and subtracted
        // from every layout pass below.
        final int systemBarHeight = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);
        final View rootView = findViewById(R.id.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Offset is the screen height the activity root does not fill, after the system
                // bars are removed. For example, a 2000 px root view, a 1200 px activity root and
                // 150 px of bars give 650 px. At density 3 that is more than 50 dp (150 px), so
                // the formatting bar appears.
                int offset = rootView.getRootView().getHeight() - rootView.getHeight() - systemBarHeight;
                if (offset > DensityUtils.dp2px(EditArticleActivity.this, 50)) { // more than 50dp hidden: the soft keyboard is probably shown
                    if (bottomView.getVisibility() != View.VISIBLE) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When the offset falls below the threshold, the heading picker titleView is
                    // hidden together with the bar.
                    bottomView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                }
            }
        });
        richEditor.setEditTextStyleListener(new RichEditor.TextSizeListener() {
            @Override
            public void onTextSizeChanged(float size) {
                // Maps the editor's current text size back to a style label, using ±1 sp bands
                // around 25, 20 and 15 sp. For example, at density 3 a size of 60 px (20 sp) falls
                // in the 57–63 px band and shows "标题2". A size outside every band leaves the label
                // unchanged.
                if (size <= DensityUtils.sp2px(EditArticleActivity.this, 26) && size >= DensityUtils.sp2px(EditArticleActivity.this, 24)) {
                    textStyleView.setText("标题1");
                } else if (size <= DensityUtils.sp2px(EditArticleActivity.this, 21) && size >= DensityUtils.sp2px(EditArticleActivity.this, 19)) {
                    textStyleView.setText("标题2");
                } else if (size <= DensityUtils.sp2px(EditArticleActivity.this, 16) && size >= DensityUtils.sp2px(EditArticleActivity.this, 14)) {
                    textStyleView.setText("正文");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insertImageView:
                showImageSourceDialog(MODE_INSERT);
                break;
            case R.id.postCoverTV:
                showImageSourceDialog(MODE_COVER);
                break;
            case R.id.sendTv:
                // Publish needs a non-empty title and markdown that is not all whitespace. Which
                // call runs depends on articleId: an existing server article sends its id and
                // articleVersion, and a new one sends neither.
                if (!NetworkUtils.isEmpty(titleEdit)) {
                    String content = MarkdownUtil.toMarkdown(richEditor.getContent());
                    if (content != null && !content.trim().equals("")) {
                        if (articleId != null) {
                            ((EditArticleViewModel) viewModel).publishArticleWithImage(articleId, coverPath, titleEdit.getText().toString(), lineBreakLayout.getLables(), content, articleVersion);
                        } else {
                            ((EditArticleViewModel) viewModel).publishArticle(coverPath, titleEdit.getText().toString(), lineBreakLayout.getLables(), content);
                        }
                    } else {
                        ToastUtil.showToast(this, "内容不能为空");
                    }
                } else {
                    ToastUtil.showToast(this, "标题不能为空");
                }
                break;
            case R.id.saveTv:
                // Saving checks only the title, so a draft may be stored with an empty body.
                // articleDbId (-1 for a new draft) goes to saveArticle together with the cover
                // path and tags.
                if (!NetworkUtils.isEmpty(titleEdit)) {
                    String content = MarkdownUtil.toMarkdown(richEditor.getContent());
                    ((EditArticleViewModel) viewModel).saveArticle(articleDbId, coverPath, titleEdit.getText().toString(), lineBreakLayout.getLables(), content);
                } else {
                    ToastUtil.showToast(this, "标题不能为空");
                }
                break;
            case R.id.textStyleView:
                // The style button only opens or closes the heading picker. The three heading
                // buttons below apply a style and close it again.
                titleView.setVisibility(titleView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.titleH1:
                richEditor.setTitleType(0);
                textStyleView.setText("标题1");
                titleView.setVisibility(View.GONE);
                break;
            case R.id.titleH2:
                richEditor.setTitleType(1);
                textStyleView.setText("标题2");
                titleView.setVisibility(View.GONE);
                break;
            case R.id.titleH3:
                // The body-text choice passes type 3 to the editor. The two heading buttons pass
                // types 0 and 1.
                richEditor.setTitleType(3);
                textStyleView.setText("正文");
                titleView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the y coordinate of every touch event that reaches this activity, before normal
        // dispatch.
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // A confirmation dialog appears only while saveTv is visible, so leaving a new article or
        // a draft asks first. Finishing from the dialog does not save anything.
        if (saveTv.getVisibility() == View.VISIBLE) {
            DialogHelper.showConfirmCancelDialog(this, "温馨提示", "您的心得还未保存，是否确定退出", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, "取消");
        } else {
            finish();
        }

    }

    /**
     * The chosen sheet item is matched by its text, not its position, so these strings must match
     * the list exactly. The mode is captured and passed on to the permission request.
     */
    private void showImageSourceDialog(final int mode) {
        List<CharSequence> list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册选择");
        actionSheet.setItems(
                new BottomPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(CharSequence item, int position) {
                        String btnStr = item.toString();
                        if (btnStr.equals("拍照")) {
                            requestCameraPermission(mode);
                        } else if (btnStr.equals("从相册选择")) {
                            requestGalleryPermission(mode);
                        }
                    }
                },
                list);
        actionSheet.show();

    }

    /**
     * Camera, read-storage and write-storage permissions are asked for one after another. Each
     * request starts only after the previous one is granted, and a denial at any step shows a
     * toast and ends the chain before openCamera runs.
     */
    public void requestCameraPermission(final int mode) {
        addDisposable(rxPermissions
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission aBoolean) {
                        if (aBoolean.granted) {
                            addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission aBoolean) {
                                    if (aBoolean.granted) {
                                        addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                            @Override
                                            public void accept(Permission aBoolean) {
                                                if (aBoolean.granted) {
                                                    openCamera(mode);
                                                } else {
                                                    ToastUtil.showToast(EditArticleActivity.this, "没有读写文件权限");
                                                }
                                            }
                                        }));
                                    } else {
                                        ToastUtil.showToast(EditArticleActivity.this, "没有读写文件权限");
                                    }
                                }
                            }));
                        } else {
                            ToastUtil.showToast(EditArticleActivity.this, "没有相机权限");
                        }
                    }
                }));


    }

    /**
     * Same chaining as the camera request, but with only read and write storage before
     * openGallery.
     */
    public void requestGalleryPermission(final int mode) {
        addDisposable(rxPermissions
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission aBoolean) {
                        if (aBoolean.granted) {
                            addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission aBoolean) {
                                    if (aBoolean.granted) {
                                        openGallery(mode);
                                    } else {
                                        ToastUtil.showToast(EditArticleActivity.this, "没有读写文件权限");
                                    }
                                }
                            }));
                        } else {
                            ToastUtil.showToast(EditArticleActivity.this, "没有读写文件权限");
                        }
                    }
                }));
    }

    /**
     * Stops early when external storage is not mounted, because the capture is written to the
     * external cache directory.
     */
    protected void openCamera(@IntRange(from = MODE_INSERT, to = MODE_COVER) int mode) {
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }
        // The timestamp prefix gives each capture its own file name, for example
        // "1700000000000capture.jpg".
        File photo = new File(getExternalCacheDir(), System.currentTimeMillis() + "capture.jpg");
        Uri picUri = null;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            picUri = FileProvider.getUriForFile(com.umeng.socialize.utils.ContextUtil.getContext(), "com.js.jstry", photo);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(photo);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        // Requests a limit of 5 × 1024 × 1024 = 5,242,880 bytes on the capture.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5L * 1024 * 1024);
        // The URI and path are stored only when a camera app can handle the intent. Otherwise the
        // result handlers would read stale or null values.
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraImageUri = picUri;
            cameraImagePath = photo.getPath();
            if (mode == MODE_INSERT) {
                startActivityForResult(intent, REQUEST_CAMERA_INSERT);
            } else if (mode == MODE_COVER) {
                startActivityForResult(intent, REQUEST_CAMERA_COVER);
            }
        } else {
            ToastUtil.showToast(this, "手机中未安装拍照应用.");
        }
    }

    /**
     * Picks from the shared image collection. The chosen URI comes back in the result intent's
     * data, which the gallery result cases read.
     */
    protected void openGallery(@IntRange(from = MODE_INSERT, to = MODE_COVER) int mode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (mode == MODE_INSERT) {
                startActivityForResult(intent, REQUEST_GALLERY_INSERT);
            } else if (mode == MODE_COVER) {
                startActivityForResult(intent, REQUEST_GALLERY_COVER);
            }
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    /**
     * Stops with a toast when there is no source URI or storage is not mounted. Otherwise it
     * launches the system crop action, which writes a JPEG to a new cache file.
     */
    public void cropImage(Uri uri, @IntRange(from = MODE_INSERT, to = MODE_COVER) int mode) {
        if (uri == null) {
            ToastUtil.showToast(this, "获取图片失败！");
            return;
        }
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }
        // The timestamp gives each crop request its own output file.
        File croper = new File(getExternalCacheDir(), System.currentTimeMillis() + "zoom.jpg");
        if (croper != null && croper.exists()) {
            croper.deleteOnExit();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // Body images are cropped square at 300×300. Covers use a 16:9 ratio at the screen's pixel
        // width.
        if (mode == MODE_INSERT) {
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else if (mode == MODE_COVER) {
            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 9);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Integer division happens before the multiply. For example, width 1080 gives 1080 /
            // 16 = 67, then 67 × 9 = 603, not 607.
            int height = width / 16 * 9;
            Logger.info("TAG", "width = " + width + ", height = " + height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }

        // The crop result is read from the EXTRA_OUTPUT file instead of being returned in the
        // intent, which is why the output path is kept.
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + croper.getPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The crop output path is kept here. The REQUEST_CROP_COVER result moves it into
        // coverPath and coverUrl, and publish and save send coverPath.
        cropCoverPath = croper.getPath();
        if (mode == MODE_INSERT) {
            startActivityForResult(intent, REQUEST_CROP_INSERT);
        } else if (mode == MODE_COVER) {
            startActivityForResult(intent, REQUEST_CROP_COVER);
        }
    }

    /**
     * Cancelled or failed results are ignored. Every case below acts only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Storage permissions are confirmed again before the captured file is touched. A
                // body photo is then uploaded straight from its URI and path, while a cover photo
                // first goes through cropImage.
                case REQUEST_CAMERA_INSERT:
                case REQUEST_CAMERA_COVER:
                    addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission aBoolean) {
                            if (aBoolean.granted) {
                                addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission aBoolean) {
                                        if (aBoolean.granted) {
                                            if (cameraImageUri != null) {
                                                if (requestCode == REQUEST_CAMERA_INSERT) {
                                                    ((EditArticleViewModel) viewModel).uploadImage(cameraImageUri, cameraImagePath);
                                                } else if (requestCode == REQUEST_CAMERA_COVER) {
                                                    cropImage(cameraImageUri, MODE_COVER);
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast(EditArticleActivity.this, "沒有读写文件权限");
                                        }
                                    }
                                }));
                            } else {
                                ToastUtil.showToast(EditArticleActivity.this, "沒有读写文件权限");
                            }
                        }
                    }));

                    break;
                // The gallery result's data URI follows the same split: it is uploaded for the
                // body (with no local path), or cropped for the cover.
                case REQUEST_GALLERY_INSERT:
                case REQUEST_GALLERY_COVER:
                    addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission aBoolean) {
                            if (aBoolean.granted) {
                                addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission aBoolean) {
                                        if (aBoolean.granted) {
                                            if (requestCode == REQUEST_GALLERY_INSERT) {
                                                ((EditArticleViewModel) viewModel).uploadImage(data.getData(), null);
                                            } else if (requestCode == REQUEST_GALLERY_COVER) {
                                                cropImage(data.getData(), MODE_COVER);
                                            }
                                        } else {
                                            ToastUtil.showToast(EditArticleActivity.this, "没有读写文件权限");
                                        }
                                    }
                                }));
                            } else {
                                ToastUtil.showToast(EditArticleActivity.this, "没有读写文件权限");
                            }
                        }
                    }));

                    break;
                // A finished body-image crop needs no action here.
                case REQUEST_CROP_INSERT:
                    break;
                // The cover crop result promotes the pending crop file to the cover. It is shown
                // at once and the button text changes to "重新上传".
                case REQUEST_CROP_COVER:
                    if (cropCoverPath != null) {
                        coverPath = cropCoverPath;
                        coverUrl = "file://" + coverPath;
                        Glide.with(EditArticleActivity.this).load(coverUrl).into(coverImageView);
                        postCoverTV.setText("重新上传");
                    }
                    break;
                // The label screen returns the full edited tag list under "LABLE_TAGS", which
                // replaces the current labels.
                case REQUEST_LABEL:
                    ArrayList<String> tags = data.getStringArrayListExtra("LABLE_TAGS");
                    lineBreakLayout.setLables(tags, false);
                    break;
            }

        }

    }

    /**
     * Opens a blank editor with no server or draft id.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the editor on a server article, which initArticleData leaves waiting and
     * subscribePresenter fetches by id.
     */
    public static void startWithArticleId(Context context, String id) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, id);
        context.startActivity(intent);
    }

    /**
     * Opens the editor on a local draft, which initArticleData loads from the database.
     */
    public static void startWithDbId(Context context, Long dbId) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_DB_ID, dbId);
        context.startActivity(intent);
    }
}
