/*
 * Decides from update info cached in preferences whether to offer an app update.
 * loadCachedUpdateInfo reads the cached UpdateInfoResponse on the io scheduler, substituting an
 * empty one when nothing is stored. checkForUpdate compares its version code with the installed
 * app's and posts RESULT_NO_UPDATE, RESULT_FORCE_UPDATE or RESULT_SHOW_UPDATE as the DataEvent2
 * type. Optional prompts are limited to one per day by a lastShowTime written back to the cache.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.SpUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class VersionChecker extends BasePresenter{
    /**
     * These result codes are also used as event types. They differ from DataSyncPresenter's TYPE_
     * values 0 to 5, which inherit this class.
     */
    public static final int RESULT_SHOW_UPDATE = 30;
    public static final int RESULT_FORCE_UPDATE = 40;
    public static final int RESULT_NO_UPDATE = 50;
    /**
     * Equals 86,400,000 ms. The product fits in an int before it is widened to long.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private Context context;
    public VersionChecker(Context context){
        this.context = context;
    }
    public void checkForUpdate(){

        addDisposable(loadCachedUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<UpdateInfoResponse>() {
                    @Override
                    public void accept(UpdateInfoResponse updateInfoResponse) throws Exception {
                        // A null response, a null version code or a version code of 0 all count as
                        // no cached update. The empty UpdateInfoResponse substituted by
                        // loadCachedUpdateInfo lands here when its version code is null or 0.
                        if (updateInfoResponse==null ||updateInfoResponse.getVersioncode()==null||updateInfoResponse.getVersioncode()==0){
                            postData(new DataEvent2(RESULT_NO_UPDATE));
                        }else {
                            Integer cachedVersioncode = updateInfoResponse.getVersioncode();
                            int appVersionCode = NetworkUtils.getVersionCode(context);
                            // Example: app 12 with cached 12 clears the cached info, empties the
                            // external cache directory and posts no update. App 11 with cached 12
                            // goes on to the force and time checks.
                            if (appVersionCode>= cachedVersioncode){
                                SpUtils.clearUpdateInfo(context);
                                FileUtils.deleteFileOrDir(context.getExternalCacheDir().getAbsolutePath(),false);
                                postData(new DataEvent2(RESULT_NO_UPDATE));
                            }else if (updateInfoResponse.isForce()){
                                postData(new DataEvent2(RESULT_FORCE_UPDATE,updateInfoResponse));
                            }else {
                                long nowTime = System.currentTimeMillis();
                                // Example: a prompt shown 10 hours ago is within ONE_DAY_MILLIS,
                                // so nothing is shown. One shown 25 hours ago saves now as
                                // lastShowTime before posting RESULT_SHOW_UPDATE, which starts a
                                // new 24-hour window. A lastShowTime of 0 always passes.
                                if (nowTime- updateInfoResponse.getLastShowTime()<=ONE_DAY_MILLIS){
                                    postData(new DataEvent2(RESULT_NO_UPDATE));
                                }else {
                                    updateInfoResponse.setLastShowTime(nowTime);
                                    SpUtils.saveUpdateInfo(context,updateInfoResponse);
                                    postData(new DataEvent2(RESULT_SHOW_UPDATE,updateInfoResponse));
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure is posted under RESULT_NO_UPDATE, so listeners see the no-update
                        // type together with an error message.
                        postError(new ErrorEvent2(RESULT_NO_UPDATE,"获取更新信息失败。"));
                    }
                }));
    }

    /**
     * Never emits null, because RxJava 2 rejects null items; a missing cache becomes a new
     * UpdateInfoResponse instead.
     */
    private Flowable<UpdateInfoResponse> loadCachedUpdateInfo() {
        return Flowable.create( new FlowableOnSubscribe<UpdateInfoResponse>() {
                    @Override
                    public void subscribe(@NonNull FlowableEmitter<UpdateInfoResponse> emitter) throws Exception {
                        UpdateInfoResponse updateInfo = SpUtils.getUpdateInfo(context);
                        if (updateInfo != null) {
                            emitter.onNext(updateInfo);
                        } else {
                            emitter.onNext(new UpdateInfoResponse());
                        }
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.ERROR);
    }

}
