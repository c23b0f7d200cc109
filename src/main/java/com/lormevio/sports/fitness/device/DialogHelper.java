/*
 * Static helpers that build and immediately show two kinds of dialog: CommonDialog, a message
 * dialog with an optional title, top icon and one or two buttons, and ProgressDialog, an icon with
 * a line of text and an optional dismiss callback. Most public methods are presets that fill in
 * fixed strings, resources or null listeners and then delegate to a few core methods.
 * showDialogWithConfirm and showChoiceDialog handle one and two buttons, showCloseDialog handles
 * the icon dialog, and showDialogWithDismiss or showDialogWithDismissText feed showDialogView for
 * ProgressDialog. The class keeps no state: dialogs are built per call, and only createDialog and
 * createDialogByResId hand one back to the caller.
 */
package com.lormevio.sports.fitness.device;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.widget.CommonDialog;
import com.lormevio.sports.fitness.widget.ProgressDialog;

/**
 * 对话框
 */
public class DialogHelper {

    /**
     * 最普通的Dialog,带标题、按钮
     *
     * @param context
     * @param title
     * @param content
     * @param buttonText
     */
    public static void showDialog(Context context, CharSequence title, CharSequence content, CharSequence buttonText) {
        // Delegates with no click listener; an empty buttonText is replaced by the default label
        // inside showDialogWithConfirm.
        showDialogWithConfirm(context, title, content, buttonText, null);
    }

