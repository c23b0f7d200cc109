/*
 * Declares the app's server calls as methods that return their AbsResponse directly rather than
 * through a callback, so a caller waits for the result. Most take one request object from
 * RequestDatas and answer with a ResponseDatas type, a list of one, or Void. A few take raw bytes
 * or a Context for uploads, and several take no argument at all. The interface fixes only
 * parameter and result types; transport, threading and errors are up to whichever class implements
 * it.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.AchievementFinishRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionShareTryRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.AdvocateArticleRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticleEditRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ArticlesSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.BarragesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancelCollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CancleFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ChoiceFindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CollectRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.CourseListRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DataCenterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteActionRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeleteCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceRabbitMQRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.EventRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.FollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GetNotificationRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.GuestLoginRequst;
import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonModifyRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonResourceRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LikeCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LikedUserRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LogOutRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentCancelLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentLikeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MomentSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MusicListRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.MyFollowsRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.OneDayLessonRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanResourceRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileTemplateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.RequestDatas.PutDevicesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.QRCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RefreshTokenRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.ReportRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RunRecordRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSCancelRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchLableRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;
import com.pelrorex.tryfits.common.data.RequestDatas.ShuffleDynamicRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TimeLineRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TrainRecordsRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UnLikeCommentRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UpdateNotificationRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UpdateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UsersSearchRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;

import java.util.List;

public interface ApiService {

    /**
     * Takes no arguments, so any account or session detail must come from the implementation
     * itself.
     */
    AbsResponse<UserLesson> getUserLesson();

    /**
     * Takes a Context, a token string, an int and a byte array held entirely in memory, and
     * answers with a SourceResponse.
     */
    AbsResponse<SourceResponse> uploadSource(Context context, String token, int BaudRate, byte[] bytes);

    /**
     * Pairs an id and a name with raw bytes and answers with a MomentModel, the same type
     * uploadMoment and getActionDetail return.
     */
    AbsResponse<MomentModel> uploadMomentImage(Context context, String id, String name, byte[] bytes);

    /**
     * Sends a text string, one byte array, a boolean flag and two more strings, answering with the
     * resulting MomentModel.
     */
    AbsResponse<MomentModel> uploadMoment(Context context, String content, byte[] bytes, boolean scoop, String topicEducation, String location);

    /**
     * A Void result means the AbsResponse carries only the outcome of the call and no payload; the
     * same holds for every Void method below.
     */
    AbsResponse<Void> finishAchievement(AchievementFinishRequest achievementFinishRequest);

    AbsResponse<MomentModel> getActionDetail(ActionDetailRequest actionDetailRequest);

    AbsResponse<Void> shareActionTry(ActionShareTryRequest actionShareTryRequest);

    AbsResponse<List<AdvocateArticle>> getAdvocateArticles(AdvocateArticleRequest advocateArticleRequest);

    AbsResponse<ArticleEditModel> editArticle(ArticleEditRequest articleEditRequest);

    AbsResponse<ArticlesInfoResponse> getArticles(ArticlesRequest articlesRequest);

    AbsResponse<ArticlesSearchResponse> searchArticles(ArticlesSearchRequest articlesSearchRequest);

    /**
     * Returns a list of BarrageModel built from one BarragesRequest.
     */
    AbsResponse<List<BarrageModel>> getBarrages(BarragesRequest barrageRequest);

    /**
     * Paired by name with collect below, as cancelFollow is with follow; each takes its own
     * request type and returns Void.
     */
    AbsResponse<Void> cancelCollect(CancelCollectRequest cancelCollectRequest);

    AbsResponse<Void> cancelFollow(CancleFollowRequest cancleFollowRequest);

    /**
     * getChoiceFind answers with a BestTimeLineModel, while getTimeLine answers with a
     * TimeLineModel; the two use separate request and response types.
     */
    AbsResponse<BestTimeLineModel> getChoiceFind(ChoiceFindRequest choiceFindRequest);

    AbsResponse<Void> collect(CollectRequest collectRequest);

    /**
     * Unlike most write calls here, this one returns a CommentModel rather than Void.
     */
    AbsResponse<CommentModel> comment(CommentRequest commentRequest);

    AbsResponse<List<CourseIntroduction>> getCourseList(CourseListRequest courseListRequest);

    /**
     * Returns a single DataCenterBean.
     */
    AbsResponse<DataCenterBean> getDataCenter(DataCenterRequest dataCenterRequest);

    AbsResponse<Void> deleteAction(DeleteActionRequest deleteActionRequest);

    AbsResponse<Void> deleteComment(DeleteCommentRequest deleteCommentRequest);

    /**
     * Returns a single DeviceBody from a DeviceRabbitMQRequest.
     */
    AbsResponse<DeviceBody> getDeviceMessage(DeviceRabbitMQRequest deviceRabbitMQRequest);

    AbsResponse<Void> sendEvent(EventRequest eventRequest);

    AbsResponse<Void> follow(FollowRequest followRequest);

    /**
     * Answers with a list of FansAndFollowBean.
     */
    AbsResponse<List<FansAndFollowBean>> getFansAndFollows(GetFansAndFollowRequest getFansRequest);

    /**
     * Returns a list of NotificationAttach; updateNotification further down takes its own request
     * and returns Void.
     */
    AbsResponse<List<NotificationAttach>> getNotifications(GetNotificationRequest getNotificationRequest);

    /**
     * One of five calls answering with AccessTokenResponse, alongside refreshToken, registerSns,
     * userLogin and userRegister, so code that reads the result can handle all five the same way.
     */
    AbsResponse<AccessTokenResponse> guestLogin(GuestLoginRequst guestLoginRequst);

    /**
     * Returns an ImgCodeModel.
     */
    AbsResponse<ImgCodeModel> getImgCode(ImgCodeRequest imgCodeRequest);

    AbsResponse<Void> modifyLesson(LessonModifyRequest lessonModifyRequest);

    /**
     * getLesson and getOneDayLesson both return a Lesson, each from a different request type.
     */
    AbsResponse<Lesson> getLesson(LessonRequest lessonRequest);

    /**
     * Returns a list of FileResourceResponse, the element type that DownloadManager.start and
     * DownloadScheduler.enqueue accept, so the result can be handed to them as one batch.
     */
    AbsResponse<List<FileResourceResponse>> getLessonResources(LessonResourceRequest lessonResourceRequest);

    /**
     * One of four search calls, alongside searchArticles, searchMoments and searchUsers; each has
     * its own request and response wrapper type.
     */
    AbsResponse<LessonSearchResponse> searchLessons(LessonSearchRequest lessonSearchRequest);

    AbsResponse<Void> likeComment(LikeCommentRequest likeCommentRequest);

    /**
     * Returns SimpleUserInfo entries.
     */
    AbsResponse<List<SimpleUserInfo>> getLikedUsers(LikedUserRequest likedUserRequest);

    AbsResponse<Void> logOut(LogOutRequest logOutRequest);

    AbsResponse<Void> cancelMomentLike(MomentCancelLikeRequest momentCancelLikeRequest);

    AbsResponse<Void> likeMoment(MomentLikeRequest momentLikeRequest);

    AbsResponse<MomentSearchResponse> searchMoments(MomentSearchRequest momentSearchRequest);


    AbsResponse<List<Music>> getMusicList(MusicListRequest musicListRequest);

    /**
     * Takes a MyFollowsRequest but returns MomentInfo items, not the FansAndFollowBean that
     * getFansAndFollows returns.
     */
    AbsResponse<List<MomentInfo>> getMyFollows(MyFollowsRequest getMyFollows);

    AbsResponse<Lesson> getOneDayLesson(OneDayLessonRequest oneDayLessonRequest);

    /**
     * Returns TimerSegment lists, the same shape as getTrainRecords.
     */
    AbsResponse<List<TimerSegment>> getPlanExercises(PlanExerciseRequest planExerciseRequest);

    /**
     * Has the same element type as getLessonResources, so its list also fits a download batch.
     */
    AbsResponse<List<FileResourceResponse>> getPlanResources(PlanResourceRequest planResourceRequest);

    /**
     * Returns FeedbackPlanResult items.
     */
    AbsResponse<List<FeedbackPlanResult>> getPlanTrainings(PlanTrainingRequest planTrainingRequest);

    /**
     * Returns a list of ProfileTemplateModel.
     */
    AbsResponse<List<ProfileTemplateModel>> getProfileTemplates(ProfileTemplateRequest profileTemplateRequest);

    /**
     * Returns a BodyReport, as getUserInformation does.
     */
    AbsResponse<BodyReport> getProfileV2(ProfileV2Request profileV2Request);

    AbsResponse<Void> putDevices(PutDevicesRequest putDevicesRequest);

    /**
     * Although it sends a record, it answers with a list of RunRecordResponse rather than Void.
     */
    AbsResponse<List<RunRecordResponse>> putRunRecord(PutRunRecordRequest putRunRecordRequest);

    AbsResponse<QRCodeResponse> getQRCode(QRCodeRequest qrCodeRequest);

    AbsResponse<AccessTokenResponse> refreshToken(RefreshTokenRequest refreshTokenRequest);

    AbsResponse<Void> report(ReportRequest reportRequest);

    /**
     * Takes a RunRecordRequest but returns a RunDetailModel, not a RunRecordResponse.
     */
    AbsResponse<RunDetailModel> getRunDetail(RunRecordRequest runRecordRequest);

    AbsResponse<Void> bindSns(SNSBindRequest sNSBindRequest);

    AbsResponse<Void> cancelSns(SNSCancelRequest sNSCancelRequest);

    AbsResponse<AccessTokenResponse> registerSns(SNSRegisterRequest sNSRegisterRequest);

    /**
     * Its list elements are SearchTagData, a RequestDatas type rather than a ResponseDatas one.
     */
    AbsResponse<List<SearchTagData>> searchLabels(SearchLableRequest searchLableRequest);

    /**
     * Returns one UserShuffleMoment.
     */
    AbsResponse<UserShuffleMoment> getShuffleDynamic(ShuffleDynamicRequest shuffleDynamicRequest);

    AbsResponse<TimeLineModel> getTimeLine(TimeLineRequest timeLineRequest);

    AbsResponse<List<TimerSegment>> getTrainRecords(TrainRecordsRequest trainRecordsRequest);

    AbsResponse<Void> unlikeComment(UnLikeCommentRequest unLikeCommentRequest);

    AbsResponse<Void> updateNotification(UpdateNotificationRequest updateNotificationRequest);

    /**
     * Returns an UpdateInfoResponse built from one UpdateRequest.
     */
    AbsResponse<UpdateInfoResponse> checkUpdate(UpdateRequest updateRequest);

    AbsResponse<BodyReport> getUserInformation(UserInformationRequest userInformationRequest);

    AbsResponse<AccessTokenResponse> userLogin(UserLoginRequest userLoginRequest);

    AbsResponse<AccessTokenResponse> userRegister(UserRegisterRequest userRegisterRequest);

    AbsResponse<Void> updateUser(UserUpdateRequest userUpdateRequest);

    AbsResponse<UsersSearchResponse> searchUsers(UsersSearchRequest usersSearchRequest);

    /**
     * Returns Void, so the response body carries no value back to the caller.
     */
    AbsResponse<Void> getVeriCode(VeriCodeRequest veriCodeRequest);

    /**
     * Takes a bare moment id string instead of a request object.
     */
    AbsResponse<Void> deleteById(String momentId);

    /**
     * Sends a moment id, a text string and a list of CreateImageItemUtils.ImageItem, and returns
     * Void.
     */
    AbsResponse<Void> uploadImageItems(String momentId, String text, List<CreateImageItemUtils.ImageItem> mEditData);

    /**
     * Takes a string, the bytes, a name, a word list, a MIME type and an int. uploadFileBytes
     * below puts the bytes first and the string second, so the argument order differs between the
     * two.
     */
    AbsResponse<Void> uploadFileParts(String mediumTrim, byte[] bytes, String name, List<String> words, String mimeType, int i);

    AbsResponse<Void> uploadFileBytes(byte[] bytes, String mediumTrim, List<String> words, String mimeType);

    //    运动类型
    AbsResponse<List<CourseLable>> getCourseLabels();

    /**
     * Like getCourseLabels above and the calls below, this takes no argument; it returns a
     * ScheduleBean.
     */
    AbsResponse<ScheduleBean> getSchedule();

    //    获取个人基本信息
    AbsResponse<UserInfoBean> getUserInfo();

    /**
     * Returns a list of LessonModifyInfo, while modifyLesson above sends a LessonModifyRequest and
     * returns Void.
     */
    AbsResponse<List<LessonModifyInfo>> getLessonModifyInfos();

    /**
     * getAchievements returns one AchievementResponse, while getAchievementInfos returns a list of
     * AchievementInfo.
     */
    AbsResponse<AchievementResponse> getAchievements();

    AbsResponse<List<AchievementInfo>> getAchievementInfos();

    /**
     * A no-argument call returning a single RunModel.
     */
    AbsResponse<RunModel> getRunModel();
}
