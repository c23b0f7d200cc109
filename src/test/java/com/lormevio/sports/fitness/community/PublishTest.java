package com.lormevio.sports.fitness.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.activity.AddStikerActivity;
import com.lormevio.sports.fitness.activity.CropPictureActivity;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.net.ApiClient;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Publishing: a training moment with a photo; articles, drafts and my articles. */
@Config(shadows = RegionDecoderShadow.class)
public class PublishTest extends CommunityBase {

    /** A gallery app that answers ACTION_PICK, and a photo in it. */
    private Uri galleryPhoto() throws Exception {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        return Uri.fromFile(photo);
    }

    @Test
    public void trainingMomentWithACroppedStickeredPhotoIsPublished() throws Exception {
        person("我");
        Uri photo = galleryPhoto();
        PublishActionActivity publish = Robolectric.buildActivity(PublishActionActivity.class,
                new Intent(app, PublishActionActivity.class).putExtra(PublishActionActivity.FEEDBACK_PLAN_RESULT_TAG, new FeedbackPlanResult())).setup().get();
        publish.findViewById(R.id.cameraView).performClick();
        pick("从相册选择");
        ShadowActivity shadow = shadowOf(publish);
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, cropIntent).setup().get();
        assertTrue(waitUntil(() -> ((android.widget.ImageView) crop.findViewById(R.id.touchcontrol)).getDrawable() != null));
        crop.findViewById(R.id.crop_submit).performClick();
        assertTrue(waitUntil(() -> shadowOf(crop).peekNextStartedActivity() != null));
        AddStikerActivity sticker = Robolectric.buildActivity(AddStikerActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> sticker.findViewById(R.id.toolbar_end_textview).isEnabled()));
        RecyclerView stickers = sticker.findViewById(R.id.stiker_recyclerview);
        stickers.getChildAt(0).performClick();
        sticker.findViewById(R.id.toolbar_end_textview).performClick();
        assertTrue(waitUntil(crop::isFinishing));
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        while (shadow.getNextStartedActivity() != null) {
            continue;
        }
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("今天的训练");
        publish.findViewById(R.id.toolbar_end_textview).performClick();
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivity() != null));
        assertEquals(ActionAndRunShareActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        MomentInfo published = ok(ApiClient.getInstance(app).getTimeLine(new TimeLineRequest(1))).getMoments().get(0);
        assertEquals("今天的训练", published.getContent());
        assertNotNull(published.getImgUrl());
    }
}
