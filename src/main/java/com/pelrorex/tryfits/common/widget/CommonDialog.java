/*
 * Builds a simple dialog entirely in code. CommonDialogBuilder collects text, icon, sizes, colors,
 * button listeners and the cancelable flag. create then assembles a vertical LinearLayout of an
 * optional icon, an optional title, a custom view or message, and a row of buttons. The builder's
 * hasNegative and the dialog's own cancelable field together decide whether a button click
 * dismisses the dialog. The window gets a transparent background and a width of widthRatio times
 * the screen width.
 */
package com.pelrorex.tryfits.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.R;

/**
 * 通用提示框：图标、标题、内容（或自定义 View）和一到两个按钮。点按钮先回调再关闭对话框；只有一个按钮
 * 而对话框不可取消时不关闭，由调用方关闭。只有一个按钮时它的 id 为 R.id.dialog_single_button。
 */
public class CommonDialog extends Dialog {

    /**
     * Mirrors the flag passed to setCancelable so a button click can read it. It starts as true,
     * matching Dialog's default of being cancelable.
     */
    private boolean cancelable = true;

    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setCancelable(boolean flag) {
        // The superclass and this field are updated together; create goes through this override,
        // so the two stay in step.
        super.setCancelable(flag);
        cancelable = flag;
    }

    public static class CommonDialogBuilder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        /**
         * Drawable resource id; 0 means no icon.
         */
        private int topIcon;
        private int contentGravity = Gravity.CENTER;
        /**
         * Text sizes are in sp, because TextView.setTextSize uses sp by default.
         */
        private float contentTextSize = 16;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        /**
         * Color resource id; 0 means black text.
         */
        private int positiveTextColor;
        private float positiveTextSize = 18;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private int negativeTextColor;
        private float negativeTextSize = 18;
        /**
         * Set only by setNegativeButton, even when its text is null, in which case the default
         * label is shown.
         */
        private boolean hasNegative;
        /**
         * A ratio of 0.8 on a 1080-pixel-wide screen gives an 864-pixel-wide dialog.
         */
        private float widthRatio = 0.8f;
        private boolean cancelable = true;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved into a string at once, so a later call to either overload
         * replaces it.
         */
        public CommonDialogBuilder setTitle(@StringRes int title) {
            return setTitle(context.getString(title));
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setMessage(@StringRes int message) {
            return setMessage(context.getString(message));
        }

        /**
         * When a view is set, create ignores the message.
         */
        public CommonDialogBuilder setView(View view) {
            this.contentView = view;
            return this;
        }

        public CommonDialogBuilder setTopIcon(@DrawableRes int icon) {
            this.topIcon = icon;
            return this;
        }

        public CommonDialogBuilder setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public CommonDialogBuilder setContentTextSize(float size) {
            this.contentTextSize = size;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Calling this at all makes the dialog two-button and makes every click on either button
         * dismiss it.
         */
        public CommonDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            this.hasNegative = true;
            return this;
        }

        public CommonDialogBuilder setPositiveTextColor(@ColorRes int color) {
            this.positiveTextColor = color;
            return this;
        }

        public CommonDialogBuilder setPositiveTextSize(float size) {
            this.positiveTextSize = size;
            return this;
        }

        public CommonDialogBuilder setNegativeTextColor(@ColorRes int color) {
            this.negativeTextColor = color;
            return this;
        }

        public CommonDialogBuilder setNegativeTextSize(float size) {
            this.negativeTextSize = size;
            return this;
        }

        /**
         * 对话框宽度占屏幕宽度的比例
         */
        public CommonDialogBuilder setWidthRatio(float ratio) {
            this.widthRatio = ratio;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            // 20dp of padding on the top and sides and none at the bottom, so the button row sits
            // on the bottom edge.
            int padding = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, 0);
            if (topIcon != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(topIcon);
                root.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            // A custom view takes the message's place. An empty message with no view adds nothing
            // between the title and the buttons.
            if (contentView != null) {
                root.addView(contentView);
            } else if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(contentTextSize);
                messageView.setGravity(contentGravity);
                // Half the padding goes above and below the message, which is 10dp each way.
                messageView.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (hasNegative) {
                // Added first so it sits on the left. Each button has width 0 and weight 1, so the
                // row is split evenly, and each is 48dp high. Empty text falls back to the default
                // label "取消".
                buttons.addView(button(dialog, TextUtils.isEmpty(negativeText) ? "取消" : negativeText, negativeTextColor, negativeTextSize, negativeListener),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            // The positive button is always present, with "确定" as its label when its text is
            // empty.
            TextView positive = button(dialog, TextUtils.isEmpty(positiveText) ? "确定" : positiveText, positiveTextColor, positiveTextSize, positiveListener);
            if (!hasNegative) {
                // Only the single-button layout gets this id, so callers can find that button with
                // findViewById.
                positive.setId(R.id.dialog_single_button);
            }
            buttons.addView(positive, new LinearLayout.LayoutParams(0, dp(48), 1));
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            // Called after setContentView and through the override, so dialog.cancelable is set
            // before any click can happen.
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent, so only the white root shows instead of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // Only the width is set; the height keeps the window's default.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
                window.setAttributes(params);
            }
            return dialog;
        }

        private TextView button(final CommonDialog dialog, CharSequence text, int colorRes, float size, final View.OnClickListener listener) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(size);
            button.setGravity(Gravity.CENTER);
            // A colorRes of 0 falls back to black instead of being resolved.
            button.setTextColor(colorRes != 0 ? ContextCompat.getColor(context, colorRes) : Color.BLACK);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still lets the button dismiss the dialog.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    // Both flags are read when the button is clicked, not when it is built, so a
                    // later setCancelable on the dialog changes whether a single button closes it.
                    if (hasNegative || dialog.cancelable) {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private int dp(float value) {
            // applyDimension returns a float and the cast truncates it: 48dp at density 2.625
            // gives 126, and 20dp gives 52.5, which becomes 52.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
