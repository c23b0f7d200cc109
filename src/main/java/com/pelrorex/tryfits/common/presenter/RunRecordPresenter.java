/*
 * Uploads finished run records and publishes a moment with an optional photo, both through
 * ApiClient on an io thread, with results delivered on the main thread. Each entry method posts a
 * loading-start event, then either a DataEvent2 when handleResponse returns false or, on an
 * exception, an ErrorEvent2 with a fixed message, and a loading-end event in both paths.
 * uploadRunRecords takes its event tag from the caller, so sync and upload share one pipeline.
 * momentObservable prepares the photo before uploading: it decodes the file, applies its stored
 * rotation, and recompresses it as JPEG at lower quality while it exceeds 3 MB.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * <pre>
 *     desc   : 跑步记录上传
 * </pre>
 */

public class RunRecordPresenter extends BasePresenter
{
    /**
     * Event tags; TYPE_RUN_UPLOAD and TYPE_RUN_SYNC are the values uploadRunRecords expects for
     * its type argument.
     */
    public final static int TYPE_RUN_UPLOAD = 1;
    public final static int TYPE_RUN_SYNC = 2;
    public final static int TYPE_RUN_UPDATE = 3;
    public final static int TYPE_MOMENT_PUBLISH = 4;//发布动态

    private Context context;

    public RunRecordPresenter(Context context)
    {
        this.context = context;
    }

    /**
     * 上传完成的跑步记录
     *
     * @param runCreateModels 跑步记录
     * @param type            TYPE_RUN_SYNC、TYPE_RUN_UPLOAD
     */
    public void uploadRunRecords(final List<RunCreateModel> runCreateModels, final int type)
    {
        // All records in the list travel in one PutRunRecordRequest, so they go in a single call
        // whose response is a list of RunRecordResponse.
        Disposable disposable = runRecordObservable(new PutRunRecordRequest(runCreateModels))
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        // type is the caller's tag and is used unchanged on every event of this
                        // call, including the error event.
                        postLoadingEvent(new LoadingEvent2(type, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AbsResponse<List<RunRecordResponse>>>()
                {
                    @Override
                    public void accept(AbsResponse<List<RunRecordResponse>> response) throws Exception
                    {
                        if (!handleResponse(type, response, context))
                        {
                            postData(new DataEvent2(type, response.data));
                        }
                        postLoadingEvent(new LoadingEvent2(type, false));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // The error message is fixed and does not depend on the throwable; the
                        // stack trace is the only trace of the cause.
                        throwable.printStackTrace();
                        postLoadingEvent(new LoadingEvent2(type, false));
                        postError(new ErrorEvent2(type, "上传失败！"));
                    }
                });
        addDisposable(disposable);
    }

    public Flowable<AbsResponse<List<RunRecordResponse>>> runRecordObservable(final PutRunRecordRequest recordRequest)
    {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<List<RunRecordResponse>>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<List<RunRecordResponse>>> emitter) throws
                    Exception
            {
                emitter.onNext(ApiClient.getInstance(context).putRunRecord(recordRequest));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * @param path     图片路径
     * @param hasAuth  是否设置可见
     * @param km       内容
     * @param runRecId 跑步记录id
     */
    public void publishMoment(String path, boolean hasAuth, String km, String runRecId)
    {
        Disposable disposable = momentObservable(path, hasAuth, km, runRecId)
                .doOnSubscribe(new Consumer<Subscription>()
                {
                    @Override
                    public void accept(Subscription subscription) throws Exception
                    {
                        postLoadingEvent(new LoadingEvent2(TYPE_MOMENT_PUBLISH, true));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<AbsResponse<MomentModel>>()
                        {
                            @Override
                            public void accept(AbsResponse<MomentModel> response) throws Exception
                            {
                                if (!handleResponse(TYPE_MOMENT_PUBLISH, response, context))
                                {
                                    postData(new DataEvent2(TYPE_MOMENT_PUBLISH, response.data));
                                }
                                postLoadingEvent(new LoadingEvent2(TYPE_MOMENT_PUBLISH, false));
                            }
                        },
                        new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable) throws Exception
                            {
                                throwable.printStackTrace();
                                postLoadingEvent(new LoadingEvent2(TYPE_MOMENT_PUBLISH, false));
                                postError(new ErrorEvent2(TYPE_MOMENT_PUBLISH, "发布失败！"));
                            }
                        });
        addDisposable(disposable);
    }

    public Flowable<AbsResponse<MomentModel>> momentObservable(final String path, final boolean hasAuth,
                                                              final String km, final String runRecId)
    {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<MomentModel>>()
        {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<MomentModel>> emitter) throws Exception
            {
                // data stays null when no path is given, and the upload below still runs with null
                // image bytes.
                byte[] data = null;
                if (path != null)
                {
                    // Read from the file before decoding, because the Bitmap from BitmapFactory
                    // does not apply the file's stored orientation.
                    final int degree = FileUtils.getImageRotationDegrees(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // With inJustDecodeBounds true, decodeFile reads only the header into outWidth
                    // and outHeight and returns no bitmap, so this pass allocates no pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    int width = opts.outWidth;
                    int height = opts.outHeight;

                    // Must be cleared before the second decode; left true, decodeFile would return
                    // null again and smallMap.getWidth below would throw.
                    opts.inJustDecodeBounds = false;

                    Bitmap smallMap = BitmapFactory.decodeFile(path, opts);

                    if (degree != 0)
                    {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degree);
                        // createBitmap with the rotation matrix returns a new bitmap; for 90 or
                        // 270 degrees width and height swap, so 4000x3000 becomes 3000x4000, and
                        // the true flag filters the resampled pixels.
                        smallMap = Bitmap.createBitmap(smallMap, 0, 0, smallMap.getWidth(), smallMap
                                .getHeight(), matrix, true);
                    }

                    // The first attempt uses quality 100, and size is the byte count of that JPEG.
                    smallMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    int size = baos.toByteArray().length;
                    int quality = 100;
                    // recompress with lower quality until the image is at most 3 MB
                    while (size > 3145728)
                    {
                        // reset empties the stream so each pass measures only the newest JPEG; for
                        // example 5 MB at 100 leads to 90, 3.4 MB at 90 leads to 80, and 2.9 MB at
                        // 80 ends the loop with quality 80.
                        baos.reset();
                        quality -= 10;
                        smallMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        size = baos.toByteArray().length;
                    }
                    // Once the loop has exited, these bytes come from the last compression and are
                    // at most 3145728 long.
                    data = baos.toByteArray();
                }
                // The upload URL is read from ApiConfig at subscription time; hasAuth, km and
                // runRecId are passed on as given.
                emitter.onNext(ApiClient.getInstance(context).uploadMoment(context, ApiConfig.getInstance().getUploadUrl(), data, hasAuth, km,
                        runRecId));
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }
}
