/*
 * Builds a bottom-anchored sheet in code with a title row, four share targets and a cancel row,
 * and forwards a tap on a target to the matching ShareHelper method before dismissing. The
 * ShareParams passed in are filled in place with the app logo image and the built-in toast
 * listener when those are missing, then handed to ShareHelper, so the caller's object is changed.
 * Each target view carries its position as a tag, and onClick turns that tag back into the share
 * call.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.model.ShareParams;
import com.lormevio.sports.fitness.utils.ShareHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Bottom share sheet: a title, the four share targets and a cancel row. Without params it shares
 * the app logo.
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {

    protected LinearLayout contentView;
    private Activity activity;
    private ShareHelper shareHelper;

    public LoadingDialog(Activity activity) {
        this(activity, new ShareParams(), "分享到");
    }

    public LoadingDialog(Activity activity, ShareParams params, String title) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        if (params.image == null) {
            params.image = new UMImage(activity, R.drawable.logo);
        }
        // shareListener is set by a field initializer, so it already holds its value when the
        // constructor body reads it here.
        if (params.listener == null) {
            params.listener = shareListener;
        }
        shareHelper = new ShareHelper(activity, params);

        int padding = DensityUtils.dp2px(activity, 15);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);

        TextView titleView = createText(title, "#333333");
        titleView.setPadding(padding, padding, padding, padding);
        contentView.addView(titleView);

        LinearLayout targets = new LinearLayout(activity);
        // The order of these names fixes the tags 0 to 3, which must match the cases in onClick.
        String[] names = {"微信", "朋友圈", "QQ", "微博"};
        for (int i = 0; i < names.length; i++) {
            TextView target = createText(names[i], "#333333");
            target.setTag(i);
            target.setPadding(0, padding, 0, padding);
            target.setOnClickListener(this);
            targets.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        contentView.addView(targets);

        TextView cancelView = createText("取消", "#747474");
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.addView(cancelView);
        setContentView(contentView);

        // The window sits at the bottom of the screen and spans its full width, with its height
        // wrapping the content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView createText(String text, String color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(15);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the four target views use this listener and each has an Integer tag, so the
        // unboxing cast holds; a tag outside 0 to 3 shares nothing but still dismisses.
        switch ((Integer) v.getTag()) {
            case 0:
                shareHelper.shareToWeixin();
                break;
            case 1:
                shareHelper.shareToWeixinCircle();
                break;
            case 2:
                shareHelper.shareToQQ();
                break;
            case 3:
                shareHelper.shareToWeibo();
                break;
        }
        dismiss();
    }

    /**
     * Used only when the caller's params had no listener; onStart does nothing and the other three
     * callbacks each show a toast on the activity.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "分享取消");
        }
    };
}
