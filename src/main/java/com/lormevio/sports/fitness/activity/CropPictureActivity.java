/*
 * Lets the user crop a picture, taken with the camera or picked from the gallery, to a 1:1, 3:4 or
 * 16:9 window as wide as the screen. selectRatio computes container and mask heights from the
 * display size. The top, space and bottom masks frame the PhotoView, and choosing another ratio
 * animates those heights. On submit, the region the PhotoView reports is cut from its drawable on
 * an IO thread, saved as a JPEG in the app cache and handed to AddStikerActivity. This screen
 * finishes with RESULT_OK only when a StikerAddSuccess event arrives; cancel and back finish with
 * RESULT_CANCELED.
 */
package com.lormevio.sports.fitness.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.photoview.PhotoView;
import com.pelrorex.tryfits.common.data.commonDatas.CropResultData;
import com.pelrorex.tryfits.common.data.eventData.StikerAddSuccess;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 照片编辑界面
 */
public class CropPictureActivity extends AbsMVVMBaseActivity {
    private final static String TAG = "CropPictureActivity";
    @BindView(R.id.touchcontrol)
    PhotoView touchcontrol;
    @BindView(R.id.indication_container)
    LinearLayout indicationContainer;
    @BindView(R.id.crop_container)
    FrameLayout cropContainer;
    @BindView(R.id.bottom_mask)
    View bottomMask;
    @BindView(R.id.crop_layout)
    LinearLayout cropLayout;
    @BindView(R.id.space_mask)
    View spaceMask;
    @BindView(R.id.top_mask)
    View topMask;
    @BindView(R.id.submit_container)
    RelativeLayout submitContainer;
    String imageUrl;
    @BindView(R.id.crop_cancle)
    TextView cropCancle;
    @BindView(R.id.crop_submit)
    ImageView cropSubmit;
    @BindView(R.id.one_more_than_one)
    TextView oneMoreThanOne;
    @BindView(R.id.three_more_than_four)
    TextView threeMoreThanFour;
    @BindView(R.id.sixteen_more_than_nine)
    TextView sixteenMoreThanNine;
    /**
     * Full physical display size, filled in onCreate; selectRatio bases every window and mask size
     * on it.
     */
    private DisplayMetrics displayMetrics;
    /**
     * True while a mask animation runs; onClick ignores every button until the final animation
     * frame clears it.
     */
    private boolean animating = false;
    private boolean fromCamera = false;
    /**
     * Ratio index sent to AddStikerActivity and used for the result height. It holds the last
     * ratio chosen with a button, and 0 after the start-up call.
     */
    private int cropRatio = 0;
    // 以一比一为中心 ，0 表1：1，1 表 3：4，2 表 16:9
    private Disposable cropDisposable;
    /**
     * Kept so onDestroy can cancel a running animation.
     */
    private ValueAnimator maskAnimator;

    @Override
    protected BasePresenter createViewModel() {
        // No presenter; all work here is done by the activity itself.
        return null;
    }