    /**
     * 带标题、按钮、监听
     *
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param listener
     */
    public static void showDialogWithConfirm(Context context, CharSequence title, CharSequence content, CharSequence buttonText, View.OnClickListener listener) {
        // Null or empty button text falls back to the fixed confirm label, so callers may pass
        // null to get the standard button.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "确定";
        }
        // Built and shown in one chain; the dialog is not returned, so the caller holds no
        // reference with which to dismiss it programmatically.
        new CommonDialog.CommonDialogBuilder(context).setTitle(title).setMessage(content).setPositiveButton(buttonText, listener).create().show();
    }

    /**
     * 自定义按钮文字、自定义点击回调、自定义左右对齐、自定义标题
     *
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param listener
     * @param alignLeft  true 时内容左对齐，否则居中
     */
    public static void showDialogAligned(Context context, CharSequence title, CharSequence content, CharSequence buttonText, View.OnClickListener listener, boolean alignLeft) {
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "确定";
        }
        // Mind the flag polarity: alignLeft true gives Gravity.LEFT, while showChoiceDialog's
        // isCenterShow true gives Gravity.CENTER, so passing the same boolean to both yields
        // opposite layouts.
        new CommonDialog.CommonDialogBuilder(context).setTitle(title).setMessage(content).setContentGravity(alignLeft?Gravity.LEFT:Gravity.CENTER).setPositiveButton(buttonText, listener).create().show();
    }

    /**
     * 不可点击以外地方关闭
     *
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param listener
     */
    public static void showNonCancelableDialog(Context context, CharSequence title, CharSequence content, CharSequence buttonText, View.OnClickListener listener) {
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "确定";
        }
        // Created without showing, so the cancel flags can be applied before show().
        CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder(context).setTitle(title).setMessage(content).setPositiveButton(buttonText, listener).create();
        commonDialog.setCancelable(false);
        // Both flags are cleared before the dialog appears, disabling cancellation by the back key
        // and by a tap outside, which leaves the button as the way to close it.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    /**
     * 带标题、确定、取消
     *
     * @param context
     * @param title
     * @param content
     * @param okText
     * @param cancelText
     * @param cancelListener
     */
    public static void showDialogWithTitleAndButton(Context context, CharSequence title, CharSequence content, CharSequence okText, CharSequence cancelText, View.OnClickListener cancelListener) {
        // Preset with a confirm button that has no listener and a cancel button bound to
        // cancelListener; content is centred because true is passed as isCenterShow.
        showChoiceDialog(context, title, content, true, okText, null, cancelText, cancelListener);
    }

    /**
     * 带标题、确定、取消
     *
     * @param context
     * @param title
     * @param content
     * @param okText
     * @param listener
     * @param cancelText
     */
    public static void showConfirmCancelDialog(Context context, CharSequence title, CharSequence content, CharSequence okText, View.OnClickListener listener, CharSequence cancelText) {
        // Mirror of the preset above: the confirm button gets listener and the cancel button gets
        // none.
        showChoiceDialog(context, title, content, true, okText, listener, cancelText, null);
    }

    /**
     * 选择式对话框，有标题且内容居中
     *
     * @param context
     * @param title
     * @param content
     * @param okText
     * @param okListener
     * @param cancelText
     * @param cancelListener
     */
    public static void showConfirmCancelDialogWithListeners(Context context, CharSequence title, CharSequence content, CharSequence okText, View.OnClickListener okListener, CharSequence cancelText, View.OnClickListener cancelListener) {
        showChoiceDialog(context, title, content, true, okText, okListener, cancelText, cancelListener);
    }

    /**
     * Core two-button builder behind the three presets above: it fills default labels, maps
     * isCenterShow to centred or left-aligned content, then shows the dialog. Either listener may
     * be null.
     */
    public static void showChoiceDialog(Context context, CharSequence title, CharSequence content, boolean isCenterShow, CharSequence okText, View.OnClickListener okListener, CharSequence cancelText, View.OnClickListener cancelListener) {
        if(TextUtils.isEmpty(okText)) {
            okText = "确定";
        }
        // Each label defaults independently, so passing only okText still yields the standard
        // cancel label.
        if(TextUtils.isEmpty(cancelText)) {
            cancelText = "取消";
        }
        new CommonDialog.CommonDialogBuilder(context).setTitle(title).setMessage(content).setContentGravity(isCenterShow?Gravity.CENTER:Gravity.LEFT).setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).create().show();
    }

    /**
     * 自定义按钮组合
     *
     * @param context
     * @param title
     * @param content
     * @param okText
     * @param okColorId
     * @param listener
     * @param cancelText
     * @param cancelColorId
     * @param cancelListener
     */
    public static void showStyledDialog(Context context, CharSequence title, CharSequence content, CharSequence okText, int okColorId, View.OnClickListener listener, CharSequence cancelText, int cancelColorId, View.OnClickListener cancelListener) {
        if (TextUtils.isEmpty(okText)) {
            okText = "确定";
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = "取消";
        }
        // Button text size starts at 18 and drops to 16 when either label is longer than five
        // characters. For example, labels of 2 and 6 characters give 16, while labels of 2 and 5
        // give 18; both buttons get the same size so they stay matched.
        float textSize = 18;
        if (okText.length() > 5 || cancelText.length() > 5) {
            textSize = 16;
        }
        // The colour ids go straight to the builder, and this is the only method here that sets a
        // width ratio, fixed at 0.85.
        new CommonDialog.CommonDialogBuilder(context).setTitle(title).setMessage(content).setPositiveButton(okText, listener).setPositiveTextColor(okColorId).setPositiveTextSize(textSize).setNegativeButton(cancelText, cancelListener).setNegativeTextColor(cancelColorId).setNegativeTextSize(textSize).setWidthRatio(0.85f).create().show();
    }

    /**
     * 有ICON关闭按钮组合
     *
     * @param context
     * @param title              标题
     * @param content            内容
     * @param buttonText         关闭按钮文字
     * @param tipDrawableId      标题上图片ID
     */
    public static void showDialogFromResIds(Context context, int title, int content, int buttonText, int tipDrawableId) {
        // A resource id of 0 is treated as absent and left null, so title, content and button can
        // each be omitted; a null button later becomes the close label in showCloseDialog.
        String titleText = null;
        if (title != 0) {
            titleText = context.getString(title);
        }
        String contentText = null;
        if (content != 0) {
            contentText = context.getString(content);
        }
        String buttonTextString = null;
        if (buttonText != 0) {
            buttonTextString = context.getString(buttonText);
        }
        showCloseDialog(context, titleText, contentText, buttonTextString, tipDrawableId);
    }

    /**
     * 带关闭按钮
     *
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param tipDrawableId
     */
    public static void showCloseDialog(Context context, CharSequence title, CharSequence content, CharSequence buttonText, int tipDrawableId) {
        // Unlike the other one-button dialogs, the fallback label here is the close text rather
        // than the confirm text.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "关闭";
        }
        // The single button has no listener, and tipDrawableId is forwarded to setTopIcon without
        // any check.
        new CommonDialog.CommonDialogBuilder(context).setTitle(title).setMessage(content).setTopIcon(tipDrawableId).setPositiveButton(buttonText, null).create().show();
    }


    /**
     * 成功
     * @param context
     * @param text
     * @param listener
     */
    public static void showSuccessDialog(Context context, String text, DialogInterface.OnDismissListener listener) {
        // Routes to the ProgressDialog path with the success icon; listener is attached for
        // dismissal only when it is non-null.
        showDialogWithDismissText(context, R.drawable.icon_state_success, text, listener);
    }

    /**
     * 提示
     * @param context
     * @param text
     */
    public static void showPromptDialog(Context context, String text) {
        showDialogByIdAndText(context, R.drawable.icon_state_prompt, text);
    }

    /**
     * Resource-id variant with no dismiss callback; textId is resolved in createDialogByResId.
     */
    public static void showDialogByResId(Context context, int drawableId, int textId) {
        showDialogWithDismiss(context, drawableId, textId, null);
    }

    public static void showDialogByIdAndText(Context context, int drawableId, String text) {
        showDialogWithDismissText(context, drawableId, text, null);
    }

    /**
     * Builds and shows in two steps so that showDialogView can attach the listener between them.
     */
    public static void showDialogWithDismiss(Context context, int drawableId, int textId, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = createDialogByResId(context, drawableId, textId);
        showDialogView(dialog, listener);
    }

    public static void showDialogWithDismissText(Context context, int drawableId, String text, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = createDialog(context, drawableId, text);
        showDialogView(dialog, listener);
    }

    /**
     * 带dismiss回调
     * @param dialog
     * @param listener
     */
    public static void showDialogView(ProgressDialog dialog, DialogInterface.OnDismissListener listener) {
        // The listener is set only when it is non-null, so a null argument leaves any dismiss
        // listener the dialog already has in place instead of clearing it.
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        dialog.show();
    }

    public static ProgressDialog createDialogByResId(Context context, int drawableId, int textId) {
        String text = "";
        // Only positive ids are looked up; 0 or a negative id gives an empty message without
        // calling getString. This test differs from showDialogFromResIds, which checks id != 0.
        if (textId > 0) {
            text = context.getString(textId);
        }
        return createDialog(context, drawableId, text);
    }

    public static ProgressDialog createDialog(Context context, int drawableId, String text) {
        // Returns the dialog unshown; the caller must call show(), as showDialogView does.
        return new ProgressDialog.ProgressDialogBuilder(context).setIcon(drawableId).setMessage(text).build();
    }

    public static void showIconDialog(Context context, int drawableId) {
    }

    public static void showBadNetworkDialog(final Context context) {
        // The fixed message embeds a newline, so it renders as two lines under the icon; no
        // dismiss callback is attached.
        showDialogWithDismissText(context, R.drawable.icon_state_bad_network, "网络环境不佳\n请稍后重试", null);
    }

    public static void showNoNetworkDialog(final Context context) {
        showDialogWithDismissText(context, R.drawable.icon_state_no_network, "当前网络不可用\n请检查网络连接", null);
    }

    public static void showLoadingDialog(Context context) {
        // Shows a one-button CommonDialog built from string resources with no listener; it does
        // not use the ProgressDialog path.
        showDialogWithConfirm(context, context.getString(R.string.dialog_title_common), context.getString(R.string.dialog_content_loading), context.getString(R.string.dialog_action_ok), null);
    }

    public static void showRetryDialog(Context context, View.OnClickListener onClickListener) {
        // Same shape with the retry resources; onClickListener is bound to the single button, so
        // the retry action runs from there.
        showDialogWithConfirm(context, context.getString(R.string.dialog_title_common), context.getString(R.string.dialog_content_retry), context.getString(R.string.dialog_action_retry), onClickListener);
    }

    public static void showServerErrorDialog(Context context, View.OnClickListener onClickListener) {
        showDialogWithConfirm(context, context.getString(R.string.dialog_title_common), context.getString(R.string.dialog_content_servererror), context.getString(R.string.dialog_action_gotit), onClickListener);
    }

    public static void showPermissionDialog(Context context, View.OnClickListener listener,View.OnClickListener cancelListener){
        // Uses the builder's resource-id overloads for the title and message, centres the content
        // at text size 15, and is made non-cancelable like showNonCancelableDialog, so the user
        // has to pick one of the two buttons.
        CommonDialog commonDialog =new CommonDialog.CommonDialogBuilder(context).setTopIcon(R.drawable.yuying).setTitle(R.string.yuying_title).setMessage(R.string.yuying_tip).setContentGravity(Gravity.CENTER).setPositiveButton("确定",listener).setNegativeButton("取消",cancelListener).setContentTextSize(15).create();
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    public static void showYuyingDialog(Context context) {
        // Cancelable single-button counterpart that uses a different message resource and attaches
        // no listener.
        new CommonDialog.CommonDialogBuilder(context).setTopIcon(R.drawable.yuying).setTitle(R.string.yuying_title).setMessage(R.string.yuying_tip2).setContentGravity(Gravity.CENTER).setContentTextSize(15).setPositiveButton("确定",null).create().show();
    }
}
