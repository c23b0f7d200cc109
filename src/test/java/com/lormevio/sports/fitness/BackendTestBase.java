package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import com.pelrorex.tryfits.common.data.RequestDatas.VeriCodeRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.Md5Utils;
import com.pelrorex.tryfits.common.utils.TokenManager;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubserver.Server;

/**
 * The backend stand-in on a free port of 127.0.0.1, the app's domain setting pointed at it, the
 * manifest's permissions granted; and the looper run while the app's background calls finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected static Server server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, server.baseUrl());
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Runs the main looper (and lets background threads run) until the condition holds, at most 10 s. */
    protected static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Registers a user by phone through the app's REST client and stores its tokens, as after sign-up. */
    protected AccessTokenResponse registerUser(String phone, String name, String password) {
        ApiClient api = ApiClient.getInstance(app);
        assertEquals(10000, api.getVeriCode(new VeriCodeRequest(phone, 0, null, null)).code);
        UserRegisterRequest request = new UserRegisterRequest();
        request.setPhone(phone);
        request.setCode(server.lastSmsCode(phone));
        request.setName(name);
        request.setPwd(Md5Utils.md5Hex(password));
        AbsResponse<AccessTokenResponse> response = api.userRegister(request);
        assertEquals(response.msg, 10000, response.code);
        TokenManager.getInstance(app).setToken(response.data.getToken());
        TokenManager.getInstance(app).setRefreshToken(response.data.getRefreshToken());
        return response.data;
    }
}
