/*
 * Shows a dialog that presents one or more achievements one at a time, with optional share buttons
 * for each earned entry. Builder collects the entries and options, and create inflates the layout,
 * binds the entry at index, computes shareMode, wires the share and close buttons, and sizes the
 * dialog to widthRatio of the screen width. The close button moves index forward and rebinds until
 * the last entry, then dismisses. A share click first requests storage permission, then
 * captureShareImage composes the card over a separately drawn user header into one bitmap, which
 * ShareHelper sends to the chosen platform. The pending permission and share subscriptions are
 * disposed when the dialog is dismissed.
 */
package com.lormevio.sports.fitness.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.model.ShareParams;
import com.lormevio.sports.fitness.device.AppConstants;
import com.lormevio.sports.fitness.utils.ShareHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就弹框
 */
public class AchievementDialog extends Dialog {

    /**
     * 可以分享QQ、微博、微信、朋友圈
     */
    public static final int MODE_SHARE_ALL = 1;
    /**
     * 可以分享微信、朋友圈
     */
    public static final int MODE_SHARE_WECHAT = 2;
    /**
     * 没获得的成就，不带有分享模式
     */
    public static final int MODE_NO_SHARE = 3;

    public AchievementDialog(@NonNull Context context) {
        super(context);
    }

    public AchievementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the options set before create and, once create runs, the views, current index and
     * share state of that one dialog. At least one achievement must be added before create; with
     * none, the list lookup in bindAchievement throws.
     */
    public static class Builder {

        /**
         * Set only inside create; getScreenMetrics and initUserView read it, so neither may run
         * before create assigns it.
         */
        private Activity activity;
        /**
         * -1 means no forced mode, and computeShareMode then picks one by itself.
         */
        private int forcedMode = -1;
        private float widthRatio = 0.8f;
        private DialogInterface.OnDismissListener dismissListener;
        private String avatarUrl;
        private String name;

        /**
         * A null or empty list is ignored. The backing list is created on first use, and entries
         * are shown in the order they were added.
         */
        public Builder addAchievements(List<AchievementInfo> achievements) {
            if (achievements != null && achievements.size() > 0) {
                if (this.achievements == null) {
                    this.achievements = new ArrayList<>();
                }
                this.achievements.addAll(achievements);
            }
            return this;
        }

        /**
         * Null is ignored; otherwise the entry is appended after any already added.
         */
        public Builder addAchievement(AchievementInfo achievement) {
            if (achievement != null) {
                if (this.achievements == null) {
                    this.achievements = new ArrayList<>();
                }
                this.achievements.add(achievement);
            }
            return this;
        }

        /**
         * The range annotation is only a lint hint: the value is stored as given, and
         * computeShareMode uses it only for earned entries.
         */
        public Builder setForcedMode(@IntRange(from = MODE_SHARE_ALL, to =
                MODE_NO_SHARE) int forcedMode) {
            this.forcedMode = forcedMode;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * 设置弹框宽度占比
         * <p>
         * 小于0.4时按0.4处理，大于1时按1处理
         *
         * @param widthRatio 弹框宽度占屏幕宽度的比例
         * @return Builder
         */
        public Builder setWidthRatio(float widthRatio) {
            // For example, 0.3 becomes 0.4 and 1.5 becomes 1, so the dialog is never narrower than
            // 40% or wider than 100% of the screen.
            if (widthRatio < 0.4f) {
                widthRatio = 0.4f;
            } else if (widthRatio > 1) {
                widthRatio = 1f;
            }
            this.widthRatio = widthRatio;
            return this;
        }

        /**
         * 设置用户名和头像
         *
         * @param avatarUrl 头像url路径
         * @param name      用户名
         * @return Builder
         */
        public Builder setUserInfo(String avatarUrl, String name) {
            // Must be called before create, because initUserView reads both values only once,
            // while create runs.
            this.avatarUrl = avatarUrl;
            this.name = name;
            return this;
        }

        @NonNull
        private FrameLayout.LayoutParams createLayoutParams() {
            // For example, a 1080 px wide screen with the default ratio 0.8 gives 864 px; the cast
            // drops any fraction.
            DisplayMetrics dm = getScreenMetrics();
            return new FrameLayout.LayoutParams((int) (dm.widthPixels *
                    widthRatio), FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        /**
         * 获取屏幕的尺寸
         *
         * @return DisplayMetrics
         */
        @NonNull
        private DisplayMetrics getScreenMetrics() {
            // Depends on activity, so it fails if called before create sets that field.
            WindowManager wm = (WindowManager) activity.getSystemService(Context
                    .WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm;
        }

        public AchievementDialog create(Activity activity) {
            AchievementDialog dialog = new AchievementDialog(activity, R.style.TwoButtonDialog);
            // This assignment must come before initUserView, which loads the avatar and reads the
            // screen width through activity.
            this.activity = activity;
            View contentView = LayoutInflater.from(activity).inflate(R.layout
                    .achievement_new_layout, null, false);

            //初始化top的用户信息布局
            initUserView();
            //初始化成就信息
            initInfoViews(contentView);
            //计算分享模式
            computeShareMode();
            //初始化分享UI
            initShareButtons(contentView, dialog);
            //初始化关闭按钮
            initCloseButton(contentView, dialog);

            dialog.setContentView(contentView, createLayoutParams());
            // One entry (or none) lets back and outside taps close the dialog. With three entries
            // it cannot be cancelled, so the user steps through all three with the close button.
            boolean cancelable = achievements == null || achievements.size() <= 1;
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // This replaces any listener set directly on the dialog, so a caller's listener must
            // be passed through setOnDismissListener on the Builder. The caller's listener runs
            // first, then any share or permission work still pending is dropped.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                    if (shareDisposable != null && !shareDisposable.isDisposed()) {
                        shareDisposable.dispose();
                    }
                    if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                        permissionDisposable.dispose();
                    }
                }
            });
            return dialog;
        }

