/*
 * Loads and edits user profile data. Most calls wrap one blocking ApiClient request in a Flowable
 * and hand it to execute with an event type. loadCities parses a bundled asset instead of calling
 * the network, and findCityPosition works synchronously on a list the caller already holds.
 * uploadCover chains an upload and a profile update and reports through its own subscriber.
 * Results arrive as events tagged with the type constants.
 */
package com.pelrorex.tryfits.common.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.RequestDatas.ImgCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.LogOutRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.commonDatas.ChinaCity;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 个人资料相关：用户信息、修改资料、验证码、退出登录、城市列表、背景图。
 * 事件类型：0 用户信息，1 修改资料（默认），2 退出登录，3 发送验证码，4 城市列表，5 城市在列表中的位置
 * {省序号, 市序号}，7 背景图地址，9 图片验证码；updateUserInfo 用调用方给的类型。
 */
public class ChangePasswordPresenter extends BasePresenter {

    public static final int TYPE_USER_INFO = 0;
    public static final int TYPE_LOGOUT = 2;
    public static final int TYPE_VERIFY_CODE = 3;
    public static final int TYPE_CITIES = 4;
    public static final int TYPE_CITY_POSITION = 5;
    public static final int TYPE_COVER = 7;
    public static final int TYPE_IMG_CODE = 9;
    /**
     * 上传背景图时的文件场景
     */
    private static final int SCENE_COVER = 1;
    private static final String CITY_FILE = "city.json";

    private Context context;

    public ChangePasswordPresenter(Context context) {
        this.context = context;
    }

    public void loadUserInfo() {
        execute(TYPE_USER_INFO, context, Flowable.fromCallable(new Callable<AbsResponse<UserInfoBean>>() {
            @Override
            public AbsResponse<UserInfoBean> call() {
                return ApiClient.getInstance(context).getUserInfo();
            }
        }));
    }

    /**
     * The caller chooses the event type, so different edits can be told apart in their results.
     */
    public void updateUserInfo(final UserUpdateRequest request, int type) {
        execute(type, context, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).updateUser(request);
            }
        }));
    }

    public void logout() {
        execute(TYPE_LOGOUT, context, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).logOut(new LogOutRequest());
            }
        }));
    }

    public void sendVerifyCode(final String phone, final int scene, final String imgId, final String imgCode) {
        execute(TYPE_VERIFY_CODE, context, Flowable.fromCallable(new Callable<AbsResponse<Void>>() {
            @Override
            public AbsResponse<Void> call() {
                return ApiClient.getInstance(context).getVeriCode(new VeriCodeRequest(phone, scene, imgId, imgCode));
            }
        }));
    }

    public void requestImgCode() {
        execute(TYPE_IMG_CODE, context, Flowable.fromCallable(new Callable<AbsResponse<ImgCodeModel>>() {
            @Override
            public AbsResponse<ImgCodeModel> call() {
                return ApiClient.getInstance(context).getImgCode(new ImgCodeRequest());
            }
        }));
    }

    /**
     * 城市列表读自 assets 里的 city.json（ChinaCity 数组）
     */
    public void loadCities() {
        execute(TYPE_CITIES, context, Flowable.fromCallable(new Callable<AbsResponse<List<ChinaCity>>>() {
            @Override
            public AbsResponse<List<ChinaCity>> call() throws Exception {
                // The reader is opened outside the try, so a missing asset throws out of call()
                // before there is anything to close.
                InputStreamReader reader = new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8");
                try {
                    List<ChinaCity> cities = new Gson().fromJson(reader, new TypeToken<List<ChinaCity>>() {
                    }.getType());
                    // The parsed cities are wrapped in an AbsResponse, so they pass through the
                    // same execute path as network results.
                    return new AbsResponse<>(cities);
                } finally {
                    reader.close();
                }
            }
        }));
    }

    /**
     * 按省、市的编码找到它们在列表中的序号，找不到的为 0
     */
    public void findCityPosition(List<ChinaCity> cities, Integer provinceValue, Integer cityValue) {
        // Both indexes default to 0. A missing province gives {0, 0}, and a found province with a
        // missing city gives {provinceIndex, 0}.
        int[] position = new int[]{0, 0};
        for (int i = 0; i < cities.size(); i++) {
            ChinaCity province = cities.get(i);
            // Example: if provinceValue matches the entry at index 3 and cityValue matches its
            // sixth city, the result is {3, 5}. A null provinceValue never matches.
            if (provinceValue != null && province.getValue() == provinceValue) {
                position[0] = i;
                List<ChinaCity.CityBean> list = province.getCities();
                for (int j = 0; list != null && j < list.size(); j++) {
                    if (cityValue != null && list.get(j).getValue() == cityValue) {
                        position[1] = j;
                        break;
                    }
                }
                // Only the first matching province is used; the search stops there whether or not
                // a city matched.
                break;
            }
        }
        // Posted directly, with no execute call and no loading event, because no request is made.
        postData(new DataEvent2(TYPE_CITY_POSITION, position));
    }

    /**
     * 上传背景图并存入用户资料，成功时数据为图片地址
     */
    public void uploadCover(final String path) {
        addDisposable(Flowable.fromCallable(new Callable<AbsResponse<SourceResponse>>() {
            @Override
            public AbsResponse<SourceResponse> call() throws Exception {
                // The image is compressed to bytes inside the callable, before the upload.
                byte[] bytes = FileUtils.compressImageToBytes(path, context);
                AbsResponse<SourceResponse> response = ApiClient.getInstance(context).uploadSource(context, ApiConfig.getInstance().getUploadUrl(), SCENE_COVER, bytes);
                // The profile is updated only when the upload returns code 10000; any other upload
                // response is returned unchanged.
                if (response.code == 10000) {
                    // 上传不带令牌，背景图地址再写入用户资料
                    UserUpdateRequest request = new UserUpdateRequest();
                    request.setCover(response.data.getSourceUrl());
                    AbsResponse<Void> update = ApiClient.getInstance(context).updateUser(request);
                    if (update.code != 10000) {
                        // A failed profile update replaces the upload response with the update's
                        // code and message, so the subscriber reports that failure instead of the
                        // image.
                        return new AbsResponse<SourceResponse>(update.code, update.msg);
                    }
                }
                return response;
            }
        }).compose(this.<AbsResponse<SourceResponse>>applyLoading(TYPE_COVER))
                .subscribe(new Consumer<AbsResponse<SourceResponse>>() {
                    @Override
                    public void accept(AbsResponse<SourceResponse> response) {
                        if (!handleResponse(TYPE_COVER, response, context)) {
                            // The posted data is the image URL, or null when the response carries
                            // no data.
                            postData(new DataEvent2(TYPE_COVER, response.data == null ? null : response.data.getSourceUrl()));
                        }
                        postLoadingEvent(new LoadingEvent2(TYPE_COVER, false));
                    }
                }, errorConsumer(TYPE_COVER)));
    }
}
