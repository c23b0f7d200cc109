/*
 * Shows a translucent rounded panel with an icon over a message and closes it on a timer. The
 * builder assembles the view tree in code, and each onStart posts dismissTask on the window's
 * decor view to run SHOW_TIME milliseconds later.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * A short notice: an icon over a message. It closes itself 1.5 s after it is shown.
 */
public class ProgressDialog extends Dialog {
    private static final long SHOW_TIME = 1500;

    /**
     * The isShowing check makes the timer do nothing when the dialog was already dismissed before
     * it fired.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private ProgressDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so every show posts its own timer.
        getWindow().getDecorView().postDelayed(dismissTask, SHOW_TIME);
    }

    public static class ProgressDialogBuilder {
        private Context context;
        private int icon;
        private String message;

        public ProgressDialogBuilder(Context context) {
            this.context = context;
        }

        public ProgressDialogBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public ProgressDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * An icon that was never set stays 0, and setImageResource(0) shows no image; the root's
         * minimum width keeps a short message from shrinking the panel.
         */
        public ProgressDialog build() {
            ProgressDialog dialog = new ProgressDialog(context);
            int padding = DensityUtils.dp2px(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setPadding(padding, padding, padding, padding);
            root.setMinimumWidth(DensityUtils.dp2px(context, 140));
            GradientDrawable background = new GradientDrawable();
            // The leading CC is the alpha byte, so the panel is partly see-through black.
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(DensityUtils.dp2px(context, 8));
            root.setBackground(background);

            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            root.addView(iconView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(14);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
            // Top padding only, to separate the message from the icon.
            messageView.setPadding(0, DensityUtils.dp2px(context, 10), 0, 0);
            root.addView(messageView);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
