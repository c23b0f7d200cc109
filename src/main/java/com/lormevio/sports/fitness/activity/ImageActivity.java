/*
 * Shows one image full screen from a URL passed in the intent. Glide loads it into a zoomable
 * view, with a default drawable if loading fails, and a tap on the image closes the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.TouchImageView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

public class ImageActivity extends AbsMVVMBaseActivity {

    private static final String IMAGE_TAG_KEY = "Image.Tag";
    @BindView(R.id.touchImageView)
    TouchImageView touchImageView;
    private String imageUrl;

    @Override
    protected String getPageName() {
        return "图片放大页";
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_main_layout;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // A translucent status bar lets the image extend up behind the status bar.
        return true;
    }

    @Override
    protected void initData() {
        imageUrl = getIntent().getStringExtra(IMAGE_TAG_KEY);
        // The URL comes only from the extra set by start; the error drawable appears if the load
        // fails.
        Glide.with(this).load(imageUrl).error(R.drawable.default_thumb_icon).into(touchImageView);
        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageActivity.this.finish();
            }
        });
    }

    /**
     * Callers pass the image URL here, and initData reads it back under the same key.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(IMAGE_TAG_KEY, url);
        context.startActivity(intent);
    }
}
