/*
 * Robolectric tests that drive the app's start, sign-up and login screens through their views,
 * then check what reached the test server and what the app stored. Screens are built one at a
 * time. nextStarted waits for the activity the current screen started, checks its class and
 * returns the intent, which the test hands to Robolectric.buildActivity for the next screen.
 * Background work is awaited with waitUntil. Outcomes are read from toasts, dialogs, stored
 * tokens, alarms and ApiClient calls made directly against the server.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.AvatarActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.LoginActivity;
import com.lormevio.sports.fitness.activity.NicknameSameActivity;
import com.lormevio.sports.fitness.activity.PhoneActivity;
import com.lormevio.sports.fitness.activity.RegisterActivity;
import com.lormevio.sports.fitness.activity.SplashActivity;
import com.lormevio.sports.fitness.activity.SplashVideoActivity;
import com.lormevio.sports.fitness.broadcast.LoongggAlarmReceiver;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.ImgCodeDialog;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.service.UpdateService;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.SpUtils;
import com.pelrorex.tryfits.common.utils.TokenManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.Server;

/** Start and account flows as a person runs them, against the backend stand-in. */
public class AccountTest extends FreshAppTestBase {
    /**
     * The four runtime permissions, in the order the splash request must list them. They are
     * denied at first so the request is made, then granted when it is answered.
     */
    private static final String[] ASKED = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"};

    /**
     * Waits for a started activity, takes it off the shadow queue and fails unless it is the
     * expected class. Taking it off keeps later calls from seeing the same intent again.
     */
    private Intent nextStarted(Class<? extends Activity> expected) throws InterruptedException {
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast counts, so an older toast with the same text does not pass once a
     * newer one is shown.
     */
    private boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherKeepsDomainArmsReminderAsksPermissionsAndStoresUpdateInfo() throws Exception {
        // With these denied, the splash has to ask for them, and that request is answered further
        // down.
        shadowOf(app).denyPermissions(ASKED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the pings to the built-in hosts fail here: the stored domain stays, the update check goes to it
        assertTrue(waitUntil(() -> SpUtils.getUpdateInfo(app) != null));
        // 14 is the versioncode in the stock catalog.json; the next test edits it to 15.
        assertEquals(14, (int) SpUtils.getUpdateInfo(app).getVersioncode());
        assertEquals(server.baseUrl(), AppInitializer.getInstance(app).getString(ApiConfig.KEY_DOMAIN, null));

        // The splash schedules a reminder alarm. It must fire at 19:30 and broadcast
        // LoongggAlarmReceiver.ALARM_ACTION, and ALARM_IS_OPEN must be saved as true.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(LoongggAlarmReceiver.ALARM_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(AppInitializer.getInstance(app).getBoolean("ALARM_IS_OPEN", false));

        // the person answers the permission request; then the splash goes on (StartTest: where to)
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request lists exactly the four permissions, in order.
        assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));
        // The permission screen's intent is taken off the queue so nextStarted below sees the
        // splash's own next activity.
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(ASKED);
        // Each 0 is PERMISSION_GRANTED, one for each of the four permissions.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0, 0});
        nextStarted(SplashVideoActivity.class);
    }

