/*
 * Builds a share sheet around a ready bitmap: a static helper packs the bitmap as the share image
 * and the moment's text into share params for the superclass, titled "分享到", and the constructor
 * then puts a preview of the same bitmap at the top of the superclass's content view.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormevio.sports.fitness.data.model.ShareParams;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.umeng.socialize.media.UMImage;

/**
 * Share sheet for a rendered share card: the card is shown above the share targets and is the
 * image shared; the moment's text goes along with it.
 */
public class ShareImageDialog extends LoadingDialog {

    public ShareImageDialog(Activity activity, Bitmap bitmap, MomentModel moment) {
        // The params are built in a static helper because they must exist before the superclass
        // constructor runs, and no instance code can run before that call.
        super(activity, createParams(activity, bitmap, moment), "分享到");
        ImageView preview = new ImageView(activity);
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(bitmap);
        int padding = DensityUtils.dp2px(activity, 15);
        preview.setPadding(padding, padding, padding, 0);
        // Index 0 puts the preview above whatever the superclass has already added; the height is
        // fixed at 240dp, and adjustViewBounds fits the bitmap inside it at its own aspect ratio.
        contentView.addView(preview, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 240)));
    }

    private static ShareParams createParams(Activity activity, Bitmap bitmap, MomentModel moment) {
        ShareParams params = new ShareParams();
        params.image = new UMImage(activity, bitmap);
        // A null moment still shares the image, with content left unset.
        if (moment != null) {
            params.content = moment.getContent();
        }
        return params;
    }
}
