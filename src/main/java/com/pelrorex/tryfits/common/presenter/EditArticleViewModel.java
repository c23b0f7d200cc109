/*
 * Drives the article editor: publishing with or without a cover image, uploading an inline image,
 * fetching an article for editing and saving a draft to the local database. Each action wraps its
 * blocking work in a one-item Flowable and subscribes through addDisposable. It reports on events
 * tagged with a TYPE constant: LoadingEvent2 on and off around the work, DataEvent2 with the
 * result, and for most actions an ErrorEvent2 with a fixed message on failure. Image work reads
 * and compresses a local file with FileUtils.compressImageToBytes before ApiClient sends the
 * bytes. The saved draft goes through FitnessDbManager instead of the network.
 */
package com.pelrorex.tryfits.common.presenter;

import android.app.Activity;
import android.net.Uri;

import com.pelrorex.tryfits.common.data.RequestDatas.ArticleEditRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImageData;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class EditArticleViewModel extends BasePresenter {

    /**
     * Tags for loading, data and error events, one per action below.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_PUBLISH_WITH_IMAGE = 1;
    public static final int TYPE_UPLOAD_IMAGE = 2;
    public static final int TYPE_EDIT = 3;
    public static final int TYPE_SAVE_LOCAL = 4;

    /**
     * Serves as the Context for ApiClient, FileUtils and the database manager, and as the context
     * handed to handleResponse.
     */
    private Activity activity;

    public EditArticleViewModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Publishes through uploadFileBytes. Unlike the other publish path, the data event carries the
     * whole response rather than response.data. On error it prints the trace, turns loading off
     * and posts an error event with a fixed message.
     */
    public void publishArticle(final String coverPath, final String title, final List<String> tags, final String content) {
        addDisposable(createPublishObservable(coverPath, title, tags, content)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_PUBLISH, response, activity)) {
                            postData(new DataEvent2(TYPE_PUBLISH, response));
                        }

                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH, false));
                        postError(new ErrorEvent2(TYPE_PUBLISH, "发布失败"));
                    }
                })
        );
    }

    /**
     * A null coverPath sends null bytes. Otherwise the file is compressed first, and an
     * IOException becomes onError without calling the API. Any other exception thrown here is
     * turned into onError by Flowable.create.
     */
    private Flowable<AbsResponse<Void>> createPublishObservable(final String coverPath, final String title, final List<String> tags, final String content) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                if (coverPath == null) {
                    emitter.onNext(ApiClient.getInstance(activity).uploadFileBytes(null, title, tags, content));
                } else {
                    try {
                        byte[] data = FileUtils.compressImageToBytes(coverPath, activity);
                        emitter.onNext(ApiClient.getInstance(activity).uploadFileBytes(data, title, tags, content));
                    } catch (IOException e) {
                        emitter.onError(e);
                    }
                }

            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Publishes through uploadFileParts, which adds the brief content and goal id. The data event
     * carries response.data.
     */
    public void publishArticleWithImage(final String title, final String coverUrl, final String briefContent, final List<String> tagList, final String articleContent, final int goalId) {
        addDisposable(createPublishWithImageObservable(title, coverUrl,briefContent,tagList,articleContent,goalId)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH_WITH_IMAGE, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        if (!handleResponse(TYPE_PUBLISH_WITH_IMAGE, response, activity)) {
                            postData(new DataEvent2(TYPE_PUBLISH_WITH_IMAGE, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH_WITH_IMAGE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        postLoadingEvent(new LoadingEvent2(TYPE_PUBLISH_WITH_IMAGE, false));
                        postError(new ErrorEvent2(TYPE_PUBLISH_WITH_IMAGE, "发布失败"));
                    }
                })
        );
    }


    private Flowable<AbsResponse<Void>> createPublishWithImageObservable(final String title, final String coverUrl, final String briefContent, final List<String> tagList, final String articleContent, final int goalId) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<Void>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<Void>> emitter) throws Exception {
                // The empty-array start value is always overwritten: with the compressed bytes
                // when coverUrl is set, or with null when it is not. The API therefore sees either
                // real bytes or null.
                byte[] data = new byte[0];
                if(coverUrl != null) {
                    try {
                        data = FileUtils.compressImageToBytes(coverUrl, activity);
                    } catch (IOException e) {
                        emitter.onError(e);
                        // Returning after onError ensures no upload is attempted after a failed
                        // read.
                        return;
                    }
                }else{
                    data = null;
                }
                emitter.onNext(ApiClient.getInstance(activity).uploadFileParts(title, data, briefContent,tagList,articleContent,goalId));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Reads and compresses the image, then uploads it. Both subscribeOn and observeOn use the io
     * scheduler, so the upload inside the consumer also runs off the main thread and its events
     * are posted from an io thread. doOnSubscribe sits below both, so the loading-on event is
     * posted on the calling thread when subscribe is called. An exception thrown inside the
     * consumer, including a failed upload, is routed by the subscriber to the error consumer.
     */
    public void uploadImage(final Uri uri, final String path) {
        addDisposable(createReadImageObservable(uri, path)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        postLoadingEvent(new LoadingEvent2(TYPE_UPLOAD_IMAGE, true));
                    }
                })
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Exception {
                        // Because the response type is raw, response.data has to be cast to
                        // SourceResponse to read the stored URL.
                        AbsResponse response = ApiClient.getInstance(activity).uploadSource(activity, ApiConfig.getInstance().getUploadUrl(), 11, bytes);
                        if (!handleResponse(TYPE_UPLOAD_IMAGE, response, activity)) {
                            String url = ((SourceResponse) response.data).getSourceUrl();
                            // The data event pairs the server URL with the same compressed bytes
                            // that were uploaded, so the caller can show the image without reading
                            // the file again.
                            ImageData data = new ImageData(url, bytes);

                            postData(new DataEvent2(TYPE_UPLOAD_IMAGE, data));
                        }

                        postLoadingEvent(new LoadingEvent2(TYPE_UPLOAD_IMAGE, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        postLoadingEvent(new LoadingEvent2(TYPE_UPLOAD_IMAGE, false));
                        postError(new ErrorEvent2(TYPE_UPLOAD_IMAGE, "图片上传失败!"));
                    }
                }));
    }

    /**
     * An explicit path takes priority; the Uri is resolved to a file path only when path is null.
     * A null result from compression becomes an error with a fixed message and is logged. Read
     * failures of either exception type also end in onError. FileNotFoundException must be caught
     * before IOException because it is a subclass.
     */
    private Flowable<byte[]> createReadImageObservable(final Uri uri, final String path) {
        return Flowable.create(new FlowableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<byte[]> emitter) throws Exception {
                try {
                    String filePath = path == null ? new CreateImageItemUtils(activity).getPathFromUri(uri) : path;
                    byte[] data = FileUtils.compressImageToBytes(filePath, activity);

                    if (data != null) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    } else {
                        Throwable t = new Throwable("读取文件失败!");
                        emitter.onError(t);
                        Logger.error("EditArticleViewModel articleImgObservable FileUtils.getBytesFromFile fail ");
                    }
                } catch (FileNotFoundException e) {
                    emitter.onError(e);
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Loads an article from the server for editing. Failures go to the shared errorConsumer for
     * TYPE_EDIT.
     */
    public void fetchArticleForEdit(String articleId) {
        addDisposable(createArticleEditObservable(new ArticleEditRequest(articleId))
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(TYPE_EDIT, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<ArticleEditModel>>() {
                    @Override
                    public void accept(AbsResponse<ArticleEditModel> response) throws Exception {
                        if (!handleResponse(TYPE_EDIT, response, activity)) {
                            postData(new DataEvent2(TYPE_EDIT, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_EDIT, false));
                    }
                }, errorConsumer(TYPE_EDIT)));
    }

    private Flowable<AbsResponse<ArticleEditModel>> createArticleEditObservable(final ArticleEditRequest request) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<ArticleEditModel>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<ArticleEditModel>> emitter) {
                emitter.onNext(ApiClient.getInstance(activity).editArticle(request));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Builds a local ArticleEditModel and stores it on an io thread. An id of -1 leaves the
     * model's id unset, and any other value is copied, so the caller passes -1 for an article with
     * no stored id. Success posts the fixed result string the source emits, and failure posts an
     * error event with a fixed message.
     */
    public void saveArticle(long id, String coverUrl, String title, List<String> labels, String content) {
        final ArticleEditModel article = new ArticleEditModel();
        if (id != -1) {
            article.setId(id);
        }
        article.setCoverUrl(coverUrl);
        article.setTitle(title);
        article.setLables(labels);
        article.setContent(content);

        addDisposable(createSaveArticleObservable(article)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        postLoadingEvent(new LoadingEvent2(TYPE_SAVE_LOCAL, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        postData(new DataEvent2(TYPE_SAVE_LOCAL, result));
                        postLoadingEvent(new LoadingEvent2(TYPE_SAVE_LOCAL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        postLoadingEvent(new LoadingEvent2(TYPE_SAVE_LOCAL, false));
                        postError(new ErrorEvent2(TYPE_SAVE_LOCAL, "保存失败"));
                    }
                }));
    }

    /**
     * Emits a fixed string only after saveArticle returns. An exception from the database becomes
     * onError through Flowable.create, so the success string is never emitted when the save fails.
     */
    private Flowable<String> createSaveArticleObservable(final ArticleEditModel article) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> emitter) throws Exception {
                FitnessDbManager.getInstance(activity).saveArticle(article);
                emitter.onNext("保存成功");
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