    @Test
    public void newerForcedVersionShowsUndismissableDialogAndAcceptingStartsDownload() throws Exception {
        // the stand-in serving its data with a newer, forced version (Server.start with a data folder)
        Path data = Files.createTempDirectory("catalog");
        // The stock catalog, with versioncode 14 turned into 15 and force false into true, is
        // written with the update apk into a temp folder served by a second server.
        File real = new File("stubs/server/data");
        String catalog = new String(Files.readAllBytes(new File(real, "catalog.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.resolve("catalog.json"), catalog.replace("\"versioncode\": 14", "\"versioncode\": 15")
                .replace("\"force\": false", "\"force\": true").getBytes(StandardCharsets.UTF_8));
        Files.createDirectory(data.resolve("media"));
        Files.copy(new File(real, "media/update.apk").toPath(), data.resolve("media/update.apk"));
        Server newer = Server.start(0, data.toFile());
        try {
            // Pointing the stored domain at the second server makes the splash's update check read
            // the edited catalog.
            AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, newer.baseUrl());
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = nextStarted(SplashVideoActivity.class);
            assertEquals(15, (int) SpUtils.getUpdateInfo(app).getVersioncode());

            Robolectric.buildActivity(SplashVideoActivity.class, next).setup();
            assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Back must leave the forced dialog showing.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            dialog.findViewById(com.pelrorex.tryfits.common.R.id.dialog_single_button).performClick();
            // on the mobile network the app asks once more; the forced dialog comes back after
            Dialog mobile = ShadowDialog.getLatestDialog();
            assertFalse(dialog.isShowing());
            // The download button has no id here, so it is reached by position: the content root's
            // first child, that child's second child, then its second button. A layout change in
            // that dialog moves these indexes.
            ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) mobile.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
            assertEquals("立即下载", ((TextView) buttons.getChildAt(1)).getText().toString());
            buttons.getChildAt(1).performClick();
            // The forced dialog shows again once the download starts, so the person cannot go on
            // past it.
            assertTrue(waitUntil(dialog::isShowing));
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            assertEquals(newer.baseUrl() + "/media/update.apk", download.getStringExtra("url"));
            // Robolectric only records startService, so the test builds UpdateService from the
            // captured intent and calls onStartCommand itself.
            Robolectric.buildService(UpdateService.class, download).create().get().onStartCommand(download, 0, 1);
            // The download lands in the external cache dir as update_1.4.0.apk. Its length must
            // equal the source apk's, and the activity started afterwards has the package-archive
            // MIME type.
            File apk = new File(app.getExternalCacheDir(), "update_1.4.0.apk");
            assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
            assertEquals(new File(real, "media/update.apk").length(), apk.length());
            assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        } finally {
            // Stops the second server even when an assertion above fails.
            newer.stop();
        }
    }

    @Test
    public void jumpEntersAsGuest() throws Exception {
        // Tapping jumpTv signs in as a guest with a real server session: home opens, a refresh
        // token is kept, and ApiClient can read the guest's user info right away.
        SplashVideoActivity video = Robolectric.buildActivity(SplashVideoActivity.class).setup().get();
        video.findViewById(R.id.jumpTv).performClick();
        nextStarted(HomeActivity.class);
        assertNotNull(TokenManager.getInstance(app).getRefreshToken());
        assertTrue(ApiClient.getInstance(app).getUserInfo().data.getName().startsWith("游客"));
    }

    @Test
    public void registerWithSmsCodePasswordAndAvatar() throws Exception {
        // An account named 占用 exists first, so the first sign-up try below meets a taken name.
        // Clearing the token leaves the app signed out.
        registerUser("13800000040", "占用", "secret1");
        TokenManager.getInstance(app).clearToken();
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        type(phone, R.id.phoneEdit, "13800000041");
        phone.findViewById(R.id.okTv).performClick();
        // RegisterActivity is built from the exact intent PhoneActivity started.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted(RegisterActivity.class)).setup().get();

        // avatar: gallery pick, the system crop, then AvatarActivity uploads it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and one activity registered for the image pick intent are set up before
        // the avatar tap, which starts that pick.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), gallery);
        register.findViewById(R.id.avatarImageView).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.bottom_pop_list);
        // Position 1 of the bottom menu is the entry that starts the gallery pick captured next.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(app).getNextStartedActivity();
        File picked = new File(app.getExternalCacheDir(), "picked.png");
        Files.copy(new File("stubs/server/data/media/cover.png").toPath(), picked.toPath());
        // The picked file goes back as the pick result's data uri, after which the activity starts
        // the crop.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        // No crop app runs, so the test writes the cropped file as zoom.jpg in the external cache
        // dir itself; the crop result carries no data.
        Files.copy(picked.toPath(), new File(app.getExternalCacheDir(), "zoom.jpg").toPath());
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, null);
        Intent toAvatar = nextStarted(AvatarActivity.class);
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class, toAvatar).setup().get();
        avatar.findViewById(R.id.okTv).performClick();
        // AvatarActivity finishes once its upload is done. Its result intent is then delivered to
        // RegisterActivity as the answer to the intent that opened it.
        assertTrue(waitUntil(avatar::isFinishing));
        shadowOf(register).receiveResult(toAvatar, Activity.RESULT_OK, shadowOf(avatar).getResultIntent());

        // The SMS code is read from the server for the number typed on the phone screen.
        type(register, R.id.VerifiCodeEdit, server.lastSmsCode("13800000041"));
        type(register, R.id.nameEdit, "占用");
        type(register, R.id.passwordEdit, "secret1");
        assertTrue(register.findViewById(R.id.okTv).isEnabled());
        // READ_PHONE_STATE is denied again so the submit tap has to ask for it.
        shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
        register.findViewById(R.id.okTv).performClick();
        // the tap asks for the phone state; once the person allows it, that one tap goes on to the server
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        PermissionsRequest asked = shadowOf(register).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        register.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        // a taken name leaves the code for the next try
        assertTrue(waitUntil(() -> toastIs("昵称已被占用")));
        // Only the name changes; the code from the failed try is reused and still passes.
        type(register, R.id.nameEdit, "新人");
        register.findViewById(R.id.okTv).performClick();
        nextStarted(HomeActivity.class);
        assertNotNull(TokenManager.getInstance(app).getRefreshToken());
        UserInfoBean me = ApiClient.getInstance(app).getUserInfo().data;
        assertEquals("新人", me.getName());
        // The uploaded avatar is served by the test server.
        assertTrue(me.getAvatarUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void registerRefusesEmptyPhoneShowsWrongCodeAndAsksImageCodeOnResend() throws Exception {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        // With an empty phone, okTv stays disabled.
        type(phone, R.id.phoneEdit, "");
        assertFalse(phone.findViewById(R.id.okTv).isEnabled());
        type(phone, R.id.phoneEdit, "13800000042");
        phone.findViewById(R.id.okTv).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted(RegisterActivity.class)).setup().get();
        String code = server.lastSmsCode("13800000042");
        // Chooses 0000 or 1111, whichever differs from the real code, so the code typed is always
        // wrong.
        type(register, R.id.VerifiCodeEdit, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.nameEdit, "错码");
        type(register, R.id.passwordEdit, "secret1");
        register.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(() -> toastIs("验证码错误或已过期")));

        // back on the phone screen a second code for the number needs the image code (2060)
        phone.findViewById(R.id.okTv).performClick();
        // The image code dialog's imgCodeModel is read by reflection for its id, and the server
        // reports the code that matches that id.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ImgCodeDialog));
        ImgCodeDialog dialog = (ImgCodeDialog) ShadowDialog.getLatestDialog();
        ImgCodeModel model = ReflectionHelpers.getField(dialog, "imgCodeModel");
        ((EditText) dialog.findViewById(R.id.imgCodeEdit)).setText(server.imageCode(model.getId()));
        dialog.findViewById(R.id.okTv).performClick();
        nextStarted(RegisterActivity.class);
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        registerUser("13800000051", "老用户", "secret1");
        // Clears the access token so the login screen runs for a signed-out person.
        TokenManager.getInstance(app).setToken(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.nameEdit, "13800000051");
        type(login, R.id.passwordEdit, "wrong12");
        // A wrong password shows the server's message and keeps login open. The right one then
        // opens home and finishes login.
        login.findViewById(R.id.login_submit).performClick();
        assertTrue(waitUntil(() -> toastIs("密码错误")));

        type(login, R.id.passwordEdit, "secret1");
        login.findViewById(R.id.login_submit).performClick();
        nextStarted(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("老用户", ApiClient.getInstance(app).getUserInfo().data.getName());
    }

    @Test
    public void socialLoginShowsNotInstalledAndTakenNameIsRetried() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // this build offers WeChat only (AppConstants.isTypeZero() is false)
        assertEquals(View.GONE, login.findViewById(R.id.qqView).getVisibility());
        // Without the app installed, authorisation fails with a toast on both the login and the
        // phone screen.
        assertEquals(View.GONE, login.findViewById(R.id.weiboView).getVisibility());
        login.findViewById(R.id.weichatView).performClick();
        assertTrue(waitUntil(() -> toastIs("微信授权失败")));
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        phone.findViewById(R.id.weichatView).performClick();
        assertTrue(waitUntil(() -> toastIs("微信授权失败")));

        // the request a WeChat sign-in builds, with a name the server has taken (2006)
        registerUser("13800000061", "重名", "secret1");
        TokenManager.getInstance(app).setToken(null);
        // Channel 7, an open id and an access token, with a name already taken; the server refuses
        // it with 2006.
        SNSRegisterRequest request = new SNSRegisterRequest();
        request.setChannel(7);
        request.setOpenId("wx-open-61");
        request.setAccessToken("wx-token");
        request.setName("重名");
        request.setDevice(TraceMapUtils.getDeviceInfo(app));
        assertEquals(2006, ApiClient.getInstance(app).registerSns(request).code);
        // NicknameSameActivity gets the refused request as EXTRA_REGISTER_REQUEST and retries it
        // with the name typed. The same name shows the taken-name toast again; a new name opens
        // home and is saved on the server.
        NicknameSameActivity nickname = Robolectric.buildActivity(NicknameSameActivity.class,
                new Intent(app, NicknameSameActivity.class).putExtra(NicknameSameActivity.EXTRA_REGISTER_REQUEST, request))
                .setup().get();
        type(nickname, R.id.nameEdit, "重名");
        nickname.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(() -> toastIs("昵称已被占用")));
        type(nickname, R.id.nameEdit, "新名字");
        nickname.findViewById(R.id.okTv).performClick();
        nextStarted(HomeActivity.class);
        assertEquals("新名字", ApiClient.getInstance(app).getUserInfo().data.getName());
    }
}