        /**
         * The user header is inflated on its own and never added to the dialog. It exists only to
         * be drawn into the share image below the card.
         */
        private View userView;
        private View infoContainer;
        private ImageView achievementImage;
        private TextView detailView;
        private TextView titleView;
        private int shareMode = MODE_SHARE_ALL;
        /**
         * Position in achievements of the entry on screen; only the close button increases it.
         */
        private int index = 0;
        private ArrayList<AchievementInfo> achievements;
        UMShareListener shareListener;
        /**
         * Last composed share image. It is reused for repeat shares of the same entry and recycled
         * when close moves to the next one.
         */
        private Bitmap cachedBitmap;
        /**
         * Set by the avatar load callback. Until it is true the cached image is not reused, so a
         * share made after the avatar arrives is drawn again with it.
         */
        private boolean avatarLoaded;
        private io.reactivex.disposables.Disposable shareDisposable;
        private io.reactivex.disposables.Disposable permissionDisposable;

        private void initUserView() {
            userView = LayoutInflater.from(activity).inflate(R.layout
                    .achievement_user_main_layout, null, false);
            final ImageView avatarView = (ImageView) userView.findViewById(R.id
                    .achievement_user_avatar);
            TextView nameView = (TextView) userView.findViewById(R.id.achievement_user_name);
            // The avatar loads asynchronously into a custom target. The bitmap is put on the view
            // only when it is ready, so an image captured before then has no loaded avatar.
            com.bumptech.glide.Glide.with(activity).load(avatarUrl).asBitmap().placeholder(R.drawable
                    .default_avatar).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    Logger.info("NewAchievementDialog", "头像加载完成");
                    avatarView.setImageBitmap(resource);
                    avatarLoaded = true;
                }
            });
            // A null or empty name shows as an empty string.
            nameView.setText(TextUtils.isEmpty(name) ? "" : name);

            // The header is measured to exactly the dialog width with unbounded height, then laid
            // out at the origin. Without this it would have zero size, being unattached, and
            // captureUserView could not create its bitmap.
            int width = (int) (widthRatio * getScreenMetrics().widthPixels);
            userView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            userView.layout(0, 0, userView.getMeasuredWidth(), userView.getMeasuredHeight());
        }

        private void initInfoViews(View contentView) {
            infoContainer = contentView.findViewById(R.id.achievement_info_container);
            achievementImage = (ImageView) contentView.findViewById(R.id.achievement_img);
            detailView = (TextView) contentView.findViewById(R.id.achievement_detail);
            titleView = (TextView) contentView.findViewById(R.id.achievement_title);
            bindAchievement();
        }

        /**
         * Public, but it relies on create having found the views and set activity. The title and
         * description are changed only when the new entry's value is non-empty, so an entry with
         * an empty name keeps the previous entry's title text.
         */
        public void bindAchievement() {
            AchievementInfo achievementInfo = achievements.get(index);
            com.bumptech.glide.Glide.with(activity).load(achievementInfo.getImgUrl()).error(R
                    .drawable.default_gain_icon).into(achievementImage);
            if (!TextUtils.isEmpty(achievementInfo.getDescription())) {
                detailView.setText(achievementInfo.getDescription());
            }
            if (!TextUtils.isEmpty(achievementInfo.getName())) {
                titleView.setText(achievementInfo.getName());
            }
        }

        /**
         * Throws when the list is null or index is past its end, for example index 2 with two
         * entries. For an earned entry, a set forcedMode wins; otherwise the two-button mode is
         * chosen unless AppConstants.isTypeZero() is true, which gives all four buttons.
         */
        private void computeShareMode() {
            if (achievements == null || achievements.size() <= (index)) {
                throw new NullPointerException("achievement must not be null!");
            }
            AchievementInfo achievementInfo = achievements.get(index);
            // A not-earned achievement always hides sharing, even when a forced mode is set. The
            // mode is computed at create and again each time close moves to the next entry.
            if (!achievementInfo.isGet()) {
                //成就没获得，不需要分享
                shareMode = MODE_NO_SHARE;
            } else if (forcedMode == -1) {
                //没有强制模式时自动判断分享模式
                shareMode = !AppConstants.isTypeZero() ? MODE_SHARE_WECHAT : MODE_SHARE_ALL;
            } else {
                //使用强制分享模式
                shareMode = forcedMode;
            }
        }

        /**
         * Runs at create and again after each close step, on the same views. The all mode sets
         * listeners but does not change the visibility of the first two buttons, so they keep
         * whatever visibility they were last given. The integers passed to ShareClickListener are
         * the platform codes that shareTo checks.
         */
        private void initShareButtons(View contentView, AchievementDialog dialog) {
            if (shareMode == MODE_NO_SHARE) {
                contentView.findViewById(R.id.achievement_share_container).setVisibility(View
                        .GONE);
            } else if (shareMode == MODE_SHARE_WECHAT) {
                //显示微信和朋友圈
                contentView.findViewById(R.id.achievement_share_container).setVisibility(View
                        .VISIBLE);
                contentView.findViewById(R.id.share_qq).setVisibility(View.GONE);
                contentView.findViewById(R.id.share_weibo).setVisibility(View.GONE);
                contentView.findViewById(R.id.share_weixin).setOnClickListener(new
                        ShareClickListener(dialog, 2));
                contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(new
                        ShareClickListener(dialog, 3));
            } else if (shareMode == MODE_SHARE_ALL) {
                //显示全部分享按钮
                contentView.findViewById(R.id.achievement_share_container).setVisibility(View
                        .VISIBLE);

                contentView.findViewById(R.id.share_qq).setOnClickListener(new
                        ShareClickListener(dialog, 0));
                contentView.findViewById(R.id.share_weibo).setOnClickListener(new
                        ShareClickListener(dialog, 1));
                contentView.findViewById(R.id.share_weixin).setOnClickListener(new
                        ShareClickListener(dialog, 2));
                contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(new
                        ShareClickListener(dialog, 3));
            }
        }

        private void initCloseButton(final View contentView, final AchievementDialog dialog) {
            contentView.findViewById(R.id.achievement_close).setOnClickListener(new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For example, with three entries, the first two presses move index from 0 to
                    // 1 and from 1 to 2, and the third press dismisses.
                    if (achievements.size() > (index + 1)) {
                        index++;
                        bindAchievement();
                        // The share mode is computed again because the next entry may not be
                        // earned, which hides the share row.
                        computeShareMode();
                        initShareButtons(contentView, dialog);
                        // Drops a share still in progress for the previous entry, so it cannot
                        // post that entry's image.
                        if (shareDisposable != null && !shareDisposable.isDisposed()) {
                            shareDisposable.dispose();
                        }
                        // The cached image shows the previous entry, so it is recycled and cleared
                        // so the next share draws the new one.
                        if (cachedBitmap != null) {
                            cachedBitmap.recycle();
                            cachedBitmap = null;
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        /**
         * Must run after the dialog is on screen: createBitmap rejects a zero width or height,
         * which infoContainer would have before layout.
         */
        private Bitmap captureShareImage() {
            Bitmap bitmap;
            // The cache is reused only when it still exists, is not recycled and was drawn after
            // the avatar had loaded.
            if (cachedBitmap != null && !cachedBitmap.isRecycled() && avatarLoaded) {
                bitmap = cachedBitmap;
            } else {
                Bitmap info = Bitmap.createBitmap(infoContainer.getWidth(), infoContainer
                                .getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas infoCanvas = new Canvas(info);
                infoContainer.layout(infoContainer.getLeft(), infoContainer.getTop(),
                        infoContainer.getRight(), infoContainer.getBottom());
                infoContainer.draw(infoCanvas);

                Bitmap userViewBitmap = captureUserView();

                View closeLayout = infoContainer.findViewById(R.id.close_layout);
                // This bitmap is the measured size of close_layout and is filled with plain white.
                // Drawn at the top-left corner, it covers that part of the card in the shared
                // image.
                Bitmap closeLayoutBitmap = Bitmap.createBitmap(closeLayout.getMeasuredWidth(),
                        closeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas closeCanvas = new Canvas(closeLayoutBitmap);
                closeCanvas.drawColor(Color.WHITE);

                // The header is stacked under the card. For example, a 900 px card and a 200 px
                // header give a 1100 px tall image that is as wide as the card.
                bitmap = Bitmap.createBitmap(info.getWidth(), info.getHeight() +
                                userViewBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(info, 0, 0, null);
                canvas.drawBitmap(closeLayoutBitmap, 0, 0, null);
                canvas.drawBitmap(userViewBitmap, 0, info.getHeight(), null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                // The card bitmap has already been copied onto the composite, so it can be
                // recycled here.
                info.recycle();
                cachedBitmap = bitmap;
            }
            return bitmap;
        }

        /**
         * Relies on initUserView having measured and laid out the header, which gives it a
         * non-zero size.
         */
        private Bitmap captureUserView() {
            Bitmap userViewBitmap = Bitmap.createBitmap(userView.getWidth(), userView
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas userCanvas = new Canvas(userViewBitmap);
            userView.draw(userCanvas);
            return userViewBitmap;
        }

        /**
         * 分享图片到各平台
         *
         * @param platform 0:qq 1：微博 2：微信 3：微信朋友圈
         */
        private void shareTo(final int platform) {
            // Only the newest share request is kept; an earlier one still in flight is cancelled.
            if (shareDisposable != null && !shareDisposable.isDisposed()) {
                shareDisposable.dispose();
            }
            // Subscribing and observing both run on the main thread, because drawing views into
            // bitmaps must happen there. An exception thrown while capturing reaches the error
            // consumer and shows a failure toast.
            shareDisposable = Flowable.create(new FlowableOnSubscribe<Bitmap>() {

                @Override
                public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<Bitmap> e) throws Exception {
                    e.onNext(captureShareImage());
                    e.onComplete();
                }
            }, io.reactivex.BackpressureStrategy.ERROR).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {

                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // Platform codes 0 to 3 each pick a ShareHelper call. Only code 1 also
                            // adds a text line with the current entry's name, and any other code
                            // does nothing.
                            ShareParams shareParams = new ShareParams();
                            shareParams.setImage(new com.umeng.socialize.media.UMImage(activity, bitmap));
                            shareParams.setListener(getShareListener());
                            ShareHelper shareHelper = new ShareHelper(activity, shareParams);
                            if (platform == 0) {
                                shareHelper.shareToQQ();
                            } else if (platform == 1) {
                                shareParams.setContent("我在@Try 达成了新的成就：" + achievements.get
                                        (index).getName());
                                shareHelper.shareToWeibo();
                            } else if (platform == 2) {
                                shareHelper.shareToWeixin();
                            } else if (platform == 3) {
                                shareHelper.shareToWeixinCircle();
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.error(throwable.toString());
                            ToastUtil.showToast(activity, "分享失败");
                        }
                    });
        }

        /**
         * A new permission request is made on every click, replacing any earlier one that has not
         * finished. Only a granted result goes on to shareTo; a refusal shows a toast instead.
         */
        private void requestPermissionAndShare(final int platform) {
            com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                permissionDisposable.dispose();
            }
            permissionDisposable = rxPermissions.request(Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {

                        @Override
                        public void accept(Boolean granted) {
                            if (granted) {
                                shareTo(platform);
                            } else {
                                ToastUtil.showToast(activity, "未能获取读写权限不能分享！");
                            }
                        }
                    });
        }

        /**
         * Created once and reused for every share, so its toasts always use the activity from
         * create.
         */
        private UMShareListener getShareListener() {
            if (shareListener != null) {
                return shareListener;
            }
            shareListener = new UMShareListener() {

                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                    ToastUtil.showToast(activity, "分享成功");
                }

                @Override
                public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {

                    Logger.error(throwable.toString());
                    ToastUtil.showToast(activity, "分享失败");
                }

                @Override
                public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                    ToastUtil.showToast(activity, "分享取消");
                }
            };
            return shareListener;
        }

        /**
         * Every share button goes through the permission request; only the stored platform code
         * affects what happens next.
         */
        class ShareClickListener implements View.OnClickListener {

            AchievementDialog dialog;
            int platform;

            public ShareClickListener(AchievementDialog dialog, int platform) {
                this.dialog = dialog;
                this.platform = platform;
            }

            @Override
            public void onClick(View v) {
                requestPermissionAndShare(platform);
            }
        }
    }
}