    @Override
    protected String getPageName() {
        return "图片裁剪页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_picture_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen();
        displayMetrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, matching the fullscreen layout flags set just
        // before. The metrics are filled before super.onCreate is called.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        super.onCreate(savedInstanceState);
    }

    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }


    @Override
    protected void initData() {
        setupCropView();
    }

    private void setupCropView() {
        selectRatio(1, true);// 启动默认，以 3 ：4 为中心，放大
        if (fromCamera) {
            cropCancle.setText("重新拍照");// 以拍照的为准
        } else {
            cropCancle.setText("重新选择");// 以相册的为准
        }
        // Rotation reported for the file, applied to the bitmap in the Glide transform below.
        final int degrees = FileUtils.getImageRotationDegrees(imageUrl);


        Glide.with(this).load(imageUrl).transform(new BitmapTransformation(CropPictureActivity.this) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                // Rotates the decoded bitmap by degrees; createBitmap with a matrix returns a new
                // bitmap sized to the rotated bounds.
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                toTransform = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
                return toTransform;
            }

            @Override
            public String getId() {
                // The id combines rotation and path, so Glide keeps separate cached results per
                // image and per rotation.
                return "rotate" + degrees + imageUrl;
            }
        }).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                Logger.info(TAG, "图片真实高度：" + resource.getIntrinsicHeight());
                Logger.info(TAG, "图片真实宽度：" + resource.getIntrinsicWidth());
                // CENTER_CROP makes the rotated image fill the crop window.
                touchcontrol.setScaleType(ImageView.ScaleType.CENTER_CROP);
                touchcontrol.setImageDrawable(resource);
            }
        });
    }


    @Override
    protected void handleIntent(Intent intent) {
        // Keys match those written by createIntent; fromCamera only changes the cancel button's
        // text.
        imageUrl = intent.getStringExtra("url");
        fromCamera = intent.getBooleanExtra("isFromCamera", false);
    }

    @OnClick({R.id.one_more_than_one, R.id.three_more_than_four, R.id.sixteen_more_than_nine, R.id.crop_cancle, R.id.crop_submit})
    public void onClick(View v) {
        // Taps during a mask animation are dropped, so a new ratio cannot start from half-changed
        // heights.
        if (animating) {
            return;
        }
        switch (v.getId()) {
            case R.id.one_more_than_one:
                selectRatio(0, false);
                break;
            case R.id.three_more_than_four:
                selectRatio(1, false);
                break;
            case R.id.sixteen_more_than_nine:
                selectRatio(2, false);
                break;
            case R.id.crop_cancle:
                finishWithResult(null);// 重拍或重选其实就是返回啊， 就  call finish 就好啦
                break;
            case R.id.crop_submit:
                // The four values are used as left, top, right and bottom of the region cut out in
                // saveCroppedImage; null does nothing.
                int[] coordinate = touchcontrol.getCropViewCoordinate();
                if (coordinate != null) { // 进行裁剪的图片尺寸；相对于原图的范围

                    Logger.info(TAG, "坐标 ：" + Arrays.toString(coordinate));
                    // Set true while saving; onResume and the error handler set it back to false.
                    touchcontrol.setIsFinishLoad(true);
                    saveCroppedImage(coordinate);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system drops the hide-navigation and fullscreen flags when the user touches the
        // bars, so they are set again on each resume.
        setFullScreen();
        if (touchcontrol != null) {
            touchcontrol.setIsFinishLoad(false);
        }
    }

    /**
     * Sets cropRatio and lays out the crop window for ratio 0, 1 or 2. With isAnim true it sizes
     * the three containers at once. Otherwise it animates the masks within the current crop
     * container and updates the ratio buttons.
     */
    private void selectRatio(int ratio, boolean isAnim) {
        final float width = displayMetrics.widthPixels;
        float height = displayMetrics.heightPixels;
        float cropH = 0;
        float bottomShares = 1;
        float topShares = 1;
        if (ratio == 0) {
            cropH = width;
            bottomShares = 1;
            topShares = 1;
            cropRatio = 0;
        } else if (ratio == 1) {
            // For 3:4 the window is 4/3 of the width tall, and the leftover is split 3 parts above
            // to 5 below. E.g. 1080x2160 gives cropH 1440, spaceH (2160-1440)/8 = 90, top 270 and
            // bottom 450.
            cropH = width / 3 * 4;
            bottomShares = 5;
            topShares = 3;
            cropRatio = 1;
        } else if (ratio == 2) {
            // For 16:9 the window is 9/16 of the width, e.g. 607.5 for 1080, truncated to 607 for
            // space.
            cropH = width / 16 * 9;
            bottomShares = 1;
            topShares = 1;
            cropRatio = 2;
        }

        // The leftover height is split into topShares + bottomShares shares: top gets topShares
        // shares and bottom gets bottomShares shares. With 1:1 on 1080x2160 both get 540.
        float spaceH = (height - cropH) / (bottomShares + topShares);
        final int top = (int) (spaceH * topShares);
        final int space = (int) cropH;
        final int bottom = (int) (spaceH * bottomShares);
        final int cropWidth = (int) width;
        if (isAnim) {

            cropRatio = 0; // 先还原成一比一的，再进行放大操作、每次都会放大到那个最大的，进入操作界面时，也是以最大的呈现
            applyLayoutSizes(top, space, bottom, cropWidth);

            // The start-up container is as tall as the 3:4 window, but the masks leave a square
            // window centred in it. E.g. width 1080 gives (1440-1080)/2 = 180 above and below a
            // 1080 window.
            final int maskHeight = (int) ((cropH - width) / 2);
            applyMaskLayout(maskHeight, cropWidth, maskHeight);

        } else {
            // 以动画过渡到新的遮罩高度
            final int maskHeight = (int) ((cropContainer.getHeight() - cropH) / 2);
            // Start heights come from the masks currently on screen, so the animation continues
            // from what is shown. maskHeight centers the new window, e.g. (1440-607.5)/2 gives 416.
            int initTop = topMask.getHeight();
            int initSpace = spaceMask.getHeight();
            int initBottom = bottomMask.getHeight();
            animateMasks(maskHeight, initTop, space, initSpace, maskHeight, initBottom);
        }
        if (!isAnim) {
            // The chosen ratio's button is disabled and the other two enabled; the start-up call
            // leaves them unchanged.
            oneMoreThanOne.setEnabled(ratio != 0);
            threeMoreThanFour.setEnabled(ratio != 1);
            sixteenMoreThanNine.setEnabled(ratio != 2);
        }

    }

    private void saveCroppedImage(final int[] coordinate) {
        // Shows loading, crops on an IO thread and delivers the result on the main thread; the
        // subscription is kept so onDestroy can dispose it.
        setLoading(true);
        cropDisposable = Flowable.create(new FlowableOnSubscribe<CropResultData>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<CropResultData> e) throws Exception {
                File appCacheDir = FileUtils.getAppCacheDir(CropPictureActivity.this);
                // Unique name in the app cache directory, taken from the current time.
                File compressedFile = new File(appCacheDir, System.currentTimeMillis() + "_temp_crop" + ".jpg");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap originBitmap = DensityUtils.drawableToBitmap(touchcontrol.getDrawable());

                // The whole drawable is encoded as a quality-100 JPEG in memory, because
                // BitmapRegionDecoder works on encoded image data.
                originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 先全部压缩成图片数据
                BitmapRegionDecoder decoder = null;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;

                try {
                    Logger.info(TAG, "截取前的大小：" + stream.toByteArray().length);
                    decoder = BitmapRegionDecoder.newInstance(stream.toByteArray(), 0, stream.toByteArray().length, true);
                    Rect regionRect = new Rect();
                    // The region is taken from the encoded image using coordinate as left, top,
                    // right and bottom.
                    regionRect.set(coordinate[0], coordinate[1], coordinate[2], coordinate[3]);

                    Bitmap bitmap = decoder.decodeRegion(regionRect, null);// 重新绘制的
                    // The stream is reused for the cropped JPEG, and those bytes are what get
                    // written to the file.
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 保存绘制成功的图片
                    Logger.info(TAG, "截取后的大小：" + stream.toByteArray().length);
                    // 生成图片
                    fileOutputStream = new FileOutputStream(compressedFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    bufferedOutputStream.write(stream.toByteArray());
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    fileOutputStream.close();
                    bitmap.recycle();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    originBitmap.recycle();
                    // Rethrowing makes the Flowable emit an error, so the error consumer below
                    // runs.
                    throw e1;
                } finally {
                    // The decoder is released and both streams closed on every path, including
                    // after the explicit closes in the try block.
                    if (decoder != null) {
                        decoder.recycle();
                    }
                    closeQuietly(bufferedOutputStream);
                    closeQuietly(fileOutputStream);
                }
                originBitmap.recycle();
                CropResultData ret = new CropResultData();
                String absolutePath = compressedFile.getAbsolutePath();
                ret.setCorpUrl(absolutePath);
                int height;
                // The reported height follows cropRatio at a fixed width of 1080: 1:1 gives 1080,
                // 3:4 gives 1080*4/3 = 1440, and 16:9 gives 1080*9/16 = 607.5, kept as 607.
                if (cropRatio == 0) {
                    height = 1080;
                } else if (cropRatio == 1) {
                    height = 1440;
                } else {
                    height = 607;
                }
                ret.setWidth(1080);
                ret.setHeight(height);
                // 设置边界坐标
                ret.setLeftTopX(coordinate[0]);
                ret.setLeftTopY(coordinate[1]);
                ret.setRightBottomX(coordinate[2]);
                ret.setRightBottomY(coordinate[3]);
                e.onNext(ret);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CropResultData>() {
                    @Override
                    public void accept(CropResultData result) {
                        setLoading(false);
                        // Success only opens AddStikerActivity; this screen stays open until the
                        // StikerAddSuccess event arrives.
                        AddStikerActivity.start(CropPictureActivity.this, result.getCorpUrl(), cropRatio);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any exception thrown while cropping ends here, not only IOException; the
                        // PhotoView flag is reset as onResume does.
                        setLoading(false);
                        touchcontrol.setIsFinishLoad(false);
                        Logger.info(TAG, "裁剪失败：" + throwable);
                    }
                });
    }

    /**
     * Closes and swallows IOException, so cleanup in finally cannot replace an exception already
     * being thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Sizes the indication, crop and submit containers to the top, window and bottom heights from
     * selectRatio, each as wide as cropWidth.
     */
    private void applyLayoutSizes(int topHeight, int space, int last, int cropWidth) {
        // 实际周围遮罩 的高度
        Logger.info(TAG, "lf = " + topHeight + ", vf = " + space + ", height = " + indicationContainer.getHeight());
        indicationContainer.setLayoutParams(new LinearLayout.LayoutParams(cropWidth, topHeight));
        cropContainer.setLayoutParams(new LinearLayout.LayoutParams(cropWidth, space));
        submitContainer.setLayoutParams(new LinearLayout.LayoutParams(cropWidth, last));
    }

    /**
     * Masks are topMaskHeight above and bottomMaskHeight below a square window cropWidth tall.
     * The PhotoView gets a top margin of topMaskHeight so it lines up with the window.
     */
    private void applyMaskLayout(int topMaskHeight, int cropWidth, int bottomMaskHeight) {
        topMask.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, topMaskHeight));
        bottomMask.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, bottomMaskHeight));
        spaceMask.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, cropWidth));
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, cropWidth);
        frameLayoutParams.setMargins(0, topMaskHeight, 0, 0);
        touchcontrol.setLayoutParams(frameLayoutParams);
    }

    /**
     * Animates over 200 ms from the current mask heights (init*) to the targets, scaled by the
     * animated fraction. The bottom mask takes up any gap so the three heights fill the crop
     * container's layout height. E.g. 16:9 in a 1440 container targets 416 + 607 + 416 = 1439, so
     * bottom becomes 417. The PhotoView is moved and resized only on the final frame.
     */
    private void animateMasks(final int top, final int initTop, final int space, final int initSpace, final int bottom, final int initBottom) {
        maskAnimator = ValueAnimator.ofFloat(0, 1);

        maskAnimator.setTarget(topMask);
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {// 新的操作高度 实际变化的高度
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float current = (float) animation.getAnimatedValue();
                int viewHeight = cropContainer.getLayoutParams().height;
                int lastGuess = bottom;

                if (top + space + bottom < viewHeight) {
                    lastGuess = viewHeight - top - space;
                }
                // On the final frame the exact targets are applied, the PhotoView is placed under
                // the window, and clicks are accepted again.
                if (current == 1) {
                    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(MATCH_PARENT, top);
                    LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(MATCH_PARENT, lastGuess);
                    topMask.setLayoutParams(topParams);
                    bottomMask.setLayoutParams(bottomParams);
                    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(MATCH_PARENT, space);
                    spaceMask.setLayoutParams(spaceParams);
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, space);
                    frameLayoutParams.setMargins(0, top, 0, 0);
                    touchcontrol.setLayoutParams(frameLayoutParams);
                    animating = false;
                } else if (current > 0) {
                    // Each delta is the full change scaled by the fraction, e.g. from 180 to 416
                    // at 0.5 gives 118, so the height is 298.
                    int topDelta = (int) ((top - initTop) * current);
                    int bottomDelta = (int) ((lastGuess - initBottom) * current);
                    int spaceDelta = (int) ((space - initSpace) * current);
                    int firstHeight = topDelta + initTop;
                    int lastHeight = bottomDelta + initBottom;
                    int spaceHeight = spaceDelta + initSpace;
                    // Truncation can leave the sum short of the container height; the bottom mask
                    // takes the difference.
                    if (firstHeight + lastHeight + spaceHeight < viewHeight) {
                        lastHeight = viewHeight - firstHeight - spaceHeight;
                    }

                    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(MATCH_PARENT, firstHeight);
                    LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(MATCH_PARENT, lastHeight);
                    topMask.setLayoutParams(topParams);
                    bottomMask.setLayoutParams(bottomParams);
                    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(MATCH_PARENT, spaceHeight);
                    spaceMask.setLayoutParams(spaceParams);
                }
            }
        });
        maskAnimator.setDuration(200);
        maskAnimator.start();
        animating = true;
    }

    @Override
    public void onBackPressed() {
        finishWithResult(null);// 取消裁剪操作
    }

    /**
     * A null result cancels; otherwise the data is returned under the CORP_PICTURE_REQUEST extra
     * with RESULT_OK.
     */
    private void finishWithResult(CropResultData ret) {
        if (ret != null) {
            Intent i = new Intent();
            i.putExtra("CORP_PICTURE_REQUEST", ret);
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveStikerSuccess(StikerAddSuccess success) {
        finishWithResult(new CropResultData(success.successPath));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an unfinished crop and a running animation, so neither touches views after
        // destroy.
        if (cropDisposable != null && !cropDisposable.isDisposed()) {
            cropDisposable.dispose();
        }
        if (maskAnimator != null && maskAnimator.isRunning()) {
            maskAnimator.cancel();
        }
    }

    /**
     * Builds the intent with the url and isFromCamera extras that handleIntent reads.
     */
    public static Intent createIntent(Context context, String picPath, boolean isFromCamera) {
        Intent i = new Intent(context, CropPictureActivity.class);
        i.putExtra("url", picPath);
        i.putExtra("isFromCamera", isFromCamera);
        return i;
    }
}
