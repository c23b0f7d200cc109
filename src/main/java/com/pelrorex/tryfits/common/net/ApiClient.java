/*
 * Implements ApiService as one process-wide instance. Calls that take a request class pass that
 * object unchanged to a shared RequestExecutor. Calls without one wrap method, path, response type
 * and optional body in the nested PlainRequest. File and image uploads go to MultipartClient, with
 * URLs either given by the caller or built from the base URL that ApiConfig returns. ApiConfig is
 * initialised on every getInstance call. The executor and the stored context are fixed when the
 * single instance is first created.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.pelrorex.tryfits.common.net.http.MultipartClient;
import com.pelrorex.tryfits.common.net.http.RequestExecutor;
import com.pelrorex.tryfits.common.net.request.ApiRequest;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.FileUtils;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ApiService 的实现：JSON 接口经 RequestExecutor，上传经 MultipartClient。
 * 每个调用同步执行，需在工作线程中调用。路径见各请求类。
 */
public class ApiClient implements ApiService {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed client
     * to other threads.
     */
    private static volatile ApiClient instance;
    /**
     * Always the application context. It is used by the uploads that take no context parameter, so
     * the long-lived client does not hold on to an Activity.
     */
    private final Context context;
    /**
     * Built once from the application context and shared by every JSON call of this client.
     */
    private final RequestExecutor executor;

