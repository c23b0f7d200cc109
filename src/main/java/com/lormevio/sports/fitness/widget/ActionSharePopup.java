/*
 * Builds a bottom share sheet for one moment, taking the share link, user name, thumbnail, type
 * and text from a MomentInfo, a MomentModel, or both. When both are given, every field the
 * MomentModel block sets replaces the MomentInfo value. The constructor derives the text and image
 * into a ShareParams, inflates the layout and wires the buttons. A platform click sets the target
 * media on that ShareParams, then share() fills in the title and description and hands a web link
 * to the Umeng ShareAction, whose results come back through callback. show() and dismiss() fade
 * the host activity's window alpha between 1 and 0.7 over 350 ms.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.model.ShareParams;
import com.lormevio.sports.fitness.activity.ActionShareTryActivity;
import com.lormevio.sports.fitness.device.AppConstants;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

public class ActionSharePopup extends PopupWindow implements View.OnClickListener  {
    private View shareToTryView;
    private View tryImageView;
    private View qqImageView;
    private View weiboImageView;
    private View wechatImageView;
    private View friendImageView;
    private View cancelButton;

    private String shareUrl;
    private String shareText;
    private String defaultText;
    private String text;
    private String thumbUrl;
    private String userName;
    private String nickname;
    private Activity activity;
    private ShareParams shareContent;
    private String source;

    /**
     * True once either source has type 0, 1 or 3. It only decides whether shareToTryView is shown.
     */
    private boolean shareable = false;
    /**
     * Type of the last non-null source. share() treats 1 differently from every other value.
     */
    private int type;

    public ActionSharePopup(Activity activity, String source, MomentInfo momentInfo, MomentModel MomentModel){
        super(activity);

        this.activity = activity;

        shareable = false;

        this.source = source;
        if (momentInfo != null){
            shareUrl = momentInfo.getShareUrl();
            userName = momentInfo.getUserName();
            thumbUrl = momentInfo.getThumbUrl();
            type = momentInfo.getType();

            // Type 1 shares the title alone.
            if (momentInfo.getType() == 1) {
                shareable = true;
                shareText = momentInfo.getTitle();

            } else if (momentInfo.getType() == 0) {
                shareable = true;

                // Type 0 uses the content, falling back to the title when the content is null or
                // empty.
                shareText = (momentInfo.getContent() == null || momentInfo.getContent().equals("")) ?
                        momentInfo.getTitle() : momentInfo.getContent();
            } else if (momentInfo.getType() == 3) {
                shareable = true;
                // Only a null thumbnail falls back to the title image. An empty string stays here
                // and later selects the bundled logo.
                if (thumbUrl == null){
                    thumbUrl = momentInfo.getTitleImg();
                }

                // Example: empty content, title "Squat" and subtitle "3 sets" give "Squat\n3
                // sets".
                shareText = (momentInfo.getContent() == null || momentInfo.getContent().equals("")) ?
                        momentInfo.getTitle() + "\n" + momentInfo.getSubTitle() :
                        momentInfo.getContent();
            }
        }

        // This block runs after the MomentInfo block, so with both sources present the link, name,
        // thumbnail and type come from the MomentModel even when they are null. shareText keeps
        // the MomentInfo value when the model's type is not 0, 1 or 3, and shareable is never
        // reset to false here.
        if (MomentModel != null){
            shareUrl = MomentModel.getShareUrl();
            userName = MomentModel.getName();
            thumbUrl = MomentModel.getThumbUrl();
            type = MomentModel.getType();

            if (MomentModel.getType() == 1) {
                shareable = true;
                shareText = MomentModel.getTitle();

            } else if (MomentModel.getType() == 0) {
                shareable = true;

                shareText = (MomentModel.getContent() == null || MomentModel.getContent().equals("")) ?
                        MomentModel.getTitle() : MomentModel.getContent();
            } else if (MomentModel.getType() == 3) {
                shareable = true;
                if (thumbUrl == null){
                    thumbUrl = MomentModel.getTitleImg();
                }

                shareText = (MomentModel.getContent() == null || MomentModel.getContent().equals("")) ?
                        MomentModel.getTitle() + "\n" + MomentModel.getSubTitle() :
                        MomentModel.getContent();
            }
        }

        // If neither source has type 0, 1 or 3, shareText is never assigned, so it and text stay
        // null.
        defaultText = shareText;
        nickname = userName;

        shareContent = new ShareParams();


        text = defaultText;

        UMImage image;
        // TextUtils.isEmpty treats null and "" alike, so either case uses the bundled logo for
        // both the image and its thumbnail.
        if (!TextUtils.isEmpty(thumbUrl)) {
            image = new UMImage(activity, thumbUrl);
            image.setThumb(new UMImage(activity, thumbUrl));
        } else {
            image = new UMImage(activity, R.drawable.logo);
            image.setThumb(new UMImage(activity, R.drawable.logo));
        }

        // share() later assigns content and title directly from type and media, so the values set
        // here are not what finally gets sent.
        shareContent.setContent(text);
        shareContent.setImage(image);
        shareContent.setUrl(shareUrl);

        // 创建视图
        View contView = makeContentView();
        configureWindow(contView);
        bindViews(contView);

    }

    /**
     * The sheet is full width and as tall as its content. Because it has a background drawable and
     * outside touches are enabled, a tap outside the sheet closes it. 0xB0000000 is ARGB black at
     * alpha 0xB0.
     */
    private void configureWindow(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.BottomUpStyle);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private View makeContentView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.dialog_action_share_main_layout,
                null, false);
    }

    /**
     * This must run after inflation. The cancel button is looked up by the id cancleBt, spelled as
     * it is in the layout.
     */
    private void bindViews(View contentView) {
        shareToTryView = contentView.findViewById(R.id.shareToTryView);
        tryImageView = contentView.findViewById(R.id.tryImageView);
        qqImageView = contentView.findViewById(R.id.qqImageView);
        weiboImageView = contentView.findViewById(R.id.weiboImageView);
        wechatImageView = contentView.findViewById(R.id.wechatImageView);
        friendImageView = contentView.findViewById(R.id.friendImageView);
        cancelButton = contentView.findViewById(R.id.cancleBt);

        // This reads shareable, so the constructor must finish deriving it before bindViews runs.
        shareToTryView.setVisibility(shareable ? View.VISIBLE : View.GONE);

        tryImageView.setOnClickListener(this);
        qqImageView.setOnClickListener(this);
        weiboImageView.setOnClickListener(this);
        wechatImageView.setOnClickListener(this);
        friendImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The QQ and Weibo entries are hidden unless AppConstants.isTypeZero() returns true. The
        // two WEIXIN entries always stay visible.
        if (!AppConstants.isTypeZero()){
            qqImageView.setVisibility(View.GONE);
            weiboImageView.setVisibility(View.GONE);
        }


    }

    /**
     * Every click, including cancel and ids not listed, ends in dismiss(). A share is dispatched
     * before the sheet closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tryImageView:
                // Passes the derived text and thumbnail URL to ActionShareTryActivity rather than
                // the ShareParams object.
                ActionShareTryActivity.start(activity, source, userName, shareText, thumbUrl);
                break;
            case R.id.qqImageView:
                shareToQq();
                break;
            case R.id.weiboImageView:
                shareToWeibo();
                break;
            case R.id.wechatImageView:
                shareToWeixin();
                break;
            case R.id.friendImageView:
                shareToWeixinCircle();
                break;
            default:
                break;

        }

        dismiss();
    }

    /**
     * Each shareTo method must set the media before calling share(), which reads
     * shareContent.media to pick the platform and the SINA wording.
     */
    private void shareToWeixin(){
        shareContent.setMedia(SHARE_MEDIA.WEIXIN);
        share();
    }

    private void shareToWeixinCircle(){
        shareContent.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
        share();
    }

    private void shareToQq(){
        shareContent.setMedia(SHARE_MEDIA.QQ);
        share();
    }

    private void shareToWeibo(){
        shareContent.setMedia(SHARE_MEDIA.SINA);
        share();
    }

    /**
     * Builds the outgoing title and description from type and media. It then shares
     * shareContent.url as a UMWeb link, with the stored image as its thumbnail.
     */
    private void share() {

        // Any type other than 1 gets a title made from nickname plus a fixed phrase. The SINA
        // platform also gets a nickname-based description; other platforms get the derived text.
        if (type != 1){
            shareContent.title = nickname + "在Try的训练动态";
            if (shareContent.media == SHARE_MEDIA.SINA){
                shareContent.content = nickname + "在@Try健身 的训练动态";
            }else {
                shareContent.content = text;
            }
        } else {
            // Type 1 puts the text into the title and sends a single space as the description.
            shareContent.title = text + " -Try";
            shareContent.content = " ";
        }

        com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(shareContent.url);
        web.setTitle(shareContent.title);
        web.setThumb(shareContent.image);
        web.setDescription(shareContent.content);
        new ShareAction(activity).withMedia(web).setPlatform(shareContent.media).setCallback(callback).share();
    }

    /**
     * Shows a toast for each outcome, then forwards it to shareListener when one is set. onStart
     * is ignored.
     */
    private UMShareListener callback = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {}

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "分享成功");

            if (shareListener != null) {
                shareListener.onResult(platform);
            }

            // Only a successful share sends this event feedback. The activity is passed through a
            // WeakReference.
            NotificationHelper.sendEventFeedback(new WeakReference<Context>(activity), "ee66527a-ad1b-4a0f-881d-5d5df4a3b370");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(activity, "分享失败");

            if (shareListener != null) {
                shareListener.onError(platform, t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(activity, "取消分享");

            if (shareListener != null) {
                shareListener.onCancel(platform);
            }
        }
    };

    /**
     * Starts the fade back to full alpha, then closes at once. The animator keeps updating the
     * activity window after the popup is gone.
     */
    @Override
    public void dismiss() {
        animateAlpha(0.7f, 1f);
        super.dismiss();
    }

    /**
     * Dims the activity window toward 0.7 and anchors the sheet to the bottom of the decor view.
     */
    public void show() {
        animateAlpha(1f, 0.7f);
        showAtLocation(activity.getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each frame goes through setWindowAlpha. show and dismiss each start a new 350 ms animator
     * without cancelling an earlier one.
     */
    private void animateAlpha(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setWindowAlpha(value);
            }
        });
        animator.start();
    }

    /**
     * Applies the alpha to the host activity's window. FLAG_DIM_BEHIND is added for any value
     * except exactly 1.0f and cleared at 1.0f.
     */
    private void setWindowAlpha(float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = value;
        if (value != 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    /**
     * Optional extra receiver of share results. It can be set directly or through
     * setShareListener, and it is read only when a result arrives.
     */
    public UMShareListener shareListener;

    public void setShareListener(UMShareListener l) {
        shareListener = l;
    }

}
