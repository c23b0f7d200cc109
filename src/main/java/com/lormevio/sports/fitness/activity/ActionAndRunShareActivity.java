/*
 * Builds a share card either for one training moment or for a distance workout, and lets the user
 * save or share it as an image. initData fills the card. If an EXTRA_MOMENT extra is present,
 * bindMomentView runs. Otherwise the separate distance extras are read and bindDistanceView runs.
 * Both paths then set the avatar, the name and today's date. The share button asks for storage
 * write permission; once it is granted, saveShareBitmap either shows a ShareImageDialog with the
 * cached bitmap or first draws the share area into a bitmap, caches it in shareBitmap and calls
 * itself again. Subscriptions live in disposables until onDestroy.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.BlurTransformation;
import com.lormevio.sports.fitness.device.CornerTransformation;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionAndRunShareActivity extends AbsMVVMBaseActivity implements View.OnClickListener{

    /**
     * Key for the single-moment start; if it is present, initContent ignores every other extra
     * below.
     */
    public static final String EXTRA_MOMENT = "MomentModel.Tag";

    /**
     * Keys for the distance-workout start, read only when EXTRA_MOMENT is absent.
     */
    public static final String EXTRA_HAS_IMAGE = "hasImage_Tag";
    public static final String EXTRA_MAP_BYTES = "mapBytes_Tag";
    public static final String EXTRA_MOMENT_MODEL = "momentModel_Tag";
    public static final String EXTRA_DISTANCE_STR = "distanceStr_Tag";
    public static final String EXTRA_KM_TIME_STR = "kmTimeStr_Tag";
    public static final String EXTRA_DURATION_STR = "durationStr_Tag";
    public static final String EXTRA_CALORIES_STR = "caloriesStr_Tag";

    @BindView(R.id.mGSImageView) ImageView mGSImageView;
    /**
     * Root of the area drawn into the share image; its width and height at draw time set the
     * bitmap size.
     */
    @BindView(R.id.mShareView) View shareBitmapView;
    @BindView(R.id.headViewGroup) RelativeLayout headViewGroup;
    @BindView(R.id.mImageView) ImageView mImageView;
    @BindView(R.id.subTitleTv) TextView subTitleTv;

    @BindView(R.id.aIconImageView) ImageView aIconImageView;
    @BindView(R.id.aunitTv) TextView aunitTv;
    @BindView(R.id.acontentTv) TextView acontentTv;

    @BindView(R.id.bIconImageView) ImageView bIconImageView;
    @BindView(R.id.bunitTv) TextView bunitTv;
    @BindView(R.id.bcontentTv) TextView bcontentTv;

    @BindView(R.id.cIconImageView) ImageView cIconImageView;
    @BindView(R.id.cunitTv) TextView cunitTv;
    @BindView(R.id.ccontentTv) TextView ccontentTv;

    @BindView(R.id.avatarImageView) ImageView avatarImageView;
    @BindView(R.id.nameTv) TextView nameTv;
    @BindView(R.id.timeTv) TextView timeTv;

    @BindView(R.id.shareBt) View shareBt;
    @BindView(R.id.closeBt) View closeBt;
    /**
     * Filled from EXTRA_MOMENT, or from EXTRA_MOMENT_MODEL on the distance path; both paths read
     * avatar and name from it.
     */
    public MomentModel moment = null;
    /**
     * Picks the card image source: the moment's image URL when true, otherwise mapBytes.
     */
    private boolean hasImage = false;
    private byte[] mapBytes;
    private String distanceStr;
    private String kmTimeStr;
    private String durationStr;
    private String caloriesStr;
    private CompositeDisposable disposables = new CompositeDisposable();
    private RxPermissions permissions ;
    private CornerTransformation cornerTransform = null;
    /**
     * Cached rendering of shareBitmapView; null until the first render succeeds, after which share
     * taps reuse it without redrawing.
     */
    private Bitmap shareBitmap;

    @Override
    protected BasePresenter createViewModel() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_and_run_share_main_layout;
    }

    @Override
    protected void initData() {
        // Content is bound first, then the share and close buttons get their listener.
        initContent();
        bindClickListeners();
    }

    private void initContent() {
        //5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content draw under the status bar and makes the bar transparent;
            // setStatusBarColor exists only from API 21, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Built once here because both bind methods use it; it rounds only the top corners, by 5
        // dp.
        cornerTransform = new CornerTransformation(this, DensityUtils.dp2px(this,5.0F), CornerTransformation.CornerType.TOP);
        // A moment passed under EXTRA_MOMENT wins; the distance extras are read only when this is
        // null.
        moment = getIntent().getParcelableExtra(EXTRA_MOMENT);
        if(moment != null){
            bindMomentView();
        }else{
            hasImage = getIntent().getBooleanExtra(EXTRA_HAS_IMAGE,false);
            mapBytes = getIntent().getByteArrayExtra(EXTRA_MAP_BYTES);
            moment = getIntent().getParcelableExtra(EXTRA_MOMENT_MODEL);
            distanceStr = getIntent().getStringExtra(EXTRA_DISTANCE_STR);
            kmTimeStr = getIntent().getStringExtra(EXTRA_KM_TIME_STR);
            durationStr = getIntent().getStringExtra(EXTRA_DURATION_STR);
            caloriesStr = getIntent().getStringExtra(EXTRA_CALORIES_STR);
            bindDistanceView();
        }
        // Runs on both paths, so moment must be non-null by this point.
        Glide.with(this).load(moment.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarImageView);
        nameTv.setText(""+moment.getName());
        timeTv.setTypeface(DensityUtils.getNumberTypeface(this));
        // Shows the current day, not the moment's own time, as month.day; for example, the 7th of
        // March gives "03.07".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM'.'dd");
        timeTv.setText(""+simpleDateFormat.format(new Date()));
    }

    private void bindMomentView() {
        // The same image is loaded twice: top-rounded into the header here, and blurred into the
        // background at the end of this method.
        Glide.with(this).load(moment.getImg()).asBitmap().placeholder(R.drawable.share_default_icon)
                .transform(new Transformation[]{cornerTransform}).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                int btWidth = ScreenUtils.getBitmapWidth(bitmap,ActionAndRunShareActivity.this);
                int screenWidth = ScreenUtils.getScreenWidth(ActionAndRunShareActivity.this);
                int baseWidth = DensityUtils.dp2px(ActionAndRunShareActivity.this,315.0F);
                // Scales the header height from the bitmap width. Multiplying before dividing
                // keeps integer precision. For example, at 3x density baseWidth is 945 px; with
                // btWidth 720 on a 1080 px screen, 720*945/1080 = 630, which is below 945, so the
                // header shrinks to 630 px. When btWidth is at least screenWidth, the layout
                // height is left as is.
                int bitmapHeight = btWidth * (baseWidth) /screenWidth;
                if(bitmapHeight < baseWidth){
                    // The cast requires headViewGroup's parent to be a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)headViewGroup.getLayoutParams();
                    params.height = bitmapHeight;
                    headViewGroup.setLayoutParams(params);
                }
                 mImageView.setImageBitmap(bitmap);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the header image opens it full-size.
                        ImageActivity.start(ActionAndRunShareActivity.this, moment.getImg());
                    }
                });
            }
        });
        aIconImageView.setImageResource(R.drawable.share_time_icon);
        bIconImageView.setImageResource(R.drawable.share_calorie_icon);
        cIconImageView.setImageResource(R.drawable.share_count_icon);
        // Unit labels: minutes of training, total kilocalories and number of sessions.
        aunitTv.setText("时间/分钟");
        bunitTv.setText("累计耗能/大卡");
        cunitTv.setText("训练次数/次");

        // The total duration is cast to int and converted with DateUtil.toMinutes; the
        // empty-string concatenation turns each number into text.
        acontentTv.setText(""+ DateUtil.toMinutes((int) moment.getTotalDuration()));
        bcontentTv.setText(""+moment.getTotalCalorie());
        ccontentTv.setText(""+moment.getTotalTimes());
        subTitleTv.setVisibility(View.VISIBLE);
        subTitleTv.setText(""+moment.getTitle());

        acontentTv.setTypeface(DensityUtils.getNumberTypeface(this));
        bcontentTv.setTypeface(DensityUtils.getNumberTypeface(this));
        ccontentTv.setTypeface(DensityUtils.getNumberTypeface(this));
        // Background layer: the same image blurred with radius 10.
        Glide.with(this).load(moment.getImg()).asBitmap().placeholder(R.drawable.share_default_icon).transform(new BitmapTransformation[]{new BlurTransformation.Builder(this)
                .setRadius(10.0F).build()}).into(mGSImageView);
    }

    private void bindDistanceView() {
        // The image URL is used when hasImage is set; otherwise the map snapshot bytes are
        // decoded.
        Glide.with(this)
            .load(hasImage ? moment.getImg():mapBytes)
            .asBitmap()
            .placeholder(R.drawable.share_default_icon)
            .transform(new Transformation[]{cornerTransform})
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    int btWidth = ScreenUtils.getBitmapWidth(bitmap,ActionAndRunShareActivity.this);
                    int screenWidth = ScreenUtils.getScreenWidth(ActionAndRunShareActivity.this);
                    int baseWidth = DensityUtils.dp2px(ActionAndRunShareActivity.this,315.0F);
                    int bitmapHeight = btWidth * (baseWidth) /screenWidth;
                    if(bitmapHeight < baseWidth){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)headViewGroup.getLayoutParams();
                        params.height = bitmapHeight;
                        headViewGroup.setLayoutParams(params);
                    }
                    mImageView.setImageBitmap(bitmap);
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The viewer opens only when the moment has an image URL.
                            if(moment.getImg() != null){
                                ImageActivity.start(ActionAndRunShareActivity.this, moment.getImg());
                            }
                        }
                    });
                }
            });
        Glide.with(this).load(hasImage ? moment.getImg():mapBytes).asBitmap().placeholder(R.drawable.share_default_icon).transform(new BitmapTransformation[]{new BlurTransformation.Builder(this)
                .setRadius(10.0F).build()}).into(mGSImageView);
        aIconImageView.setImageResource(R.drawable.share_distance_icon);
        bIconImageView.setImageResource(R.drawable.share_time_icon);
        cIconImageView.setImageResource(R.drawable.share_calorie_icon);

        // Distance labels: kilometres, duration and kilocalories. The subtitle is hidden on this
        // path.
        aunitTv.setText("公里");
        bunitTv.setText("时长");
        cunitTv.setText("大卡");

        // The caller's strings are shown as given; nothing is formatted here.
        acontentTv.setText(""+distanceStr);
        bcontentTv.setText(""+durationStr);
        ccontentTv.setText(""+caloriesStr);
        subTitleTv.setVisibility(View.GONE);

        acontentTv.setTypeface(DensityUtils.getNumberTypeface(this));
        bcontentTv.setTypeface(DensityUtils.getNumberTypeface(this));
        ccontentTv.setTypeface(DensityUtils.getNumberTypeface(this));
    }

    private void bindClickListeners() {
        shareBt.setOnClickListener(this);
        closeBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.shareBt:
                requestStoragePermission();
                break;
            case R.id.closeBt:
                // Close goes to the home screen rather than just popping this one, the same as
                // back.
                HomeActivity.startFromSelectDomain(this);
                finish();
                break;
        }
    }

    private void requestStoragePermission() {
        //申请权限
        if(permissions == null){
            permissions = new RxPermissions(this);
        }
        // Each request is added to disposables so it is disposed when the activity is destroyed.
        disposables.add(permissions.requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // requestEach emits one Permission per requested name, so this runs once
                        // per tap.
                        if (permission.granted) {
                            // 用户已经同意该权限
                            saveShareBitmap();
                        } else {

                            // The toast says there is no file read/write permission.
                            ToastUtil.showToast(ActionAndRunShareActivity.this,"没有文件读写权限");
                        }
                    }
                }));
    }

    /**
     * Works in two passes: the first call renders and caches the bitmap, then calls itself again,
     * and that call shows the dialog.
     */
    private void saveShareBitmap() {
        if(null != shareBitmap){
            new com.lormevio.sports.fitness.widget.ShareImageDialog(this,shareBitmap,moment).show();
        }else{
            // The loading indicator stays on until the render either succeeds or fails.
            setLoading(true);
            // 在主线程把分享区域绘制成图片，完成后再次进入本方法展示
            disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<Bitmap> emitter) throws Exception {
                    // Must run on the main thread because it reads the view's size and draws the
                    // view; subscribeOn(mainThread) ensures this. A zero width or height makes
                    // createBitmap throw, and that error reaches the error consumer below.
                    Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCavas = new Canvas(bitmap);
                    // A white fill comes first so that transparent parts of the view come out
                    // white in the image.
                    mCavas.drawColor(getResources().getColor(R.color.white_color));
                    shareBitmapView.draw(mCavas);
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            },BackpressureStrategy.ERROR).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    // The cache is set before the recursive call so that call takes the dialog
                    // branch instead of rendering again.
                    shareBitmap = bitmap;
                    saveShareBitmap();
                    setLoading(false);

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // A failed render only clears loading; shareBitmap stays null, so the next tap
                    // tries again.
                    setLoading(false);
                }
            }));
        }
    }



    @Override
    protected String getPageName() {
        return "动态分享页";
    }


    @Override
    public void onBackPressed() {
        // Back also returns to the home screen and finishes this one.
        HomeActivity.startFromSelectDomain(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending permission and render subscriptions so their callbacks cannot run
        // against destroyed views.
        disposables.clear();
        UMShareAPI.get(ActionAndRunShareActivity.this).release();
    }

    /**
     * Entry point for a single moment; the card shows duration, calories and session count.
     */
    public static void start(Context context, MomentModel moment) {
        Intent intent = new Intent(context,ActionAndRunShareActivity.class);
        intent.putExtra(EXTRA_MOMENT,moment);
        context.startActivity(intent);
    }

    /**
     * Entry point for a distance workout; moment is still needed for the avatar, the name and the
     * image URL.
     */
    public static void start(Context context, boolean hasImage, byte[] mapBytes, MomentModel moment,
    String distanceStr, String kmTimeStr, String durationStr, String caloriesStr) {
        Intent intent = new Intent(context,ActionAndRunShareActivity.class);
        intent.putExtra(EXTRA_HAS_IMAGE,hasImage);
        intent.putExtra(EXTRA_MAP_BYTES,mapBytes);
        intent.putExtra(EXTRA_MOMENT_MODEL,moment);
        intent.putExtra(EXTRA_DISTANCE_STR,distanceStr);
        intent.putExtra(EXTRA_KM_TIME_STR,kmTimeStr);
        intent.putExtra(EXTRA_DURATION_STR,durationStr);
        intent.putExtra(EXTRA_CALORIES_STR,caloriesStr);

        context.startActivity(intent);
    }
}
