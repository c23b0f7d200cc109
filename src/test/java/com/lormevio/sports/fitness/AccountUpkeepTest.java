/*
 * Robolectric tests for keeping an account after sign-up, each starting from a user made with
 * registerUser. They then drive screens through their views or call ApiClient directly. next
 * builds the activity the app last started from its own intent, login checks a phone and password
 * by the server's result code, and find walks a view tree for a text. Server-side effects go
 * through the test server: SMS and image codes are read from it, and tokens are expired or kicked
 * to see how the app reacts.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.BindPhoneActivity;
import com.lormevio.sports.fitness.activity.ChangePasswordActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.NickNameActivity;
import com.lormevio.sports.fitness.activity.PersonalCenterActivity;
import com.lormevio.sports.fitness.activity.SplashVideoActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.GuestLoginRequst;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.Md5Utils;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.lormevio.sports.fitness.widget.ImgCodeDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Forgot password, bind a phone, bind/unbind social accounts, session upkeep. */
public class AccountUpkeepTest extends FreshAppTestBase {

    /**
     * Depth-first search for the first TextView whose whole text equals the given text. The loop
     * condition checks for ViewGroup on each pass, so a leaf view ends it at once; returns null
     * when nothing matches.
     */
    static View find(View view, CharSequence text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last, built as Android would. */
    <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Sends the MD5 hex of the password, not the password, and returns the server's result code;
     * 10000 is success in these tests.
     */
    int login(String phone, String password) {
        UserLoginRequest request = new UserLoginRequest();
        request.setPhone(phone);
        request.setPwd(Md5Utils.md5Hex(password));
        return ApiClient.getInstance(app).userLogin(request).code;
    }

    @Test
    public void forgotPasswordWithSmsCodeThenNewPasswordLogsIn() throws Exception {
        registerUser("13800000701", "忘记密码", "secret1");
        // Clears the session so the screen runs as for a signed-out person.
        TokenManager.getInstance(app).clearToken();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(app, ChangePasswordActivity.class)).setup().get();
        screen.<TextView>findViewById(R.id.phoneEdit).setText("13800000701");
        screen.findViewById(R.id.VerifiCodeTv).performClick();
        // a second SMS to this phone: the server asks for the image code first (2060)
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ImgCodeDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The image id is read from the dialog's imgCodeModel field by reflection, and the server
        // reports the code that matches it.
        ImgCodeModel image = ReflectionHelpers.getField(dialog, "imgCodeModel");
        dialog.<TextView>findViewById(R.id.imgCodeEdit).setText(server.imageCode(image.getId()));
        dialog.findViewById(R.id.okTv).performClick();
        // VerifiCodeTv turning disabled marks the SMS as sent, so its code can be read from the
        // server after that.
        assertTrue(waitUntil(() -> !screen.findViewById(R.id.VerifiCodeTv).isEnabled()));
        String code = server.lastSmsCode("13800000701");
        screen.<TextView>findViewById(R.id.newPasswordEdit).setText("newpass1");
        screen.<TextView>findViewById(R.id.rePasswordEdit).setText("newpass1");
        // a wrong code: the server's message, the screen stays
        screen.<TextView>findViewById(R.id.VerifiCodeEdit).setText(code.equals("0000") ? "1111" : "0000");
        // The screen stays open after a wrong code, so the same screen takes the right code next.
        screen.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(() -> "验证码错误或已过期".equals(toast())));
        assertFalse(screen.isFinishing());
        screen.<TextView>findViewById(R.id.VerifiCodeEdit).setText(code);
        screen.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("修改密码成功", toast());
        // The new password logs in with 10000, and the old one is refused with 2011.
        assertEquals(10000, login("13800000701", "newpass1"));
        assertEquals(2011, login("13800000701", "secret1"));
    }

    @Test
    public void guestBindsPhoneThenLogsInByPhone() throws Exception {
        registerUser("13800000801", "已注册", "secret1");
        // A guest session is made over the API and its tokens are put in TokenManager, so the
        // personal center opens for a guest with no phone.
        GuestLoginRequst guest = new GuestLoginRequst();
        guest.setUDID("udid-bind-phone");
        AccessTokenResponse tokens = ApiClient.getInstance(app).guestLogin(guest).data;
        TokenManager.getInstance(app).setToken(tokens.getToken());
        TokenManager.getInstance(app).setRefreshToken(tokens.getRefreshToken());
        ActivityController<PersonalCenterActivity> center = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        TextView phoneRow = center.get().findViewById(R.id.user_phone);
        assertTrue(waitUntil(() -> "未绑定".equals(phoneRow.getText().toString())));
        center.get().findViewById(R.id.modify_phone).performClick();
        BindPhoneActivity bind = next(BindPhoneActivity.class).get();
        // a phone that has an account already: the server's message
        bind.<TextView>findViewById(R.id.phoneEdit).setText("13800000801");
        // A number that already has an account is refused before any code is sent.
        bind.findViewById(R.id.VerifiCodeTv).performClick();
        assertTrue(waitUntil(() -> "该手机号已被使用".equals(toast())));
        // A free number gets an SMS code. The bind sends code, password and nickname, and the
        // screen finishes with the success toast.
        bind.<TextView>findViewById(R.id.phoneEdit).setText("13800000802");
        bind.findViewById(R.id.VerifiCodeTv).performClick();
        assertTrue(waitUntil(() -> server.lastSmsCode("13800000802") != null));
        bind.<TextView>findViewById(R.id.VerifiCodeEdit).setText(server.lastSmsCode("13800000802"));
        bind.<TextView>findViewById(R.id.passwordEdit).setText("bindpw1");
        bind.<TextView>findViewById(R.id.nickNameEdit).setText("绑定者");
        bind.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(bind::isFinishing));
        assertEquals("手机号绑定成功", toast());
        // Pausing and resuming the still-built center is what makes it show the bound number and
        // the new nickname.
        center.pause().resume();
        assertTrue(waitUntil(() -> "13800000802".equals(phoneRow.getText().toString())));
        assertEquals("绑定者", center.get().<TextView>findViewById(R.id.user_name).getText().toString());
        // The bound phone and its password now log in.
        assertEquals(10000, login("13800000802", "bindpw1"));
    }

    @Test
    public void boundWechatShowsAndUnbindsWhileBindingFailsAsUmengAnswers() throws Exception {
        registerUser("13800000901", "绑定账号", "secret1");
        SNSBindRequest wechat = new SNSBindRequest();
        // Channel 0 with an open id binds a social account over the API before the screen opens,
        // so its box starts checked.
        wechat.setChannel(0);
        wechat.setOpenId("wx-open-id");
        assertEquals(10000, ApiClient.getInstance(app).bindSns(wechat).code);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertTrue(waitUntil(() -> "绑定账号".equals(center.<TextView>findViewById(R.id.user_name).getText().toString())));
        center.findViewById(R.id.bing_account).performClick();
        BindOtherAccountActivity screen = next(BindOtherAccountActivity.class).get();
        CheckBox wechatBox = screen.findViewById(R.id.weichatCB);
        assertTrue(wechatBox.isChecked());
        // This build hides the qqVG row.
        assertEquals(View.GONE, screen.findViewById(R.id.qqVG).getVisibility());
        // Unchecking unbinds on the server. Checking again starts authorisation, which fails here,
        // so the box ends unchecked and nothing is bound.
        wechatBox.performClick();
        assertTrue(waitUntil(() -> "取消绑定成功".equals(toast())));
        assertTrue(ApiClient.getInstance(app).getUserInfo().data.getSnsTypes().isEmpty());
        wechatBox.performClick();
        assertTrue(waitUntil(() -> "微信授权失败".equals(toast())));
        assertFalse(wechatBox.isChecked());
        assertTrue(ApiClient.getInstance(app).getUserInfo().data.getSnsTypes().isEmpty());
    }

    @Test
    public void tokenExpiredWhileHomeLoadsIsRefreshedAndStaysLoggedIn() throws Exception {
        String old = registerUser("13800001001", "续期", "secret1").getToken();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pull listener is read from SwipeRefreshLayout's private mListener so refreshes can
        // be fired directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(home.findViewById(R.id.mSwipeRefreshLayout), "mListener");
        home.findViewById(R.id.meRB).performClick();
        View me = home.getSupportFragmentManager().findFragmentByTag("ME_TAG").getView();
        assertTrue(waitUntil(() -> find(me, "续期") != null));
        // After the server expires the token, twenty pulls in a row send many calls that meet the
        // stale token together, and the token must end up refreshed to a new value.
        server.expireToken(old);
        for (int i = 0; i < 20; i++) {
            pull.onRefresh();
        }
        assertTrue(waitUntil(() -> !old.equals(TokenManager.getInstance(app).getToken())));
        // pulled again while the other calls' refreshes are under way, and the own page opened from 我的
        pull.onRefresh();
        me.findViewById(R.id.avatarImage).performClick();
        // setClassName changes only the component of the avatar tap's intent, so its extras are
        // kept while it is built as UserActionActivity.
        Intent page = shadowOf(app).getNextStartedActivity();
        View own = Robolectric.buildActivity(UserActionActivity.class,
                page.setClassName(app, UserActionActivity.class.getName())).setup().get().findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> find(own, "编辑") != null));
        // None of the concurrent refreshes may end the session: home stays open, nothing else
        // starts, and user info still answers 10000.
        assertFalse(waitUntil(home::isFinishing));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(10000, ApiClient.getInstance(app).getUserInfo().code);
    }

    @Test
    public void kickedTokenClosesEveryScreenToTheVideoScreen() throws Exception {
        String token = registerUser("13800001002", "被踢", "secret1").getToken();
        // Progress is saved first so the kick can be shown to clear it.
        FitnessDbManager.getInstance(app).saveProgress(600, 2, 80);
        // A screen opened before the center must close too when the token is kicked.
        NickNameActivity below = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        server.kickToken(token);
        // The center's requests meet the kicked token. Both screens then finish, the video screen
        // starts, the token is cleared and the saved progress is gone.
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertTrue(waitUntil(() -> center.isFinishing() && below.isFinishing()));
        assertEquals(SplashVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(TokenManager.getInstance(app).getToken());
        assertNull(FitnessDbManager.getInstance(app).loadProgress().getDuration());
    }

    @Test
    public void logoutFromPersonalCenter() throws Exception {
        String token = registerUser("13800001003", "退出", "secret1").getToken();
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.logout).performClick();
        // The confirm button of the logout dialog is found by its text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(waitUntil(center::isFinishing));
        assertEquals(SplashVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(TokenManager.getInstance(app).getToken());
        // Putting the old token back shows that logout ended it on the server: user info answers
        // 2002.
        TokenManager.getInstance(app).setToken(token);
        assertEquals(2002, ApiClient.getInstance(app).getUserInfo().code);
    }
}
