/*
 * Dialog offering two image sources and a cancel option. Choosing either source passes the stored
 * type to the listener and dismisses; cancel only dismisses.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

public class AvatarDialog extends Dialog implements View.OnClickListener {

    private TextView photoTv;
    private TextView pictureTv;
    private TextView cancelTv;

    /**
     * Passed unchanged to the listener as mode. It stays 0 unless setType is called before a
     * click.
     */
    private int type;

    public void setType(int type){
        this.type = type;
    }

    public AvatarDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar_main_layout);

        photoTv = (TextView) findViewById(R.id.photoTv);
        pictureTv = (TextView) findViewById(R.id.pictrueTv);
        cancelTv = (TextView) findViewById(R.id.cancelTv);

        setClickListeners();
    }

    /**
     * Only valid after onCreate, since the views are found there and are null before it.
     */
    public void setClickListeners(){
        photoTv.setOnClickListener(this);
        pictureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The picture option is matched by the id pictrueTv, spelled as it is in the layout. A
        // missing listener still lets both options dismiss the dialog.
        switch (view.getId()){
            case R.id.photoTv:
                if(listener != null) {
                    listener.onPhotoSelected(type);
                }
                dismiss();
                break;
            case R.id.pictrueTv:
                if(listener != null) {
                    listener.onPictureSelected(type);
                }
                dismiss();
                break;
            case R.id.cancelTv:
                dismiss();
                break;
        }
    }

    private OnAvatarSelectListener listener;

    public void setOnAvatarSelectListener(OnAvatarSelectListener listener) {
        this.listener = listener;
    }

    public interface OnAvatarSelectListener {
        //拍摄
        void onPhotoSelected(int mode);
        //本地图片
        void onPictureSelected(int mode);
    }
}
