/*
 * Lets the user place a sticker over an image loaded from a file and save the composed result. The
 * start helper passes a file path and a layout type, and handleIntent reads them back. initData
 * then sizes the canvas, fills the sticker list and wires the UI. Glide decodes the file into the
 * StikerView background, and a horizontal list offers stickers that a long-press draws onto the
 * canvas. The toolbar's end button writes the composed image on an IO thread, posts its path on
 * the EventBus and closes the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.StikerAdapter;
import com.lormevio.sports.fitness.data.model.StickerResourceData;
import com.lormevio.sports.fitness.listener.OnItemLongClickListener;
import com.lormevio.sports.fitness.widget.StikerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ContextViewModel;
import com.pelrorex.tryfits.common.data.eventData.StikerAddSuccess;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 动态图片或视频贴纸添加界面
 */

public class AddStikerActivity extends AbsMVVMBaseActivity {

    /**
     * Canvas that holds the decoded background and the chosen sticker. It is sized in
     * adjustStikerLayout and asked to write itself out in saveSticker.
     */
    @BindView(R.id.stiker_view)
    StikerView stikerView;
    /**
     * Container resized to a square of screen width, inside which the canvas receives its margins.
     */
    @BindView(R.id.stiker_framelayout)
    FrameLayout stikerFramelayout;
    @BindView(R.id.stiker_recyclerview)
    RecyclerView stikerRecyclerview;

    /**
     * Path of the file to decorate, read from the intent and decoded by Glide into the canvas
     * background.
     */
    private String filePath;
    /**
     * Layout type from the intent. 1 narrows the canvas to 3:4, 2 shortens it to 16:9, and any
     * other value, including the default 0, keeps it square.
     */
    private int stikerType;
    /**
     * Sticker choices. The long-press handler uses an adapter position as an index into this list,
     * so the list and the adapter must hold the same items in the same order.
     */
    private ArrayList<StickerResourceData> stikerList;

    @Override
    protected BasePresenter createViewModel() {
        return newStikerPresenter();
    }

    protected ContextViewModel newStikerPresenter(){
        return new ContextViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_stiker;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if(intent != null){
            filePath = intent.getStringExtra("file_path");
            stikerType = intent.getIntExtra("type",0);
            // The list is created only here, so addStickers depends on handleIntent having run
            // before initData.
            stikerList = new ArrayList<>();
        }
    }


    @Override
    protected void initData() {
        // Order matters here. The layout is sized first, and the list must be filled before
        // setupContent hands it to the adapter.
        adjustStikerLayout();
        addStickers();
        setupContent();
    }

