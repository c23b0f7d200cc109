/*
 * Feedback page where the user writes a text suggestion, attaches images picked from the gallery
 * and sends both through the view model. Images are added after storage permissions are granted
 * and a picker result returns; they are compressed on an io thread and shown in a four-column
 * grid. Tapping an image opens a preview, and the list that comes back replaces the grid's items.
 * The view model's data, error and loading streams are observed on the main thread: a success
 * shows a dialog that closes the page when dismissed, and error arg 0 becomes a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.SuggestPictureAdapter;
import com.pelrorex.tryfits.common.widget.CommonDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ProductSuggestViewModel;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ProductSuggestActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.product_suggest_commit)
    Button mSuggestCommit;

    @BindView(R.id.product_suggest_content)
    EditText mSuggestContent;

    @BindView(R.id.product_suggest_count)
    TextView mSuggestLengthCount;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;

    private SuggestPictureAdapter imageAdapter;

    private RxPermissions rxPermissions;

    private final String className = getClass().getSimpleName();

    /**
     * Bottom gap between grid rows in dp, converted to pixels when the decoration is added.
     */
    private static final int ITEM_SPACING_DP = 5;

    /**
     * Request codes that route onActivityResult, one for picking an image from the gallery and one
     * for returning from the preview screen.
     */
    public static final int REQUEST_PICK_IMAGE = 1;

    private static final int REQUEST_PREVIEW_IMAGES = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_suggest_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return createSuggestViewModel();
    }

    protected ProductSuggestViewModel createSuggestViewModel() {
        return new ProductSuggestViewModel(this);
    }

    /**
     * Views and their listeners are set up first, then the view model and its streams; the submit
     * button reaches the view model only on a click, after both have run.
     */
    @Override
    protected void initData() {
        initViews();
        bindViewModelStreams();
    }

    /**
     * 绑定viewmodel驱动流
     */
    private void bindViewModelStreams() {
        //数据创建
        viewModel = createSuggestViewModel();
        //绑定数据驱动流
        this.addDisposable(((ProductSuggestViewModel) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        // Type 0 means the suggestion was accepted; the dialog's OK button has no
                        // listener of its own, and any dismissal, by the button or otherwise,
                        // finishes the activity.
                        if (dataEvent.type == 0) {
                            CommonDialog dialog = new CommonDialog.CommonDialogBuilder(ProductSuggestActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("反馈成功")
                                    .setPositiveButton("确定", null)
                                    .create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                }));
        this.addDisposable(((ProductSuggestViewModel) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        // Only arg 0 errors are shown, as a toast of the event data; other error
                        // args are dropped.
                        if (errorEvent.arg == 0) {
                            ToastUtil.showToast(ProductSuggestActivity.this, "" + errorEvent.data);
                        }
                    }
                }));
        this.addDisposable(((ProductSuggestViewModel) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        if (loadingEvent.type == 0) {
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));
    }

    private void initViews(){
        setToolbarTitle("意见反馈");
        mSuggestCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSuggestion();
            }
        });

        mSuggestContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 200, so 12 characters give 12/200; the
                // button is only ever made clickable here, once text is present, and clearing the
                // text does not make it unclickable again.
                mSuggestLengthCount.setText(s.length() + "/" + 200);
                if (mSuggestCommit != null && s.length() > 0 && !mSuggestCommit.isClickable()) {
                    mSuggestCommit.setClickable(true);
                }
            }
        });

        // Four images per row, with only a bottom gap added by SpaceItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this,ITEM_SPACING_DP)));
        imageAdapter = new SuggestPictureAdapter(this);
        imageAdapter.setOnPictureActionListener(new SuggestPictureAdapter.OnPictureActionListener() {
            @Override
            public void onPictureClick(boolean isAddBtn, int position) {
                // The add tile starts the permission and picker flow; any other tile opens the
                // preview at its position with the current items, and the result comes back under
                // REQUEST_PREVIEW_IMAGES.
                if(isAddBtn){
                    requestStoragePermission();
                }else{
                    Intent preview = ImagePreviewActivity.createLocalIntent(ProductSuggestActivity.this, position, imageAdapter.getItems());
                    startActivityForResult(preview, REQUEST_PREVIEW_IMAGES);
                }
            }
        });
        mRecyclerview.setAdapter(imageAdapter);
    }

    private void submitSuggestion(){
        Editable editable = mSuggestContent.getText();
        String content = null;
        // Whitespace-only text trims to an empty string, which does not count as content below.
        if(editable != null && editable.length() > 0){
            content = editable.toString().trim();
        }
        ArrayList<CreateImageItemUtils.ImageItem> data = imageAdapter.getItems();
        // Sends when there is non-empty trimmed text or at least one image, and content is null
        // when the field is empty. For example, three spaces and no images send nothing and show
        // no message.
        if(!TextUtils.isEmpty(content) || data.size() > 0){
            ((ProductSuggestViewModel) viewModel).submitSuggestion(content, data);
        }
    }

    private void requestStoragePermission(){
        // Created on first use and reused for later requests.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Write permission is requested first and read permission only after write is granted; a
        // denied write shows a toast, while a denied read ends without a message and without
        // opening the picker.
        addDisposable(rxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            addDisposable(rxPermissions.requestEach("android.permission.READ_EXTERNAL_STORAGE")
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) {
                                            if (permission.granted) {
                                                pickImageFromGallery();
                                            }
                                        }
                                    }));
                        } else {
                            ToastUtil.showToast(ProductSuggestActivity.this, "未能获取读写文件权限");
                        }
                    }
                }));
    }

    protected void pickImageFromGallery(){
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        // Checks that some app can handle the pick intent before starting it, and shows a toast
        // instead when none can.
        if (pickIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        } else {
            ToastUtil.showToast(ProductSuggestActivity.this, "手机中未安装相册应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A picked image needs a data URI to be loaded,
        // and a preview result replaces the grid's whole list with the IMAGE_LIST extra when data
        // is present.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null && data.getData() != null) {
                    loadSelectedImage(data);
                } else {
                    ToastUtil.showToast(ProductSuggestActivity.this, "获取图片失败");
                }
            }else if(requestCode == REQUEST_PREVIEW_IMAGES){
                if(data != null){
                    ArrayList<CreateImageItemUtils.ImageItem> itemList = data.getParcelableArrayListExtra("IMAGE_LIST");
                    imageAdapter.setItems(itemList);
                }
            }
        }
    }

    /**
     * Compresses the picked image on the io scheduler and delivers it on the main thread: a
     * non-null item is emitted once and the stream completes, a null item becomes an error whose
     * message is shown as a toast, and an item with an empty path is rejected with its own toast.
     */
    private void loadSelectedImage(final Intent intent) {
        //读取选择图片，压缩图片耗时限定在子线程
        addDisposable(Flowable.create(new FlowableOnSubscribe<CreateImageItemUtils.ImageItem>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<CreateImageItemUtils.ImageItem> emitter) throws Exception {
                        //压缩图片并生成imageItem
                        CreateImageItemUtils.ImageItem imageItem = new CreateImageItemUtils(ProductSuggestActivity.this).createImageItem(intent);
                        if (imageItem != null) {
                            emitter.onNext(imageItem);
                            emitter.onComplete();
                        } else {
                            Throwable throwable = new Throwable("读取图片失败");
                            emitter.onError(throwable);
                        }
                    }
                }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreateImageItemUtils.ImageItem>() {
                    @Override
                    public void accept(CreateImageItemUtils.ImageItem imageItem) {
                        //图片压缩成功
                        if (imageItem != null && !TextUtils.isEmpty(imageItem.getPath())) {
                            imageAdapter.addItem(imageItem);
                        } else {
                            ToastUtil.showToast(ProductSuggestActivity.this, "读取压缩图片失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Appending the empty string turns a null message into the text null
                        // instead of passing null to the toast.
                        ToastUtil.showToast(ProductSuggestActivity.this, throwable.getMessage() + "");
                    }
                }));
    }

    @Override
    protected String getPageName() {
        return "意见反馈";
    }

    /**
     * Gives every item the same bottom offset and leaves the other sides as RecyclerView supplies
     * them.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        //item底部间距
        private int spacing = 0;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    /**
     * Opens this page with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProductSuggestActivity.class));
    }
}
