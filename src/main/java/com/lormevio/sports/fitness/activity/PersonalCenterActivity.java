/*
 * Shows and edits the signed-in user's profile: avatar, cover image, signature, city, gender, name
 * and phone. It also opens related screens and handles logout. A presenter loads data and reports
 * results on three streams (data, error and loading), and the integer type code on each event
 * decides how the screen reacts. The activity subscribes to these streams in subscribeData and
 * calls presenter methods from clicks, onResume and the reload listener. An image change runs as a
 * chain: a bottom sheet picks camera or album, runtime permissions are requested one after
 * another, the result returns through onActivityResult, and the image goes to the system crop
 * intent. The crop result then either opens AvatarActivity or uploads the cover; request codes
 * carry the avatar-or-cover choice across these round trips, and cameraUri and cropUri keep the
 * file locations between them.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.listener.DetailCallback;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CityPickerHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChangePasswordPresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.commonDatas.ChinaCity;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends the MVVM base activity, which provides viewModel, addDisposable, setLoading and
 * setToolbarTitle used throughout this class.
 */
public class PersonalCenterActivity extends AbsMVVMBaseActivity {
    /**
     * Request codes for startActivityForResult that also encode the avatar-or-cover choice. The
     * camera uses TYPE_AVATAR for an avatar and TYPE_CAMERA_RESULT for a cover, while the album
     * uses TYPE_COVER for an avatar and TYPE_ALBUM_RESULT for a cover. TYPE_AVATAR and TYPE_COVER
     * also serve as the type argument passed to showPhotoChooser.
     */
    public static final int TYPE_AVATAR = 0;
    public static final int TYPE_COVER = 1;
    public static final int TYPE_CROP_AVATAR = 2;
    public static final int TYPE_CAMERA_RESULT = 3;
    public static final int TYPE_ALBUM_RESULT = 4;
    public static final int TYPE_CROP_COVER = 5;

    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.user_avatar)
    ImageView avatarImage;
    @BindView(R.id.user_name)
    TextView nameItemTv;
    @BindView(R.id.user_bg)
    ImageView userBg;
    @BindView(R.id.user_signature)
    TextView userSignature;
    @BindView(R.id.user_city)
    TextView userCity;
    @BindView(R.id.user_sex)
    TextView userSex;
    @BindView(R.id.user_bing_account)
    TextView userBingAccount;
    @BindView(R.id.user_phone)
    TextView userPhone;
    @BindView(R.id.user_change_password)
    TextView userChangePassword;
    @BindView(R.id.modify_avatar)
    RelativeLayout modifyAvatar;
    @BindView(R.id.modify_cover)
    RelativeLayout modifyCover;
    @BindView(R.id.modify_phone)
    RelativeLayout modifyPhone;
    @BindView(R.id.modify_name)
    RelativeLayout modifyName;
    @BindView(R.id.modify_city)
    RelativeLayout modifyCity;
    @BindView(R.id.modify_signture)
    RelativeLayout modifySignture;
    @BindView(R.id.modify_password)
    RelativeLayout modifyPassword;
    @BindView(R.id.bing_account)
    RelativeLayout bingAccount;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.phone_state)
    ImageView phoneState;

    /**
     * File URI the camera app is told to write to. It is set only after a camera app is found, and
     * it is read when the capture result returns so the image can be cropped.
     */
    private Uri cameraUri = null;
    private Uri cropUri = null;
    /**
     * Created on first use and reused afterwards; its items and listener are replaced on every
     * showPhotoChooser call, so the listener captures the current type.
     */
    private BottomPopupWindow actionSheet;
    private RxPermissions rxPermissions;
    /**
     * True when the loaded profile has a phone number; the bind-phone screen opens only while this
     * is false.
     */
    private boolean phoneBound = false;
    /**
     * Null until the first type-0 data event delivers the profile. After a successful city change,
     * its city fields are updated in place.
     */
    private UserInfoBean userInfo = null;
    /**
     * Province list loaded on demand by the first city click, then kept for later picker openings.
     */
    private List<ChinaCity> chinaCities;
    /**
     * Single-city snapshot of the last picker choice, kept so the type-6 success handler can show
     * and store it without looking it up again.
     */
    private ChinaCity selectedCity = null;

    @Override
    protected BasePresenter createViewModel() {
        // subscribeData also assigns a new instance from the same factory to viewModel and
        // subscribes to that instance's streams.
        return newUserInfoPresenter();
    }

    /**
     * Protected, so a subclass may override it; every cast in this class requires the result to be
     * a ChangePasswordPresenter.
     */
    protected ChangePasswordPresenter newUserInfoPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_and_logout_layout;
    }

    @Override
    protected void initData() {
        setToolbarTitle("我的信息");
        // subscribeData creates viewModel and rxPermissions, which the reload listener, clicks and
        // onResume all use.
        subscribeData();
        setupReloadListener();
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo(UserInfoBean userInfo) {
        //个人头像等
        Glide.with(this).load(userInfo.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarImage);
        // The cover load sets no error drawable, unlike the avatar, which falls back to
        // default_avatar.
        Glide.with(this).load(userInfo.getCover()).dontAnimate().into(userBg);

        // A null or empty signature is shown as blank text.
        userSignature.setText(TextUtils.isEmpty(userInfo.getSign()) ? "" : userInfo.getSign());

        // The city line is written only when both province and city are non-empty; otherwise the
        // previous text stays.
        if (!TextUtils.isEmpty(userInfo.getProvince()) && !TextUtils.isEmpty(userInfo.getCity())) {
            userCity.setText(userInfo.getProvince() + " " + userInfo
                    .getCity());
        }
        // Gender code 0 shows 男 and 1 shows 女; null or any other value leaves the field unchanged.
        if (userInfo.getGender() != null) {
            if (userInfo.getGender() == 0) {
                userSex.setText("男");
            } else if (userInfo.getGender() == 1) {
                userSex.setText("女");
            }

        }

        //详细信息
        nameItemTv.setText("" + userInfo.getName());

        // Any non-null phone, even an empty one, counts as bound: the state icon is hidden and
        // phoneBound becomes true. A null phone shows 未绑定 and hides the password row.
        if (userInfo.getPhone() != null) {
            userPhone.setText(userInfo.getPhone());
            phoneState.setVisibility(View.GONE);
            phoneBound = true;
        } else {
            userPhone.setText("未绑定");
            modifyPassword.setVisibility(View.GONE);
            phoneBound = false;
        }
    }

    /**
     * Wires up the presenter's data, error and loading streams. Each is observed on the main
     * thread so the handlers can touch views directly, and each is registered with addDisposable.
     */
    private void subscribeData() {
        viewModel = newUserInfoPresenter();
        rxPermissions = new RxPermissions(this);
        // 1.1 数据绑定 就绪。
        addDisposable(((ChangePasswordPresenter) viewModel).dataObservable().observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent2) {
                // Data event codes: 0 profile loaded, 2 logout done, 4 city list loaded, 5 picker
                // position found, 6 city update saved, 7 cover uploaded.
                if (dataEvent2.type == 0) {
                    userInfo = (UserInfoBean) dataEvent2.data;
                    bindUserInfo(userInfo);
                    // Content is shown only after binding, which ends the loading view that
                    // loading type 0 started.
                    commonView.showContent();
                } else if (2 == dataEvent2.type) {
                    // Logout is only broadcast on EventBus; this activity takes no further action
                    // itself.
                    EventBus.getDefault().post(new LogOutData());
                } else if (4 == dataEvent2.type) {
                    // If the profile has stored province and city codes, the presenter looks up
                    // their list indices and returns them as a type-5 event. Otherwise the picker
                    // opens at the first province and city.
                    chinaCities = (List<ChinaCity>) dataEvent2.data;
                    if (userInfo.getProvinceValue() != null && userInfo
                            .getCityValue() != null) {
                        ((ChangePasswordPresenter) viewModel).findCityPosition(chinaCities,
                                userInfo.getProvinceValue(),
                                userInfo.getCityValue());
                    } else {
                        showCityPicker(chinaCities, 0, 0);
                    }
                } else if (5 == dataEvent2.type) {
                    // data is an int array of {provinceIndex, cityIndex}. For example, {3, 1}
                    // opens the picker on the fourth province and its second city.
                    int[] value = (int[]) dataEvent2.data;
                    showCityPicker(chinaCities, value[0],
                            value[1]);
                } else if (6 == dataEvent2.type) {
                    Logger.info("修改城市信息成功");
                    ToastUtil.showToast(PersonalCenterActivity.this, "修改城市信息成功");
                    // The picker callback filled selectedCity with exactly one city, so index 0 is
                    // the chosen one. The cached profile is also updated, so the next picker opens
                    // at this choice.
                    if (selectedCity != null) {
                        ChinaCity.CityBean cityBean = selectedCity.getCities
                                ().get(0);
                        String province = selectedCity.getName();
                        userCity.setText(province + " " + cityBean.getName());
                        userInfo.setCity(cityBean.getName());
                        userInfo.setProvince(province);
                        userInfo.setProvinceValue(selectedCity.getValue());
                        userInfo.setCityValue(cityBean.getValue());
                    }
                } else if (7 == dataEvent2.type) {
                    Logger.info("修改背景成功");
                    ToastUtil.showToast(PersonalCenterActivity.this, "修改个人主页背景成功");
                    // The new cover is loaded only when the event carries a String path.
                    if (dataEvent2.data instanceof String) {
                        String path = (String) dataEvent2.data;
                        Glide.with(PersonalCenterActivity.this).load(path).dontAnimate().into(userBg);
                    }
                }

            }
        }));
        // 1.2 异常绑定 就绪。
        addDisposable(((ChangePasswordPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent2) {
                        //请求失败
                        if (errorEvent2.arg == 0) {
                            if (-2 == errorEvent2.code) {
                                commonView.showNetError();
                            } else {
                                commonView.showError();
                            }
                            ToastUtil.showToast(PersonalCenterActivity
                                    .this, errorEvent2.data + "");
                        } else if (2 == errorEvent2.arg) {
                            ToastUtil.showToast(PersonalCenterActivity
                                    .this, errorEvent2.data + "");
                        } else if (4 == errorEvent2.arg) {
                            ToastUtil.showToast(PersonalCenterActivity
                                    .this, errorEvent2.data + "");
                        } else if (6 == errorEvent2
                                .arg) {
                            ToastUtil.showToast(PersonalCenterActivity
                                    .this, errorEvent2.data + "");
                        } else if (7 == errorEvent2
                                .arg) {
                            ToastUtil.showToast(PersonalCenterActivity
                                    .this, errorEvent2.data + "");
                        }
                    }
                }));

        // 1.3 Loading绑定 就绪。
        addDisposable(((ChangePasswordPresenter) viewModel)
                .loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<BasePresenter.LoadingEvent2>() {
                            @Override
                            public void accept(BasePresenter.LoadingEvent2 loadingEvent2) {
                                // Loading type 0 is the page load: only its start is shown through
                                // commonView, and showContent or showError later replace it. Types
                                // 1, 2, 6 and 7 drive the base activity's indicator for both start
                                // and end.
                                if (loadingEvent2.type == 0) {
                                    if (loadingEvent2.loading) {
                                        commonView.showLoading();
                                    }
                                } else if (2 == loadingEvent2.type) {
                                    setLoading(loadingEvent2.loading);
                                } else if (1 == loadingEvent2.type ||
                                        6 ==
                                                loadingEvent2.type ||
                                        7 ==
                                                loadingEvent2.type) {
                                    setLoading(loadingEvent2.loading);
                                }

                            }
                        }));
    }

    /**
     * Opens the province/city picker preselected at the given indices. When the user picks, the
     * province and city codes go to the presenter with request code 6, and the choice is saved in
     * selectedCity for the success handler.
     */
    private void showCityPicker(List<ChinaCity> chinaCities, int provinceIndex,
                                int cityIndex) {
        CityPickerHelper cityPickerHelper = new CityPickerHelper(this,
                chinaCities, provinceIndex, cityIndex,
                new DetailCallback() {
                    @Override
                    public void onDetail(int provinceIndex,
                                         String provinceName, int cityIndex,
                                         String cityName) {
                        UserUpdateRequest userUpdateRequest = new
                                UserUpdateRequest();
                        // A province index outside the cached list ends the callback without
                        // sending any request.
                        if (provinceIndex >= 0 && provinceIndex < PersonalCenterActivity.this.chinaCities
                                .size()) {
                            // The codes are read from the cached list by index, while the names
                            // come from the picker's strings.
                            ChinaCity selectChinaCity = PersonalCenterActivity.this.chinaCities.get
                                    (provinceIndex);
                            ChinaCity.CityBean selectCity = selectChinaCity.getCities()
                                    .get
                                            (cityIndex);
                            userUpdateRequest.setProvince(selectChinaCity
                                    .getValue());
                            int cityValue = selectCity.getValue();
                            userUpdateRequest.setCity(cityValue);
                            // A new ChinaCity holding one CityBean stands for the choice; the
                            // type-6 handler later reads that single entry.
                            selectedCity = new ChinaCity();
                            selectedCity.setName(provinceName);
                            selectedCity.setValue(selectChinaCity.getValue());
                            List<ChinaCity.CityBean> cityBeans = selectedCity
                                    .getCities();
                            // The new object's city list may be null, so a list is created here;
                            // clear keeps it to exactly one entry.
                            if (cityBeans == null) {
                                cityBeans = new ArrayList<>();
                            }
                            cityBeans.clear();
                            ChinaCity.CityBean citys = new ChinaCity.CityBean();
                            citys.setValue(cityValue);
                            citys.setName(cityName);
                            cityBeans.add(citys);
                            selectedCity.setCities(cityBeans);
                            ((ChangePasswordPresenter) viewModel)
                                    .updateUserInfo(userUpdateRequest,
                                            6);
                        }
                    }
                });
        cityPickerHelper.show();

    }

    /**
     * Reloads the profile every time the screen returns to the foreground, so edits made in the
     * screens it launches are shown on return.
     */
    @Override
    protected void onResume() {
        //重新拉取用户信息
        ((ChangePasswordPresenter) viewModel)
                .loadUserInfo();
        super.onResume();
    }

    private void setupReloadListener() {
        // The retry action on the error view repeats the same profile load.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                //重新加载用户信息
                ((ChangePasswordPresenter) viewModel)
                        .loadUserInfo();
            }
        });
    }

    /**
     * Routes row clicks. Avatar and cover go to the photo chooser with TYPE_AVATAR or TYPE_COVER,
     * and the other rows open their edit screens with values taken from userInfo.
     */
    @OnClick({R.id.modify_avatar, R.id.modify_cover, R.id.modify_phone, R.id
            .modify_name, R.id.modify_city, R.id.modify_signture, R.id
            .modify_password, R.id.bing_account, R.id.logout})
    public void onKnifeClick(View view) {
        switch (view.getId()) {
            case R.id.modify_avatar:
                showPhotoChooser(TYPE_AVATAR);
                break;
            case R.id.modify_cover:
                //修改背景
                showPhotoChooser(TYPE_COVER);
                break;
            case R.id.modify_phone:
                // Only an account with no bound phone opens the bind screen; otherwise the row
                // does nothing.
                if (!phoneBound) {
                    BindPhoneActivity.start(this, userInfo.getName());
                }
                break;
            case R.id.modify_name:
                // The name editor opens only when a non-empty name has been loaded.
                if (!TextUtils.isEmpty(userInfo.getName())) {
                    NickNameActivity.start(this, userInfo.getName());
                }
                break;
            // The first click only loads cities, and the picker then opens from the type-4 data
            // event. Later clicks reuse the cache: with stored codes, the position is looked up
            // and returned as type 5; otherwise the picker opens at 0, 0.
            case R.id.modify_city:
                //先请求数据
                if (chinaCities == null) {
                    ((ChangePasswordPresenter) viewModel).loadCities();
                } else {
                    if (userInfo == null || userInfo.getProvinceValue() ==
                            null || userInfo
                            .getCityValue() == null) {
                        showCityPicker(chinaCities, 0, 0);
                    } else {
                        ((ChangePasswordPresenter) viewModel).findCityPosition(chinaCities,
                                userInfo.getProvinceValue(),
                                userInfo.getCityValue());
                    }
                }
                break;
            case R.id.modify_signture:
                ModifySignActivity.start(this, userInfo.getSign());
                break;
            case R.id.modify_password:
                ChangePasswordActivity.launch(this, "修改密码");
                break;
            case R.id.bing_account:
                if (userInfo != null) {
                    BindOtherAccountActivity.start(this, userInfo.getSnsTypes
                            ());
                }
                break;
            case R.id.logout:
                // Logout runs only after the user confirms, and its result arrives as data type 2.
                DialogHelper.showConfirmCancelDialog(this,
                        "温馨提示", "确认退出?", "确定", new View
                                .OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ((ChangePasswordPresenter) viewModel)
                                        .logout();
                            }
                        }, "取消");
                break;
        }
    }

    /**
     * type is TYPE_AVATAR or TYPE_COVER and is carried through the permission requests, the camera
     * or album, and cropping. Item 0 (拍照) needs CAMERA first and then both storage permissions;
     * item 1 (从相册选择) needs only storage.
     */
    private void showPhotoChooser(final int type) {
        if (actionSheet == null) {
            actionSheet = new BottomPopupWindow(this);
        }
        actionSheet.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence text, final int which) {
                if (which == 0) {
                    //申请相机权限
                    addDisposable(rxPermissions.requestEach(Manifest.permission.CAMERA
                    ).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission
                                                   permission) {
                            if (permission.granted) {
                                requestStoragePermissions(which, type);
                            } else {
                                ToastUtil.showToast(PersonalCenterActivity.this, "未获取到相机权限");
                            }
                        }
                    }));
                } else {
                    requestStoragePermissions(which, type);
                }
            }
        }, "拍照", "从相册选择");
        actionSheet.show();
    }

    /**
     * Requests write and then read storage permission, asking for each only after the previous one
     * is granted. With both granted, which 0 opens the camera and 1 opens the album; any denial
     * shows a toast and ends the chain.
     */
    private void requestStoragePermissions(final int which, final int type) {
        addDisposable(rxPermissions.requestEach(Manifest.permission
                .WRITE_EXTERNAL_STORAGE).subscribe
                (new Consumer<Permission>() {
                    @Override
                    public void accept(Permission
                                               permission) {
                        if (permission.granted) {
                            addDisposable(rxPermissions.requestEach(Manifest.permission
                                    .READ_EXTERNAL_STORAGE)
                                    .subscribe(
                                            new Consumer<Permission>() {
                                                @Override
                                                public void accept
                                                        (Permission
                                                                readPermission) {
                                                    if (readPermission.granted) {
                                                        if (which ==
                                                                0) {
                                                            openCamera(
                                                                    type);
                                                        } else if (which ==
                                                                1) {
                                                            openGallery(
                                                                    type);
                                                        }
                                                    } else {
                                                        ToastUtil.showToast
                                                                (PersonalCenterActivity
                                                                        .this,
                                                                        "未获取到读写文件权限");
                                                    }
                                                }
                                            }));
                        } else {
                            ToastUtil.showToast(PersonalCenterActivity
                                    .this, "未获取到读写文件权限");
                        }
                    }
                }));
    }

    /**
     * Acts only on RESULT_OK, so cancelled returns are dropped. Capture and album results check
     * read and then write storage before cropping, and crop results finish the flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final
    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // TYPE_AVATAR comes from the camera for an avatar and TYPE_CAMERA_RESULT from the
            // camera for a cover, so the crop type is 0 for the first and 1 for the second.
            if (requestCode == TYPE_AVATAR || requestCode == TYPE_CAMERA_RESULT) {
                //拍照完成
                addDisposable(rxPermissions.requestEach(Manifest.permission
                        .READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission
                                                       rresult) {
                                if (rresult.granted) {
                                    addDisposable(rxPermissions.requestEach(Manifest
                                            .permission
                                            .WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Permission>() {
                                                @Override
                                                public void accept(Permission rresult) {
                                                    if (rresult.granted) {
                                                        // The camera writes to cameraUri instead of
                                                        // returning image data, so this saved URI is what
                                                        // gets cropped.
                                                        if (cameraUri != null) {
                                                            //跳转裁剪
                                                            cropImage(cameraUri, requestCode == TYPE_AVATAR ? 0 : 1);
                                                        }
                                                    } else {
                                                        ToastUtil.showToast
                                                                (PersonalCenterActivity.this, "沒有读写文件权限");
                                                    }

                                                }
                                            }));
                                } else {
                                    ToastUtil.showToast(PersonalCenterActivity.this, "沒有读写文件权限");
                                }

                            }
                        }));
            } else if (requestCode == TYPE_COVER ||
                    requestCode == TYPE_ALBUM_RESULT) {
                // Album results: TYPE_COVER means an avatar picked from the album (crop type 0)
                // and TYPE_ALBUM_RESULT means a cover (crop type 1). The picked image URI comes
                // from data.
                addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                        new Consumer<Permission>() {
                            @Override
                            public void accept(Permission rresult) {
                                if (rresult.granted) {
                                    addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(
                                                    new Consumer<Permission>() {
                                                        @Override
                                                        public void accept(Permission rresult) {
                                                            if (rresult
                                                                    .granted) {
                                                                cropImage(data
                                                                                .getData(),
                                                                        requestCode ==
                                                                                TYPE_COVER ?
                                                                                0 : 1);
                                                            } else {
                                                                ToastUtil.showToast
                                                                        (PersonalCenterActivity.this
                                                                                , "没有读写文件权限");
                                                            }
                                                        }
                                                    }));
                                } else {
                                    ToastUtil.showToast(PersonalCenterActivity.this, "没有读写文件权限");
                                }
                            }
                        }));

            } else if (requestCode == TYPE_CROP_AVATAR) {
                //返回裁剪成功
                if (cropUri != null) {
                    // The cropped avatar is passed to AvatarActivity instead of being uploaded
                    // here.
                    AvatarActivity.start(PersonalCenterActivity.this,
                            cropUri, false);
                }
            } else if (requestCode == TYPE_CROP_COVER) {
                if (cropUri != null) {
                    // The cover upload depends on the crop writing zoom.jpg. cropImage deletes any
                    // old copy first, so an existing file means this crop produced it.
                    File zoomFile = new File(getExternalCacheDir(), "zoom" +
                            ".jpg");
                    if (zoomFile != null && zoomFile.exists()) {
                        ((ChangePasswordPresenter) viewModel)
                                .uploadCover(zoomFile.getAbsolutePath());
                    } else {
                        ToastUtil.showToast(this, "裁剪图片失败");
                    }
                }
            }
        }
    }

    /**
     * which is the TYPE_AVATAR or TYPE_COVER value; 0 becomes request code TYPE_AVATAR, and any
     * other value becomes TYPE_CAMERA_RESULT.
     */
    protected void openCamera(@IntRange(from = 0, to = 1) int which) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Every capture goes to the same camera.jpg in the external cache, replacing the
            // previous shot.
            File file = new File(getExternalCacheDir(), "camera.jpg");
            Intent intent = new Intent();
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                    .N) {
                imageUri = FileProvider.getUriForFile(com.umeng.socialize
                        .utils.ContextUtil.getContext(),
                        "com.js.jstry", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB limit passed to the camera app.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5242880);
            // cameraUri is stored and the camera started only when some app can handle the capture
            // intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                cameraUri = imageUri;
                startActivityForResult(intent, which == 0 ? TYPE_AVATAR :
                        (which == 1 ? TYPE_CAMERA_RESULT : TYPE_CAMERA_RESULT));
            } else {
                ToastUtil.showToast(this, "手机中未安装拍照应用.");
            }
        } else {
            ToastUtil.showToast(this, "SD卡不可用！");
        }
    }

    /**
     * which 0 (avatar) uses request code TYPE_COVER and 1 (cover) uses TYPE_ALBUM_RESULT;
     * onActivityResult maps these back to crop types 0 and 1.
     */
    protected void openGallery(@IntRange(from = 0, to = 1) int which) {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images
                .Media.EXTERNAL_CONTENT_URI);
        getAlbum.setType("image/*");
        if (getAlbum.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(getAlbum, which == 0 ?
                    TYPE_COVER : TYPE_ALBUM_RESULT);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }

    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri, @IntRange(from = 0, to = 1) int mAspectType) {
        // A null source, such as an album result with no data URI, stops here with a toast.
        if (uri == null) {
            ToastUtil.showToast(this, "获取图片失败！");
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        File file = null;
        // Any earlier zoom.jpg is removed, so the TYPE_CROP_COVER branch can tell whether this
        // crop wrote a new file.
        file = new File(getExternalCacheDir(), "zoom" +
                ".jpg");
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // Type 0 (avatar) crops a 1:1 square at 300 × 300; type 1 (cover) crops 16:9 at the
        // screen's width.
        if (mAspectType == 0) {
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else if (mAspectType == 1) {
            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 9);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int width = dm.widthPixels;
            // Integer division runs first: a width of 1080 gives 1080 / 16 = 67, then 67 * 9 =
            // 603, instead of the exact 607.5.
            int height = width / 16 * 9;
            Logger.info("TAG", "width = " + width + ", " +
                    "height = " + height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
        }
        // With return-data false, no bitmap is placed in the result intent; the crop is written to
        // the EXTRA_OUTPUT file instead.
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded",
                true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://"
                + file
                .getPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                .FLAG_GRANT_WRITE_URI_PERMISSION);
        // cropUri points to the same file as EXTRA_OUTPUT, and being non-null marks that a crop
        // was started.
        cropUri = Uri.parse("file://"
                + file
                .getPath());
        // The request code, TYPE_CROP_AVATAR or TYPE_CROP_COVER, decides what onActivityResult
        // does with the output.
        startActivityForResult(intent, mAspectType == 0 ?
                TYPE_CROP_AVATAR : TYPE_CROP_COVER);
    }

    @Override
    protected String getPageName() {
        // Page name returned to the base activity.
        return "个人中心页";
    }

    /**
     * Plain launcher with no extras, since the screen loads the profile itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        context.startActivity(intent);
    }
}