    public static ApiClient getInstance(Context context) {
        // Runs on every call, before and outside the lock, so ApiConfig sees each caller's context
        // even after the client exists. Only the context of the first call is used to build the
        // client itself.
        ApiConfig.getInstance().init(context);
        // The first check skips the lock once the client exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a client.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // getApplicationContext is taken here, so an Activity passed as context is not
                    // kept by the singleton.
                    instance = new ApiClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Same as getInstance, including the ApiConfig initialisation on each call.
     */
    public static ApiClient with(Context context) {
        return getInstance(context);
    }

    /**
     * Private, so getInstance and with are the only ways to obtain a client.
     */
    private ApiClient(Context context) {
        this.context = context;
        this.executor = new RequestExecutor(context);
    }

    private String baseUrl() {
        // Read on each call rather than cached, so the upload URLs below follow whatever base URL
        // ApiConfig returns at that moment.
        return ApiConfig.getInstance().getBaseUrl();
    }

    @Override
    public AbsResponse<UserLesson> getUserLesson() {
        // The path is fixed here instead of in a request class. With a null body,
        // PlainRequest.getContent yields null.
        return executor.execute(new PlainRequest<UserLesson>(HttpRequest.HttpMethod.GET, "/lesson/user", UserLesson.class, null));
    }

    @Override
    public AbsResponse<SourceResponse> uploadSource(Context context, String url, int scene, byte[] bytes) {
        // The url is passed through as given. Unlike uploadMomentImage, it is not built from
        // baseUrl, and the caller's context is used rather than the stored one.
        return MultipartClient.getInstance().uploadHeadImage(context, url, scene, bytes);
    }

    @Override
    public AbsResponse<MomentModel> uploadMomentImage(Context context, String content, String trainId, byte[] bytes) {
        // The URL is the current base URL with "/moment/publish" appended. The caller's context
        // goes to MultipartClient as the last argument.
        return MultipartClient.getInstance().postMoment(baseUrl() + "/moment/publish", content, trainId, bytes, context);
    }

    @Override
    public AbsResponse<MomentModel> uploadMoment(Context context, String url, byte[] bytes, boolean protect, String runId, String content) {
        // Both url and context come from the caller. protect and runId are passed to
        // MultipartClient unchanged.
        return MultipartClient.getInstance().postRun(context, url, bytes, protect, runId, content);
    }

    @Override
    public AbsResponse<Void> finishAchievement(AchievementFinishRequest request) {
        // Like the other calls taking a request object, this adds nothing to the request. Method,
        // path and body are whatever that object supplies to the executor.
        return executor.execute(request);
    }

    @Override
    public AbsResponse<MomentModel> getActionDetail(ActionDetailRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> shareActionTry(ActionShareTryRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<AdvocateArticle>> getAdvocateArticles(AdvocateArticleRequest request) {
        // The list element type is fixed by the ApiService signature. This class does no parsing
        // of its own.
        return executor.execute(request);
    }

    @Override
    public AbsResponse<ArticleEditModel> editArticle(ArticleEditRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<ArticlesInfoResponse> getArticles(ArticlesRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<ArticlesSearchResponse> searchArticles(ArticlesSearchRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<BarrageModel>> getBarrages(BarragesRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> cancelCollect(CancelCollectRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> cancelFollow(CancleFollowRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<BestTimeLineModel> getChoiceFind(ChoiceFindRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> collect(CollectRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<CommentModel> comment(CommentRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<CourseIntroduction>> getCourseList(CourseListRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<DataCenterBean> getDataCenter(DataCenterRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> deleteAction(DeleteActionRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> deleteComment(DeleteCommentRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<DeviceBody> getDeviceMessage(DeviceRabbitMQRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> sendEvent(EventRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> follow(FollowRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<FansAndFollowBean>> getFansAndFollows(GetFansAndFollowRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<NotificationAttach>> getNotifications(GetNotificationRequest request) {
        return executor.execute(request);
    }

    /**
     * One of five calls returning AccessTokenResponse, along with refreshToken, registerSns,
     * userLogin and userRegister.
     */
    @Override
    public AbsResponse<AccessTokenResponse> guestLogin(GuestLoginRequst request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<ImgCodeModel> getImgCode(ImgCodeRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> modifyLesson(LessonModifyRequest request) {
        return executor.execute(request);
    }

    /**
     * getOneDayLesson also returns a Lesson, but through a different request class.
     */
    @Override
    public AbsResponse<Lesson> getLesson(LessonRequest request) {
        return executor.execute(request);
    }

    /**
     * getPlanResources returns the same List of FileResourceResponse through PlanResourceRequest.
     */
    @Override
    public AbsResponse<List<FileResourceResponse>> getLessonResources(LessonResourceRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<LessonSearchResponse> searchLessons(LessonSearchRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> likeComment(LikeCommentRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<SimpleUserInfo>> getLikedUsers(LikedUserRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> logOut(LogOutRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> cancelMomentLike(MomentCancelLikeRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> likeMoment(MomentLikeRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<MomentSearchResponse> searchMoments(MomentSearchRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<Music>> getMusicList(MusicListRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<MomentInfo>> getMyFollows(MyFollowsRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Lesson> getOneDayLesson(OneDayLessonRequest request) {
        return executor.execute(request);
    }

    /**
     * getTrainRecords returns the same List of TimerSegment through TrainRecordsRequest.
     */
    @Override
    public AbsResponse<List<TimerSegment>> getPlanExercises(PlanExerciseRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<FileResourceResponse>> getPlanResources(PlanResourceRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<FeedbackPlanResult>> getPlanTrainings(PlanTrainingRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<ProfileTemplateModel>> getProfileTemplates(ProfileTemplateRequest request) {
        return executor.execute(request);
    }

    /**
     * getUserInformation also yields a BodyReport, from UserInformationRequest.
     */
    @Override
    public AbsResponse<BodyReport> getProfileV2(ProfileV2Request request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> putDevices(PutDevicesRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<RunRecordResponse>> putRunRecord(PutRunRecordRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<QRCodeResponse> getQRCode(QRCodeRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<AccessTokenResponse> refreshToken(RefreshTokenRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> report(ReportRequest request) {
        return executor.execute(request);
    }

    /**
     * Takes a RunRecordRequest but yields a RunDetailModel. putRunRecord, by contrast, yields a
     * list of RunRecordResponse.
     */
    @Override
    public AbsResponse<RunDetailModel> getRunDetail(RunRecordRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> bindSns(SNSBindRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> cancelSns(SNSCancelRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<AccessTokenResponse> registerSns(SNSRegisterRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<SearchTagData>> searchLabels(SearchLableRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<UserShuffleMoment> getShuffleDynamic(ShuffleDynamicRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<TimeLineModel> getTimeLine(TimeLineRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<List<TimerSegment>> getTrainRecords(TrainRecordsRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> unlikeComment(UnLikeCommentRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> updateNotification(UpdateNotificationRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<UpdateInfoResponse> checkUpdate(UpdateRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<BodyReport> getUserInformation(UserInformationRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<AccessTokenResponse> userLogin(UserLoginRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<AccessTokenResponse> userRegister(UserRegisterRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> updateUser(UserUpdateRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<UsersSearchResponse> searchUsers(UsersSearchRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> getVeriCode(VeriCodeRequest request) {
        return executor.execute(request);
    }

    @Override
    public AbsResponse<Void> deleteById(String id) {
        // The map becomes the JSON body of a DELETE on "/action". For example, id "42" is sent as
        // {"id":"42"} by PlainRequest.getContent.
        Map<String, String> body = new HashMap<String, String>();
        body.put("id", id);
        // Void.class is passed as the response type because this call declares no payload.
        return executor.execute(new PlainRequest<Void>(HttpRequest.HttpMethod.DELETE, "/action", Void.class, body));
    }

    @Override
    public AbsResponse<Void> uploadImageItems(String url, String text, List<CreateImageItemUtils.ImageItem> items) {
        // FileUtils reads the image items into byte arrays first, on the calling thread. The
        // stored application context is used, not a caller's.
        return MultipartClient.getInstance().uploadFiles(url, text, FileUtils.readImagesAsBytes(items), context);
    }

    @Override
    public AbsResponse<Void> uploadFileParts(String articleId, byte[] bytes, String title, List<String> tags, String content, int version) {
        // articleId is escaped with Uri.encode before it goes into the query string, so "a b"
        // becomes "a%20b". version is passed through unchanged.
        return MultipartClient.getInstance().updatePost(context, baseUrl() + "/article?id=" + Uri.encode(articleId), bytes, title, tags, content, version);
    }

    @Override
    public AbsResponse<Void> uploadFileBytes(byte[] bytes, String title, List<String> tags, String content) {
        // Like uploadFileParts but without an id or version, and sent to "/article" on the current
        // base URL.
        return MultipartClient.getInstance().publishPost(context, baseUrl() + "/article", bytes, title, tags, content);
    }

    @Override
    public AbsResponse<List<CourseLable>> getCourseLabels() {
        // A TypeToken is used because a Class object cannot carry a List's element type. The
        // anonymous subclass keeps List<CourseLable> available at runtime, so the response can be
        // parsed into CourseLable elements.
        return executor.execute(new PlainRequest<List<CourseLable>>(HttpRequest.HttpMethod.GET, "/course/labels", new TypeToken<List<CourseLable>>() {
        }.getType(), null));
    }

    @Override
    public AbsResponse<ScheduleBean> getSchedule() {
        // A non-generic response type can be passed as a plain Class, which is itself a Type.
        return executor.execute(new PlainRequest<ScheduleBean>(HttpRequest.HttpMethod.GET, "/schedule", ScheduleBean.class, null));
    }

    @Override
    public AbsResponse<UserInfoBean> getUserInfo() {
        return executor.execute(new PlainRequest<UserInfoBean>(HttpRequest.HttpMethod.GET, "/user/info", UserInfoBean.class, null));
    }

    @Override
    public AbsResponse<List<LessonModifyInfo>> getLessonModifyInfos() {
        // Uses the same TypeToken approach as getCourseLabels, so that each element is parsed as a
        // LessonModifyInfo.
        return executor.execute(new PlainRequest<List<LessonModifyInfo>>(HttpRequest.HttpMethod.GET, "/lesson/schedule", new TypeToken<List<LessonModifyInfo>>() {
        }.getType(), null));
    }

    @Override
    public AbsResponse<AchievementResponse> getAchievements() {
        // "/achievement" yields a single AchievementResponse, while getAchievementInfos below
        // calls "/achievement/list" for a list.
        return executor.execute(new PlainRequest<AchievementResponse>(HttpRequest.HttpMethod.GET, "/achievement", AchievementResponse.class, null));
    }

    @Override
    public AbsResponse<List<AchievementInfo>> getAchievementInfos() {
        // The TypeToken keeps the AchievementInfo element type for parsing, as in getCourseLabels.
        return executor.execute(new PlainRequest<List<AchievementInfo>>(HttpRequest.HttpMethod.GET, "/achievement/list", new TypeToken<List<AchievementInfo>>() {
        }.getType(), null));
    }

    @Override
    public AbsResponse<RunModel> getRunModel() {
        // A GET with no body, parsed into a single RunModel.
        return executor.execute(new PlainRequest<RunModel>(HttpRequest.HttpMethod.GET, "/run/model", RunModel.class, null));
    }

    /**
     * 没有请求类的调用：给定方法、路径、应答类型和可选的包体
     */
    private static class PlainRequest<T> extends ApiRequest<T> {

        /**
         * transient makes Gson, which skips transient fields by default, leave these out if the
         * request object itself is ever serialised. They are read only through getResponseType and
         * getContent.
         */
        private final transient Type type;
        private final transient Object body;

        /**
         * In this class the paths always start with a slash and carry no host. The body is null
         * for every GET call here and non-null only for deleteById.
         */
        PlainRequest(HttpRequest.HttpMethod method, String path, Type type, Object body) {
            super(method, path);
            this.type = type;
            this.body = body;
        }

        @Override
        public byte[] getContent() {
            // Serialises the body with a new Gson on each call and encodes it as UTF-8. A null
            // body yields null, not an empty array or the text "null".
            return body == null ? null : new Gson().toJson(body).getBytes(Charset.forName("UTF-8"));
        }

        @Override
        protected Type getResponseType() {
            // Returns the Type captured at construction: a Class for single objects, or the
            // TypeToken's type for lists.
            return type;
        }
    }
}
