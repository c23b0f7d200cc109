/*
 * Drives the publish screens end to end under Robolectric, which does not launch started
 * activities itself, so each screen one activity starts for a result is either built from its
 * intent and its result passed back with receiveResult, or answered directly with a result intent.
 * galleryPhoto prepares a resolvable image picker and a PNG on disk, and answerGallery consumes
 * one started pick and answers it. The first test runs publish, gallery, crop and sticker, then
 * reads the new moment back from the timeline. The second covers an article's cover, inline image
 * and tags, publishing, a local draft, the my-articles list, re-editing and removal. It checks the
 * server through ApiClient and the local store through FitnessDbManager, polling with waitUntil
 * wherever an effect shows up later.
 */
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.activity.AddStikerActivity;
import com.lormevio.sports.fitness.activity.ArticleLableActivity;
import com.lormevio.sports.fitness.activity.CropPictureActivity;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.widget.LineBreakLayout;
import com.lormevio.sports.fitness.widget.RichEditor;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticleEditRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing: a training moment with a photo; articles, drafts and my articles. */
@Config(shadows = RegionDecoderShadow.class)
public class PublishTest extends CommunityBase {

    /** A gallery app that answers ACTION_PICK, and a photo in it; the SD card is in. */
    private Uri galleryPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        // The resolver is registered for this exact intent (action, images URI, image type), so an
        // image pick the screens build the same way resolves to an activity instead of finding
        // none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // The PNG bytes go into the app cache dir, and the file URI returned is what answerGallery
        // hands back as the picked photo.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        return Uri.fromFile(photo);
    }

    /** Answers the gallery the screen opened (for a result) with the photo. */
    private void answerGallery(ShadowActivity screen, Uri photo) throws Exception {
        // The peek only waits; the get on the next line consumes that start, so the next peek in
        // the caller sees the activity started after the gallery, such as the crop screen.
        assertTrue(waitUntil(() -> screen.peekNextStartedActivityForResult() != null));
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void trainingMomentWithACroppedStickeredPhotoIsPublished() throws Exception {
        person("我");
        Uri photo = galleryPhoto();
        // The screen is given an empty FeedbackPlanResult under FEEDBACK_PLAN_RESULT_TAG.
        PublishActionActivity publish = Robolectric.buildActivity(PublishActionActivity.class,
                new Intent(app, PublishActionActivity.class).putExtra(PublishActionActivity.FEEDBACK_PLAN_RESULT_TAG, new FeedbackPlanResult())).setup().get();
        publish.findViewById(R.id.cameraView).performClick();
        // The camera view opens a chooser, and pick selects its gallery entry.
        pick("从相册选择");
        ShadowActivity shadow = shadowOf(publish);
        answerGallery(shadow, photo);
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        // The intent is kept because it must be passed back as the request when the crop result is
        // delivered.
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, cropIntent).setup().get();
        // Cropping is only submitted once the photo has been loaded into the touchcontrol image
        // view.
        assertTrue(waitUntil(() -> ((ImageView) crop.findViewById(R.id.touchcontrol)).getDrawable() != null));
        crop.findViewById(R.id.crop_submit).performClick();
        // Submitting the crop starts the sticker screen with a plain start, so it is fetched with
        // started rather than as a start for a result.
        AddStikerActivity sticker = Robolectric.buildActivity(AddStikerActivity.class, started(AddStikerActivity.class)).setup().get();
        // The done button is enabled only once the sticker screen is ready, so the first sticker
        // is clicked after that.
        assertTrue(waitUntil(() -> sticker.findViewById(R.id.toolbar_end_textview).isEnabled()));
        RecyclerView stickers = sticker.findViewById(R.id.stiker_recyclerview);
        stickers.getChildAt(0).performClick();
        sticker.findViewById(R.id.toolbar_end_textview).performClick();
        // Confirming the sticker leads the crop screen to finish, and its result code and intent
        // are then handed to the publish screen as the answer to the crop request.
        assertTrue(waitUntil(crop::isFinishing));
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("今天的训练");
        // Sending starts the share screen; the moment is then read as the first entry of timeline
        // page 1, and its text and image URL are checked.
        publish.findViewById(R.id.toolbar_end_textview).performClick();
        started(ActionAndRunShareActivity.class);
        MomentInfo published = ok(ApiClient.getInstance(app).getTimeLine(new TimeLineRequest(1))).getMoments().get(0);
        assertEquals("今天的训练", published.getContent());
        assertNotNull(published.getImgUrl());
    }

    @Test
    public void articleWithCoverImageAndTagsIsPublishedEditedDraftedAndListed() throws Exception {
        // The id returned by as is kept for opening this user's article list later.
        String meId = as(person("作者"));
        Uri photo = galleryPhoto();
        EditArticleActivity edit = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(edit);
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("我的心得");
        RichEditor editor = edit.findViewById(R.id.richEditor);
        ((EditText) editor.getChildAt(0)).setText("第一段");

        // The cover goes through a picker, then an intent with the com.android.camera.action.CROP
        // action that nothing here handles.
        edit.findViewById(R.id.postCoverTV).performClick();
        pick("从相册选择");
        answerGallery(shadow, photo);
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Because no crop app runs, the test writes the PNG itself to the EXTRA_OUTPUT path and
        // answers RESULT_OK with null data; the cover button text changing to "重新上传" shows the
        // cover was taken.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(png());
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> "重新上传".equals(((TextView) edit.findViewById(R.id.postCoverTV)).getText().toString())));

        edit.findViewById(R.id.insertImageView).performClick();
        pick("从相册选择");
        answerGallery(shadow, photo);
        // After the inserted image the editor holds three children, and the third is an EditText
        // for the text after the image.
        assertTrue(waitUntil(() -> editor.getChildCount() == 3));
        ((EditText) editor.getChildAt(2)).setText("第二段");

        // Clicking the tag layout starts the tag screen for a result.
        edit.findViewById(R.id.lineBreakLayout).performClick();
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent labelIntent = shadow.getNextStartedActivityForResult().intent;
        ArticleLableActivity labels = Robolectric.buildActivity(ArticleLableActivity.class, labelIntent).setup().get();
        LineBreakLayout chosen = labels.findViewById(R.id.mSearchLableLayout);
        ((EditText) chosen.getChildAt(chosen.getChildCount() - 1)).setText("燃");
        RecyclerView suggestions = labels.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(suggestions, "燃脂") != null));
        row(suggestions, "燃脂").performClick();
        labels.findViewById(R.id.toolbar_end_textview).performClick();
        // The tag screen's result is delivered back to the editor before sending, so the article
        // goes out with that tag.
        shadow.receiveResult(labelIntent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());

        edit.findViewById(R.id.sendTv).performClick();
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        // The published article's id is taken from the newest timeline entry, then its full model
        // is read back with editArticle.
        String articleId = ok(ApiClient.getInstance(app).getTimeLine(new TimeLineRequest(1))).getMoments().get(0).getId();
        ArticleEditModel published = ok(ApiClient.getInstance(app).editArticle(new ArticleEditRequest(articleId)));
        assertEquals("我的心得", published.getTitle());
        assertEquals(Arrays.asList("燃脂"), published.getLables());
        assertNotNull(published.getCoverUrl());
        // The content must hold both paragraphs and a "/files/" path for the inline image; the
        // content is the failure message.
        assertTrue(published.getContent(), published.getContent().contains("第一段") && published.getContent().contains("/files/")
                && published.getContent().contains("第二段"));

        // A second editor with only a title is saved, not sent, which keeps the draft locally.
        EditArticleActivity draft = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        ((EditText) draft.findViewById(R.id.titleEdit)).setText("草稿标题");
        draft.findViewById(R.id.saveTv).performClick();
        assertTrue(waitUntil(draft::isFinishing));
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        // A second article is added through the client with a null file, so one published row
        // remains once the first is removed.
        ok(ApiClient.getInstance(app).uploadFileBytes(null, "第二篇心得", Arrays.asList("燃脂"), "正文"));
        MyArticlesActivity.start(app, meId);
        MyArticlesActivity mine = Robolectric.buildActivity(MyArticlesActivity.class, started(MyArticlesActivity.class)).setup().get();
        RecyclerView list = mine.findViewById(R.id.my_articles_recyclerview);
        // Local drafts show in the list with the "草稿：" prefix next to published articles.
        assertTrue(waitUntil(() -> row(list, "草稿：草稿标题") != null && row(list, "我的心得") != null));
        row(list, "我的心得").findViewById(R.id.articles_edit).performClick();
        // Edit opens a new editor, fetched through started, which loads the title from the server
        // before it is changed.
        EditArticleActivity again = Robolectric.buildActivity(EditArticleActivity.class, started(EditArticleActivity.class)).setup().get();
        EditText title = again.findViewById(R.id.titleEdit);
        assertTrue(waitUntil(() -> "我的心得".equals(title.getText().toString())));
        title.setText("我的心得（改）");
        again.findViewById(R.id.sendTv).performClick();
        assertTrue(waitUntil(again::isFinishing));
        ArticleEditModel edited = ok(ApiClient.getInstance(app).editArticle(new ArticleEditRequest(articleId)));
        assertEquals("我的心得（改）", edited.getTitle());
        // Sending the edited article raises its version from 1 to 2, and the list shows the new
        // title.
        assertEquals(2, edited.getVersion());
        assertTrue(waitUntil(() -> row(list, "我的心得（改）") != null));

        row(list, "我的心得（改）").findViewById(R.id.articles_remove).performClick();
        // Removal asks for confirmation, answered with "确定".
        answer("确定");
        assertTrue(waitUntil(() -> row(list, "我的心得（改）") == null && row(list, "第二篇心得") != null));

        row(list, "草稿：草稿标题").findViewById(R.id.articles_remove).performClick();
        answer("确定");
        assertTrue(waitUntil(() -> row(list, "草稿：草稿标题") == null));
        // Removing the draft from the list also deletes its row, leaving the local article table
        // empty.
        assertTrue(FitnessDbManager.getInstance(app).loadAllArticles().isEmpty());
    }
}
