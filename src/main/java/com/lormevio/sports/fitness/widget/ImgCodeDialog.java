/*
 * Shows an image code from the model for the user to type back. The image text is Base64-decoded
 * to bytes and loaded with Glide; tapping the image asks the callback to refresh, and the caller
 * then passes a new model to showImgCode. Confirming writes the typed text into the current model
 * and hands it to the callback. Tapping parentView dismisses the dialog.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.codec.Base64Util;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;

public class ImgCodeDialog extends Dialog {

    public interface OnImgCodeListener {
        //刷新验证码
        void onRefresh();

        //确认验证码
        void onConfirm(ImgCodeModel imgCodeModel);
    }

    private Context context;
    private ImgCodeModel imgCodeModel;
    private View parentView;
    private View dialogView;
    private ImageView imgCodeView;
    private TextView okTextView;
    private EditText imgCodeEdit;
    private OnImgCodeListener callback;

    /**
     * Only stores the model; views are found and filled in onCreate, so showImgCode must not be
     * called before the dialog is created.
     */
    public ImgCodeDialog(Context context, ImgCodeModel imgCodeModel) {
        super(context, R.style.achieveDialog);
        this.context = context;
        this.imgCodeModel = imgCodeModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_imgcode_main_layout);

        initViews();
    }

    private void initViews() {
        parentView = findViewById(R.id.parentView);
        dialogView = findViewById(R.id.dialogView);

        imgCodeView = (ImageView) findViewById(R.id.imgCodeView);
        imgCodeEdit = (EditText) findViewById(R.id.imgCodeEdit);
        okTextView = (TextView) findViewById(R.id.okTv);

        // Focuses the input with the cursor at the start, so the user can type at once.
        imgCodeEdit.requestFocus();
        imgCodeEdit.setSelection(0);

        // A null model or image leaves the view as the layout defines it; a load failure shows the
        // fallback drawable.
        if (imgCodeModel != null && imgCodeModel.getImg() != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(Base64Util.decode(imgCodeModel.getImg().getBytes()))
                    .error(R.drawable.default_thumb_icon)
                    .into(imgCodeView);
        }

        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This empty listener makes dialogView take its own clicks, so taps inside the dialog do
        // not reach parentView and dismiss it.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        imgCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is written into the model only when a callback is set; the dialog
                // dismisses either way. With a null model and a callback set, setCode throws.
                if (callback != null) {
                    imgCodeModel.setCode(imgCodeEdit.getText().toString());
                    callback.onConfirm(imgCodeModel);
                }
                dismiss();
            }
        });
    }

    /**
     * A null model, or one without an image, is ignored, so the previous model stays the one
     * returned on confirm.
     */
    public void showImgCode(ImgCodeModel imgCodeModel) {
        if (imgCodeModel != null && imgCodeModel.getImg() != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(Base64Util.decode(imgCodeModel.getImg().getBytes()))
                    .error(R.drawable.default_thumb_icon)
                    .into(imgCodeView);
            this.imgCodeModel = imgCodeModel;
        }
    }

    /**
     * Public with a View parameter so it can be wired as a click handler; it only dismisses.
     */
    public void onCloseClick(View v) {
        dismiss();
    }

    public void setCallback(OnImgCodeListener callback) {
        this.callback = callback;
    }
}
