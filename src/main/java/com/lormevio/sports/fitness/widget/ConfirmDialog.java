/*
 * Builds a two-button confirmation dialog entirely in code: Builder collects the message, the two
 * button texts and their listeners, and create() turns them into a rounded white panel with the
 * message above a row of two equal buttons. Each button's click handler runs the caller's listener
 * and then dismisses the dialog, so callers never dismiss it themselves. Builder values are read
 * only when create() runs, so the setters must be called before it.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * A message with a negative and a positive button. Either button runs its listener, if any, and
 * then dismisses the dialog.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Private, so a dialog is only obtained through Builder.create(), which also sets its content
     * view.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.TwoButtonDialog);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and view tree from the builder's current fields; an unset
         * field stays null, which leaves the message or a button label empty rather than failing.
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            int padding = DensityUtils.dp2px(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(DensityUtils.dp2px(context, 8));
            root.setBackground(background);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(15);
            messageView.setTextColor(Color.parseColor("#333333"));
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(padding, padding, padding, padding);
            // The message's fixed width sets the panel width, and the button row added below takes
            // the vertical layout's default match-parent width, so it spans the same width.
            root.addView(messageView, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 280),
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            root.addView(buttons);
            // Width 0 with weight 1 on both buttons splits the row evenly, with the negative
            // button on the left and the positive button on the right.
            buttons.addView(createButton(dialog, negativeText, negativeListener, "#747474"),
                    new LinearLayout.LayoutParams(0, DensityUtils.dp2px(context, 48), 1));
            buttons.addView(createButton(dialog, positiveText, positiveListener, "#0A9DB3"),
                    new LinearLayout.LayoutParams(0, DensityUtils.dp2px(context, 48), 1));
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * The listener runs first, while the dialog is still showing, and dismiss follows whether
         * or not a listener was given.
         */
        private TextView createButton(final ConfirmDialog dialog, String text, final View.OnClickListener listener, String color) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(15);
            button.setTextColor(Color.parseColor(color));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
