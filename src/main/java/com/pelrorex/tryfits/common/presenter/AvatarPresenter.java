/*
 * Uploads an image chosen by a content Uri and reports progress and results through the base
 * presenter's streams. Both public methods read the whole image into memory on the caller's
 * thread, then run the upload Flowable on an io thread. uploadAvatar follows a good upload with a
 * second, blocking call that saves the returned URL as the user's avatar, while uploadImage just
 * posts the upload result. Because both subscribeOn and observeOn use io, every event of these
 * chains, loading start and end included, is posted from an io thread.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;
import android.net.Uri;

import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传头像
 */

public class AvatarPresenter extends BasePresenter{

    /**
     * AVATAR_CODE tags the two-step avatar flow and IMAGE_CODE the plain image upload.
     */
    public static final int AVATAR_CODE = 0;

    public static final int IMAGE_CODE = 1;

    private Context context;

    public AvatarPresenter(Context context){
        this.context = context;
    }

    /**
     * A failure to open or read the Uri is only printed and posts no event, not even a loading
     * start, since the chain is never subscribed. The stream is closed in finally even when
     * reading throws.
     */
    public void uploadAvatar(final Uri imgPath) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(imgPath);
            final byte[] imgBytes;
            try {
                imgBytes = readStreamBytes(inputStream);
            } finally {
                inputStream.close();
            }
            addDisposable(createUploadObservable(imgBytes)
                            .doOnSubscribe(new Consumer<Subscription>() {
                                @Override
                                public void accept(Subscription disposable) throws Exception {
                                    postLoadingEvent(new LoadingEvent2(AVATAR_CODE, true));
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<AbsResponse<SourceResponse>>() {
                                @Override
                                public void accept(AbsResponse<SourceResponse> response) throws Exception {
                                    if (!handleResponse(AVATAR_CODE, response, context)) {
                                        // Runs on an io thread because of
                                        // observeOn(Schedulers.io()), so the blocking updateUser
                                        // call stays off the main thread. Both the upload answer
                                        // and the update answer are checked under AVATAR_CODE, and
                                        // only when both are 10000 is the bare code posted, with
                                        // no data. An exception from updateUser reaches
                                        // errorConsumer as ErrorEvent2(AVATAR_CODE, -1, message).
                                        UserUpdateRequest request = new UserUpdateRequest();
                                        request.setAvatar(response.data.getSourceUrl());
                                        AbsResponse<Void> mResponse =
                                                ApiClient.getInstance(context).updateUser(request);
                                        if(!handleResponse(AVATAR_CODE, mResponse, context)){
                                            postCode(AVATAR_CODE);
                                        }
                                    }
                                    postLoadingEvent(new LoadingEvent2(AVATAR_CODE, false));
                                }
                            }, errorConsumer(AVATAR_CODE)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void uploadImage(final Uri imgPath) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(imgPath);
            final byte[] imgBytes;
            try {
                imgBytes = readStreamBytes(inputStream);
            } finally {
                inputStream.close();
            }
            addDisposable(createUploadObservable(imgBytes)
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription disposable) throws Exception {
                            postLoadingEvent(new LoadingEvent2(IMAGE_CODE, true));

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<AbsResponse<SourceResponse>>() {
                        @Override
                        public void accept(AbsResponse<SourceResponse> response) throws Exception {
                            if (!handleResponse(IMAGE_CODE, response, context)) {
                                // Posts the SourceResponse itself, so the subscriber gets the
                                // uploaded source's details rather than a bare code.
                                postData(new DataEvent2(IMAGE_CODE, response.data));
                            }
                            postLoadingEvent(new LoadingEvent2(IMAGE_CODE, false));
                        }
                    }, errorConsumer(IMAGE_CODE)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * imgPath is the byte array the callers read from the Uri. Each subscription runs uploadSource
     * once with the configured upload URL, emits its response and completes; an exception from the
     * call is delivered as onError.
     */
    public Flowable<AbsResponse<SourceResponse>> createUploadObservable(final byte[] imgPath) {
        return Flowable.create(new FlowableOnSubscribe<AbsResponse<SourceResponse>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<AbsResponse<SourceResponse>> e)
                    throws Exception {
                e.onNext(
                        ApiClient.getInstance(context).uploadSource(context,
                                ApiConfig.getInstance().getUploadUrl(), 0, imgPath));
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Reads the whole stream into a byte array.
     *
     * @param inputStream
     *            stream
     * @return byte[]
     * @throws IOException
     *             exception
     */
    public byte[] readStreamBytes(InputStream inputStream) throws IOException {
        // Leaves closing the stream to the caller. A read may return fewer than 1024 bytes, so
        // only rc bytes are written each time; a 2500-byte stream could arrive as 1024, 1024 and
        // 452. An empty stream returns an empty array.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
        int rc = 0;
        while ((rc = inputStream.read(buff)) != -1) {
            outputStream.write(buff, 0, rc);
        }
        return outputStream.toByteArray();
    }
}
