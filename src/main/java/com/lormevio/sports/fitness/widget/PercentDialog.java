/*
 * Shows a percentage that counts from 0% to 100% in steps of one, each 50 ms apart, driven by
 * Handler messages. After showing 100% the dialog dismisses itself and notifies its finish
 * listener once.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class PercentDialog extends Dialog {
    /**
     * Message code that the handler checks; other codes are ignored.
     */
    public static final int MSG_PROGRESS = 0x123;

    public interface OnFinishListener {
        void onFinish();
    }

    private Context context;
    private TextView percentView;
    private int progress = 0;

    private OnFinishListener finishListener;

    public PercentDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_percentage_main_layout);

        percentView = (TextView) findViewById(R.id.percentTv);
        // The text view uses the typeface that DensityUtils provides for this context.
        Typeface typeface = DensityUtils.getTypeface(context);
        percentView.setTypeface(typeface);
    }

    @Override
    public void onStart() {
        // progress is reset, so showing the dialog again counts from 0 once more.
        progress = 0;
        // This first message shows 0% straight away and starts the chain of delayed messages.
        handler.obtainMessage(MSG_PROGRESS).sendToTarget();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                percentView.setText(progress + "%");
                Message message = new Message();
                message.what = MSG_PROGRESS;
                // Each message shows the current value and then schedules the next one. Counting
                // to 100 takes 100 delays of 50 ms, about 5 seconds, and the message that shows
                // 100% ends the count.
                if (progress < 100) {
                    progress++;
                    handler.sendMessageDelayed(message, 50);
                }else{
                    dismiss();
                    notifyFinish();
                }
            }
        }
    };

    public void notifyFinish(){
        if(finishListener != null) {
            finishListener.onFinish();
            // Cleared after firing, so showing the dialog again will not notify unless
            // setOnFinishListener is called again.
            finishListener = null;
        }
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
