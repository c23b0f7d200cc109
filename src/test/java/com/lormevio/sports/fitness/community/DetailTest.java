/*
 * Drives the community detail, profile, fan/follow and liked-list screens against the test server
 * and checks both what they show and what the server then holds. Each test seeds content through
 * the app's client as one user, then signs up another, whose stored token makes every later screen
 * action and `onServer` read come from that second user. Screens are built with
 * `Robolectric.buildActivity`, and rows are found by their text after waiting for loads. When a
 * click starts another screen, `started` pulls its intent and the test builds that screen itself.
 */
package com.lormevio.sports.fitness.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleCommentActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.DynamicAlbumActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.ImagePreviewActivity;
import com.lormevio.sports.fitness.activity.LikedListActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.AlbumAdapter;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionShareTryRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.ApiClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Detail screens with comments; reposts; report; who liked it. */
public class DetailTest extends CommunityBase {

    /**
     * The read uses whichever token was stored last, so liked flags describe that user. `ok` fails
     * the test unless the response carries the success code.
     */
    private MomentModel onServer(String id) {
        return ok(ApiClient.getInstance(app).getActionDetail(new ActionDetailRequest(id, 3)));
    }

    /**
     * Throws if the id is missing or is not a `TextView`.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void momentDetailTakesCommentsLikesAndFollows() throws Exception {
        as(person("作者"));
        String id = moment("详情动态");
        // Signing up a second user replaces the stored token, so the follow, like and comment
        // actions below come from someone other than the author.
        person("我");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent(app, ActionDetailActivity.class).putExtra(ActionDetailActivity.EXTRA_MOMENT_ID, id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.mRecyclerView);
        // The detail loads asynchronously, so the test waits for the moment's text to appear in
        // some row.
        assertTrue(waitUntil(() -> row(list, "详情动态") != null));
        // Rows are looked up again after each change rather than kept, because a `RecyclerView`
        // may rebind or replace its child views.
        row(list, "详情动态").findViewById(R.id.followStatusTv).performClick();
        assertTrue(waitUntil(() -> text(row(list, "详情动态"), R.id.followStatusTv).contains("已关注")));
        // The follow must reach the server, not only change the button's label.
        assertEquals(2, (int) onServer(id).getFollowStatus());

        // The comment and like bar is looked up once and reused, since it sits outside the list.
        View bar = detail.findViewById(R.id.commentAndLikeViewGroup);
        bar.findViewById(R.id.likeViewGroup).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(bar, R.id.likeCountTv))));
        assertTrue(onServer(id).getLiked());
        bar.findViewById(R.id.likeViewGroup).performClick();
        // After unliking, the count shows as empty text rather than "0".
        assertTrue(waitUntil(() -> "".equals(text(bar, R.id.likeCountTv))));
        assertFalse(onServer(id).getLiked());

        ((EditText) detail.findViewById(R.id.commentEdit)).setText("写得好");
        detail.findViewById(R.id.sendTv).performClick();
        assertTrue(waitUntil(() -> row(list, "写得好") != null));
        row(list, "写得好").findViewById(R.id.likeViewGroup).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(row(list, "写得好"), R.id.likeCountTv))));
        // `get(0)` relies on this being the moment's only comment.
        assertTrue(onServer(id).getComments().get(0).getLiked());
        row(list, "写得好").findViewById(R.id.likeViewGroup).performClick();
        assertTrue(waitUntil(() -> "".equals(text(row(list, "写得好"), R.id.likeCountTv))));
        // Tapping a comment row opens the bottom sheet; `pick` chooses "删除", and `answer` confirms
        // it in the dialog that follows.
        row(list, "写得好").performClick();
        pick("删除");
        answer("确定");
        assertTrue(waitUntil(() -> row(list, "写得好") == null));
        // The comment count is checked on the server to prove the deletion was sent and not only
        // removed from the list.
        assertEquals(0, (int) onServer(id).getCommentCount());
    }

    /** Opens a detail screen for the moment, waits for the text, then comments on it. */
    private <T extends Activity> T commentOn(Class<T> screen, Intent intent, String shown, String comment) throws Exception {
        // Every screen passed in must have `mRecyclerView`, `commentEdit` and `sendTv`; otherwise
        // the lookups below fail with a null pointer.
        T detail = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, shown) != null));
        ((EditText) detail.findViewById(R.id.commentEdit)).setText(comment);
        detail.findViewById(R.id.sendTv).performClick();
        // The comment's own row appearing is the only sign the send completed; callers confirm the
        // server side afterwards.
        assertTrue(waitUntil(() -> row(list, comment) != null));
        return detail;
    }

    /**
     * Every detail screen here reads the moment id from the extra key that `ActionDetailActivity`
     * declares.
     */
    private Intent open(Class<?> screen, String id) {
        return new Intent(app, screen).putExtra(ActionDetailActivity.EXTRA_MOMENT_ID, id);
    }

    @Test
    public void articleRunAndRepostDetailsLoadAndTakeComments() throws Exception {
        as(person("作者"));
        ok(ApiClient.getInstance(app).uploadFileBytes(null, "文章标题", Arrays.asList("减脂"), "文章正文"));
        // The first moment on timeline page 1 is taken to be the article just posted.
        String article = ok(ApiClient.getInstance(app).getTimeLine(new TimeLineRequest(1))).getMoments().get(0).getId();
        // A run record with an empty splits list is enough to get a run id, which the moment below
        // attaches to.
        RunCreateModel run = new RunCreateModel();
        run.setSplits(new ArrayList<>());
        String runId = ok(ApiClient.getInstance(app).putRunRecord(new PutRunRecordRequest(Arrays.asList(run)))).get(0).getId();
        String runMoment = ok(ApiClient.getInstance(app).uploadMoment(app, ApiConfig.getInstance().getUploadUrl(), png(), false, runId, "跑步动态")).getId();
        String original = moment("原动态");
        ok(ApiClient.getInstance(app).shareActionTry(new ActionShareTryRequest("转发理由", original)));
        // The repost is read back the same way, as the newest moment on page 1.
        String repost = ok(ApiClient.getInstance(app).getTimeLine(new TimeLineRequest(1))).getMoments().get(0).getId();
        person("我");

        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, open(ArticleDetailActivity.class, article)).setup().get();
        RecyclerView list = detail.findViewById(R.id.mRecyclerView);
        // The author's name showing in a row marks the article as loaded.
        assertTrue(waitUntil(() -> row(list, "作者") != null));
        // `bar` skips the content of `RecyclerView`s, so it finds the screen's own like control
        // and not one inside a list row.
        bar(detail, R.id.likeViewGroup).performClick();
        assertTrue(waitUntil(() -> "1".equals(((TextView) bar(detail, R.id.likeCountTv)).getText().toString())));
        bar(detail, R.id.commentViewGroup).performClick();
        // Robolectric does not launch started activities, so the comment screen is built from the
        // intent the click produced.
        Intent all = started(ArticleCommentActivity.class);
        ArticleCommentActivity comments = Robolectric.buildActivity(ArticleCommentActivity.class, all).setup().get();
        ((EditText) comments.findViewById(R.id.commentEdit)).setText("学到了");
        comments.findViewById(R.id.sendTv).performClick();
        RecyclerView commentList = comments.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(commentList, "学到了") != null));
        assertEquals("学到了", onServer(article).getComments().get(0).getContent());

        // Run and repost details use the same comment flow, checked through the shared helper.
        commentOn(RunDetailActivity.class, open(RunDetailActivity.class, runMoment), "跑步动态", "跑得快");
        commentOn(ActionShareTryDetailActivity.class, open(ActionShareTryDetailActivity.class, repost), "转发理由", "转得好");
        // Each moment got exactly one comment above, so both server counts must be 1.
        assertEquals(1, (int) onServer(runMoment).getCommentCount());
        assertEquals(1, (int) onServer(repost).getCommentCount());
    }

    @Test
    public void deletedMomentShowsTheServersMessage() throws Exception {
        as(person("作者"));
        String id = moment("将被删除");
        // The moment is deleted before the viewer opens it, so the screen receives the server's
        // error instead of content.
        ok(ApiClient.getInstance(app).deleteAction(new DeleteActionRequest(id)));
        person("我");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, open(ActionDetailActivity.class, id)).setup().get();
        // The message is searched under `mCommonView`, not the list, because no list rows load for
        // a deleted moment.
        assertTrue(waitUntil(() -> !texts(detail.findViewById(R.id.mCommonView), "内容已被删除").isEmpty()));
    }

    @Test
    public void repostThroughTheSharePopupReachesTheServer() throws Exception {
        as(person("作者"));
        String id = moment("值得转发");
        person("我");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, open(ActionDetailActivity.class, id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, "值得转发") != null));
        // The more button is looked up through `bar` so that a same-id view inside a row cannot
        // match.
        bar(detail, R.id.moreImageView).performClick();
        pick("分享");
        // "分享" opens a second popup; its `tryImageView` starts the repost screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tryImageView).performClick();
        ActionShareTryActivity share = Robolectric.buildActivity(ActionShareTryActivity.class, started(ActionShareTryActivity.class)).setup().get();
        // The repost screen must show the original moment's text as its title.
        assertEquals("值得转发", ((TextView) share.findViewById(R.id.titleTv)).getText().toString());
        ((EditText) share.findViewById(R.id.contentEdit)).setText("转给大家");
        share.findViewById(R.id.toolbar_end_textview).performClick();
        // The screen finishes only after the repost request returns; the toast is checked once it
        // has.
        assertTrue(waitUntil(share::isFinishing));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        // The newest entry on the current user's timeline is taken to be the repost just made.
        MomentInfo repost = ok(ApiClient.getInstance(app).getTimeLine(new TimeLineRequest(1))).getMoments().get(0);
        assertEquals("转给大家", repost.getContent());
        assertEquals(id, repost.getRepostMoment().getMomentId());
    }

    @Test
    public void profilesFollowLikeReportDeleteAndAlbum() throws Exception {
        // The profile owner posts first; the second user then posts a moment of their own, used at
        // the end for deleting from their own profile.
        String ownerId = as(person("主人"));
        String theirs = moment("主人的动态");
        String meId = as(person("我"));
        moment("我的相片");
        UserActionActivity profile = Robolectric.buildActivity(UserActionActivity.class,
                new Intent(app, UserActionActivity.class).putExtra(UserActionActivity.USER_ID_EXTRA, ownerId)).setup().get();
        RecyclerView list = profile.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, "主人的动态") != null));
        // The header row is found by its follow label, since it holds no moment text.
        row(list, "+ 关注").findViewById(R.id.followStatusTv).performClick();
        assertTrue(waitUntil(() -> row(list, "已关注") != null));
        // The new follow must appear on the server as the owner's user id.
        assertEquals(ownerId, ok(ApiClient.getInstance(app).getFansAndFollows(new GetFansAndFollowRequest(null, 2))).get(0).getUserId());
        row(list, "已关注").findViewById(R.id.followStatusTv).performClick();
        // Unfollowing from the profile asks for confirmation in a dialog, so the test must answer
        // it.
        answer("确定");
        assertTrue(waitUntil(() -> row(list, "+ 关注") != null));
        assertTrue(ok(ApiClient.getInstance(app).getFansAndFollows(new GetFansAndFollowRequest(null, 2))).isEmpty());

        row(list, "主人的动态").findViewById(R.id.likeViewGroup).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(row(list, "主人的动态"), R.id.likeTv))));
        assertTrue(onServer(theirs).getLiked());
        // On someone else's moment the same button offers "举报", followed by a list of reasons.
        row(list, "主人的动态").findViewById(R.id.deleteView).performClick();
        pick("举报");
        pick("其他");
        // The recorded request must carry this moment's id with type=2, as sent from a profile.
        assertTrue(waitUntil(() -> server.received("report").toString().contains("targetId=" + theirs + ", type=2")));

        // The album strip is recognised by an inner `RecyclerView` using `AlbumAdapter`; every
        // such row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView inner = list.getChildAt(i).findViewById(R.id.mRecyclerView);
            if (inner != null && inner.getAdapter() instanceof AlbumAdapter) {
                list.getChildAt(i).performClick();
            }
        }
        DynamicAlbumActivity album = Robolectric.buildActivity(DynamicAlbumActivity.class, started(DynamicAlbumActivity.class)).setup().get();
        RecyclerView photos = album.findViewById(R.id.recyclerview);
        // Waits until the first album cell has been bound with an image view before tapping it.
        assertTrue(waitUntil(() -> photos.getChildCount() > 0 && photos.getChildAt(0).findViewById(R.id.image_view) != null));
        photos.getChildAt(0).performClick();
        // Building the preview from the started intent is the whole check: it must start without
        // throwing.
        Robolectric.buildActivity(ImagePreviewActivity.class, started(ImagePreviewActivity.class)).setup();

        // `SELF_ID_EXTRA` set to true opens the profile as the signed-in user's own, whose menu
        // offers "删除".
        UserActionActivity mine = Robolectric.buildActivity(UserActionActivity.class, new Intent(app, UserActionActivity.class)
                .putExtra(UserActionActivity.USER_ID_EXTRA, meId).putExtra(UserActionActivity.SELF_ID_EXTRA, true)).setup().get();
        RecyclerView myList = mine.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(myList, "我的相片") != null));
        row(myList, "我的相片").findViewById(R.id.deleteView).performClick();
        pick("删除");
        answer("确定");
        assertTrue(waitUntil(() -> row(myList, "我的相片") == null));
        // The toast is read after the row disappears, so it belongs to the finished deletion.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fansAndFollowsListsFollowAndUnfollow() throws Exception {
        AccessTokenResponse me = person("我");
        // The first user's token is kept so the test can switch back to it after creating the
        // other two users.
        String meId = as(me);
        as(person("粉丝"));
        // The fan follows the first user, and the first user then follows the idol, so each list
        // starts with one entry.
        ok(ApiClient.getInstance(app).follow(new FollowRequest(meId)));
        String idolId = as(person("偶像"));
        as(me);
        ok(ApiClient.getInstance(app).follow(new FollowRequest(idolId)));
        // With the flag true, the started list is expected to show the fan; the activity is built
        // from the intent that `start` produced.
        FansOrFollowActivity.start(app, true, meId);
        FansOrFollowActivity fans = Robolectric.buildActivity(FansOrFollowActivity.class, started(FansOrFollowActivity.class)).setup().get();
        RecyclerView fanList = fans.findViewById(R.id.fans_recyclerview);
        assertTrue(waitUntil(() -> row(fanList, "粉丝") != null));
        // The label has two spaces and is compared exactly; it shows while the fan is not yet
        // followed back.
        assertEquals("+  关注", text(row(fanList, "粉丝"), R.id.user_follow_state));
        row(fanList, "粉丝").findViewById(R.id.user_follow_state).performClick();
        // Following the fan back turns the label to "互相关注".
        assertTrue(waitUntil(() -> "互相关注".equals(text(row(fanList, "粉丝"), R.id.user_follow_state))));

        FansOrFollowActivity.start(app, false, meId);
        FansOrFollowActivity follows = Robolectric.buildActivity(FansOrFollowActivity.class, started(FansOrFollowActivity.class)).setup().get();
        RecyclerView followList = follows.findViewById(R.id.fans_recyclerview);
        // The follows list now holds both the fan, followed back above, and the idol.
        assertTrue(waitUntil(() -> row(followList, "粉丝") != null && row(followList, "偶像") != null));
        // Unfollowing from this list needs no dialog, unlike the profile, so no `answer` call
        // follows.
        row(followList, "偶像").findViewById(R.id.user_follow_state).performClick();
        assertTrue(waitUntil(() -> "+  关注".equals(text(row(followList, "偶像"), R.id.user_follow_state))));
        List<FansAndFollowBean> mine = ok(ApiClient.getInstance(app).getFansAndFollows(new GetFansAndFollowRequest(null, 2)));
        // Only the fan remains followed on the server, with status value 6 as the server reports
        // it after the mutual follow.
        assertEquals(1, mine.size());
        assertEquals(6, (int) mine.get(0).getFollowStatus());
    }

    @Test
    public void likedListShowsWhoLiked() throws Exception {
        AccessTokenResponse me = person("我");
        as(me);
        String id = moment("求赞");
        as(person("点赞甲"));
        // Two other users like the moment, each with their own stored token, before the author
        // opens it.
        ok(ApiClient.getInstance(app).likeMoment(new MomentLikeRequest(id)));
        as(person("点赞乙"));
        ok(ApiClient.getInstance(app).likeMoment(new MomentLikeRequest(id)));
        as(me);
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, open(ActionDetailActivity.class, id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, "求赞") != null));
        // Tapping the liker avatars on the moment row opens the liked list.
        row(list, "求赞").findViewById(R.id.avatarList01).performClick();
        LikedListActivity liked = Robolectric.buildActivity(LikedListActivity.class, started(LikedListActivity.class)).setup().get();
        RecyclerView likers = liked.findViewById(R.id.liked_recyclerview);
        assertTrue(waitUntil(() -> row(likers, "点赞甲") != null && row(likers, "点赞乙") != null));
    }

    @Test
    public void reportOfACommentReachesTheServer() throws Exception {
        as(person("作者"));
        String id = moment("有争议");
        // The author comments on their own moment, and the returned model gives the comment id
        // checked in the report.
        CommentModel comment = ok(ApiClient.getInstance(app).comment(new CommentRequest(id, new CreateCommentModel("难听的话", null))));
        person("我");
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, open(ActionDetailActivity.class, id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> row(list, "难听的话") != null));
        // Tapping another user's comment offers "举报" instead of "删除".
        row(list, "难听的话").performClick();
        pick("举报");
        pick("不友善行为（色情、辱骂等）");
        assertTrue(waitUntil(() -> "举报已提交".equals(ShadowToast.getTextOfLatestToast())));
        // A comment report carries type=0 and the comment's id as `commonId`, besides the moment
        // id.
        assertTrue(server.received("report").toString().contains("targetId=" + id + ", type=0, commonId=" + comment.getId()));
    }
}
