package com.pelrorex.tryfits.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormevio.sports.fitness.BackendTestBase;
import com.pelrorex.tryfits.common.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.http.TokenRefresher;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.presenter.BasePresenter.DataEvent2;
import com.pelrorex.tryfits.common.presenter.BasePresenter.ErrorEvent2;
import com.pelrorex.tryfits.common.presenter.BasePresenter.LoadingEvent2;
import com.pelrorex.tryfits.common.utils.SpUtils;
import com.pelrorex.tryfits.common.utils.TokenManager;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

/** How presenters turn the client's answers into data, error and loading events. */
public class BasePresenterTest extends BackendTestBase {
    private final BasePresenter presenter = new BasePresenter();
    private final List<ErrorEvent2> errors = new ArrayList<ErrorEvent2>();
    private final List<Object> logouts = new ArrayList<Object>();

    @Before
    public void freshClient() throws Exception {
        Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        TokenRefresher.instance = null;
        presenter.errorObservable().subscribe(errors::add);
    }

    @Subscribe
    public void onLogOut(LogOutData data) {
        logouts.add(data);
    }

    @Test
    public void successIsLeftToTheCaller() {
        assertFalse(presenter.handleResponse(5, new AbsResponse<String>("ok"), app));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void expiredTokenIsRefreshedAndReported() throws Exception {
        String token = registerUser("13800000201", "expired", "secret1").getToken();
        server.expireToken(token);
        AbsResponse<UserInfoBean> response = ApiClient.getInstance(app).getUserInfo();
        assertTrue(presenter.handleResponse(5, response, app));
        assertError(5, 2001);
        assertTrue(waitUntil(() -> !token.equals(TokenManager.getInstance(app).getToken())));
        assertEquals(10000, ApiClient.getInstance(app).getUserInfo().code);
    }

    @Test
    public void kickedTokenPostsLogout() {
        String token = registerUser("13800000202", "kicked", "secret1").getToken();
        server.kickToken(token);
        EventBus.getDefault().register(this);
        try {
            assertTrue(presenter.handleResponse(5, ApiClient.getInstance(app).getUserInfo(), app));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertError(5, 2002);
        assertEquals(1, logouts.size());
    }

    @Test
    public void noUpdateDropsStoredUpdateInfo() throws Exception {
        SpUtils.saveUpdateInfo(app, new UpdateInfoResponse());
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        presenter.handleResponse(5, new AbsResponse<Void>(2032, "没有可用的更新"), app);
        assertError(5, 2032);
        assertNull(SpUtils.getUpdateInfo(app));
        assertFalse(apk.exists());
    }

    @Test
    public void otherCodesCarryTheirMessage() {
        presenter.handleResponse(5, new AbsResponse<Void>(2011, "密码错误"), app);
        presenter.handleResponse(6, new AbsResponse<Void>(-2), app);
        assertEquals("密码错误", errors.get(0).data);
        assertEquals(-2, errors.get(1).code);
        assertEquals(app.getString(R.string.net_error_msg), errors.get(1).data);
    }

    @Test
    public void presenterRoundTripGivesDataEvent() throws Exception {
        registerUser("13800000203", "roundtrip", "secret1");
        UserInfoPresenter userInfo = new UserInfoPresenter(app);
        List<DataEvent2> data = new ArrayList<DataEvent2>();
        List<LoadingEvent2> loading = new ArrayList<LoadingEvent2>();
        userInfo.dataObservable().subscribe(data::add);
        userInfo.loadingObservable().subscribe(loading::add);
        userInfo.loadUserInfo();
        assertTrue(waitUntil(() -> loading.size() == 2));
        assertEquals(UserInfoPresenter.TYPE_USER_INFO, data.get(0).type);
        assertEquals("roundtrip", ((UserInfoBean) data.get(0).data).getName());
        assertTrue(loading.get(0).loading);
        assertFalse(loading.get(1).loading);
    }

    private void assertError(int key, int code) {
        assertEquals(1, errors.size());
        assertEquals(key, errors.get(0).arg);
        assertEquals(code, errors.get(0).code);
    }
}