    private void addStickers() {

        // Eighteen entries are added in total, each pairing two drawables. The long-press handler
        // decodes the one returned by getResourceId and draws it on the canvas.
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_1,R.drawable.stiker_new_1));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_2,R.drawable.stiker_new_2));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_3,R.drawable.stiker_new_3));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_4,R.drawable.stiker_new_4));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_5,R.drawable.stiker_new_5));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_6,R.drawable.stiker_new_6));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_7,R.drawable.stiker_new_7));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_8,R.drawable.stiker_new_8));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_9,R.drawable.stiker_new_9));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_10,R.drawable.stiker_new_10));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_11,R.drawable.stiker_new_11));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_12,R.drawable.stiker_new_12));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_13,R.drawable.stiker_new_13));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_14,R.drawable.stiker_new_14));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_15,R.drawable.stiker_new_15));
        stikerList.add(new StickerResourceData(R.drawable.stiker_new_big_16,R.drawable.stiker_new_16));

        stikerList.add(new StickerResourceData(R.drawable.stiker_try_again_icon,R.drawable.stiker_try_again_thumb_icon));
        stikerList.add(new StickerResourceData(R.drawable.stiker_try_again_2_icon,R.drawable.stiker_try_again_thumb_2_icon));
    }

    private void setupContent() {
        setToolbarTitle("动态图片贴纸");
        setEndTextStyle(null, Color.parseColor("#000000"),15,"继续");
        // Saving stays disabled until Glide delivers the background bitmap, so no save can start
        // before the canvas has its background.
        setEndEnabled(false);
        setEndClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the canvas into its CANCLE state first, then starts the background save.
                stikerView.setmCurrentState(StikerView.StikerState.CANCLE);
                saveSticker();
            }
        });
        // The file is decoded asynchronously, and onResourceReady runs on the main thread, where
        // it sets the background and enables saving. No failure callback is overridden, so if
        // loading fails the button stays disabled.
        Glide.with(this).load(new File(filePath)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            stikerView.setBackgroundBitmap(resource);
                setEndEnabled(true);
            }
        });

        stikerRecyclerview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        StikerAdapter adapter = new StikerAdapter(this, new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView.Adapter adapter, View holder, int position) {

                // The position indexes stikerList directly. The chosen drawable is decoded on the
                // UI thread and handed to the canvas.
                StickerResourceData data = stikerList.get(position);
                stikerView.setStikerBitmap(BitmapFactory.decodeResource(getResources(),data.getResourceId()));
                return false;
            }
        });

        stikerRecyclerview.setAdapter(adapter);
        adapter.setStikers(stikerList);
        stikerRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // The rect is reset to zero for every item, and only adapter position 0 gets a
                // 15dp left inset. The row therefore starts indented while the other items sit
                // flush.
                outRect.set(0, 0, 0, 0);
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.left = DensityUtils.dp2px(view.getContext(),15.0F);
                }
            }

        });
    }

    private void adjustStikerLayout() {

        // Reads the screen metrics so the container can be a square whose side equals the screen
        // width in pixels.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        stikerFramelayout.setLayoutParams(new LinearLayout.LayoutParams(outMetrics.widthPixels, outMetrics.widthPixels));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(outMetrics.widthPixels,outMetrics.widthPixels);
        // The container and the canvas both start as width-by-width squares. The type then shrinks
        // one side of the canvas, and the margins centre it.
        if(stikerType == 1){

            //3:4的图片
            layoutParams.width = outMetrics.widthPixels / 4 * 3;
            // With a 1080-pixel screen, width = 1080 / 4 * 3 = 810 and margin = (1080 - 810) / 2 =
            // 135 on the left and right. Dividing before multiplying truncates, so a width not
            // divisible by 4 loses a few pixels.
            int margin = (layoutParams.height - layoutParams.width) / 2;
            layoutParams.setMargins(margin,0,margin,0);
        } else if(stikerType == 2){

            //16:9的视频
            layoutParams.height = outMetrics.widthPixels / 16 * 9;
            // With 1080 pixels, 1080 / 16 gives 67 after integer division, so height = 603. Margin
            // = (1080 - 603) / 2 = 238 top and bottom, which leaves one pixel of rounding slack.
            int margin = (layoutParams.width - layoutParams.height) / 2;
            layoutParams.setMargins(0,margin,0,margin);
        }

        stikerView.setLayoutParams(layoutParams);

    }

    /**
     * 保存图片
     */
    private void saveSticker(){

        // The loading state is shown before the work starts and is cleared in both the success and
        // the error consumer.
        setLoading(true);
        // Emits a single file and then completes. The subscription is registered through
        // addDisposable.
        addDisposable(Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<File> e) throws Exception {


                // Runs on an IO thread. The output goes into the app cache directory with a
                // millisecond timestamp in its name, so saves made at different moments get
                // distinct files. Any exception thrown here, for example by saveToFile, reaches
                // the error consumer.
                File file = FileUtils.getAppCacheDir(AddStikerActivity.this);
                File outputFile = new File(file,System.currentTimeMillis() + "_temp_stiker.jpg");
                stikerView.saveToFile(outputFile);
                e.onNext(outputFile);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<File>() {
            @Override
            public void accept(File result) throws Exception {
                // Back on the main thread, the saved path is posted on the default EventBus for
                // any registered subscriber, and then this screen closes.
                setLoading(false);
                EventBus.getDefault().post(new StikerAddSuccess(result.getAbsolutePath()));
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure only a toast is shown, and the activity is not finished.
                setLoading(false);
                ToastUtil.showToast(AddStikerActivity.this,"保存文件失败!");
            }
        }));
    }


    @Override
    protected String getPageName() {
        return "贴纸页面";
    }

    /**
     * @param path 文件的路径
     * @param type 视频或者图片
     */
    public static void start(Context context,String path,int type){
        // The extra keys written here are the ones handleIntent reads. Only type values 1 and 2
        // change the canvas shape.
        Intent intent = new Intent(context,AddStikerActivity.class);
        intent.putExtra("file_path",path);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
}
