/*
 * Tests editing the logged-in user's profile from PersonalCenterActivity. Before each test two new
 * users are registered, the second left logged in, and the centre is open on that user's name.
 * Edits go through the screens the centre starts: nickname, signature, the city picker dialog, and
 * avatar and cover through gallery and crop requests. Each edit is confirmed by a toast or by the
 * screen finishing. The centre is then paused and resumed to reload, and the server's user info is
 * compared. next, pickAndCrop and turn play the part of the system and other apps.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.AccountUpkeepTest.find;
import static com.lormevio.sports.fitness.AccountUpkeepTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.AvatarActivity;
import com.lormevio.sports.fitness.activity.ModifySignActivity;
import com.lormevio.sports.fitness.activity.NickNameActivity;
import com.lormevio.sports.fitness.activity.PersonalCenterActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.ApiClient;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Edit my profile from PersonalCenterActivity; each change reaches the server and shows after reload. */
public class ProfileTest extends FreshAppTestBase {
    /**
     * Counts users across the tests of this class in one JVM. It grows by 2 per test, so phone
     * numbers and names differ in every test.
     */
    private static int users;
    private ActivityController<PersonalCenterActivity> center;

    @Before
    public void openPersonalCenter() throws Exception {
        // In the first test users is 2, so the numbers end in 12 and 13 and the names end in 2.
        // The next test uses 14, 15 and 4.
        users += 2;
        // This user holds the nickname that the nickname test later tries to take.
        registerUser("138000011" + (10 + users), "占用" + users, "secret1");
        // Registering this user second leaves it logged in, which the wait on user_name confirms.
        registerUser("138000011" + (11 + users), "资料" + users, "secret1");
        center = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        assertTrue(waitUntil(() -> ("资料" + users).equals(text(R.id.user_name))));
    }

    private String text(int id) {
        return center.get().<TextView>findViewById(id).getText().toString();
    }

    private <T extends Activity> T next(Class<T> cls) {
        // Takes the activity the centre last started, checks its class, and builds it with that
        // same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private UserInfoBean serverInfo() {
        return ApiClient.getInstance(app).getUserInfo().data;
    }

    @Test
    public void nicknameSignatureAndCity() throws Exception {
        center.get().findViewById(R.id.modify_name).performClick();
        NickNameActivity nick = next(NickNameActivity.class);
        // The taken nickname must be rejected with a toast while the screen stays open; a free
        // nickname then finishes the screen.
        nick.<TextView>findViewById(R.id.nickNameEdit).setText("占用" + users);
        nick.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(() -> "昵称已被占用".equals(toast())));
        assertFalse(nick.isFinishing());
        nick.<TextView>findViewById(R.id.nickNameEdit).setText("新昵称");
        nick.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(nick::isFinishing));

        center.get().findViewById(R.id.modify_signture).performClick();
        ModifySignActivity sign = next(ModifySignActivity.class);
        sign.<TextView>findViewById(R.id.modify_sign).setText("每天练一练");
        sign.findViewById(R.id.toolbar_end_textview).performClick();
        assertTrue(waitUntil(sign::isFinishing));

        center.get().findViewById(R.id.modify_city).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // 广东省, its second city 深圳市, then back to 北京市: the city starts over at the province's first
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        turn(picker.findViewById(R.id.picker_province), 2);
        turn(picker.findViewById(R.id.picker_city), 1);
        turn(picker.findViewById(R.id.picker_province), -2);
        // The confirm button is looked up again from the latest dialog's decor view.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(waitUntil(() -> "修改城市信息成功".equals(toast())));

        // Pausing and resuming the centre makes it reload, so name, signature and city are read
        // back from the server.
        center.pause().resume();
        assertTrue(waitUntil(() -> "新昵称".equals(text(R.id.user_name)) && "每天练一练".equals(text(R.id.user_signature))));
        assertEquals("北京市 北京市", text(R.id.user_city));
        // After the pick the server must hold 1101 as the user's city value.
        assertEquals(Integer.valueOf(1101), serverInfo().getCityValue());
    }

    /** Drags a picker wheel by some rows (40 dp each), lets go and lets it settle. */
    private static void turn(View wheel, int rows) {
        // At density 1, rows 2 drags from y 200 to 120 and rows -2 drags to 280. A positive count
        // drags upward.
        float y = 200, to = y - rows * 40 * wheel.getResources().getDisplayMetrics().density;
        // Down at 0 ms, move at 100 ms, up at 1000 ms, all at x 50.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 50, to, 0));
        // 500 ms of main-looper time lets the wheel finish moving before the next step reads it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Picks the picture from the gallery and crops it, as those apps would answer the screen's requests. */
    private void pickAndCrop(int row, File picture) throws Exception {
        PersonalCenterActivity screen = center.get();
        ShadowActivity shadow = shadowOf(screen);
        // The row opens a bottom sheet whose item 1 starts the gallery pick request.
        screen.findViewById(row).performClick();
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottom_pop_list);
        items.performItemClick(null, 1, 1);
        assertTrue(waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        // The pick is answered with the file's URI, and the screen then asks for a crop.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // toast() is the failure message, so if no crop request follows, the toast shown at that
        // time is reported.
        assertTrue(toast(), waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The file named by EXTRA_OUTPUT is written here, as a crop app would, before the OK
        // result is returned.
        writePicture(new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static File writePicture(File file) throws Exception {
        // A 32 × 32 opaque picture saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void avatarAndCoverFromTheGallery() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // A resolve entry for the image pick intent lets the screen find a gallery.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = writePicture(new File(app.getCacheDir(), "picked.jpg"));

        pickAndCrop(R.id.modify_avatar, picture);
        // For the avatar, the centre next starts AvatarActivity for result. It is built from that
        // intent, and its OK button must upload and finish.
        Intent avatar = shadowOf(center.get()).getNextStartedActivityForResult().intent;
        AvatarActivity upload = Robolectric.buildActivity(AvatarActivity.class, avatar).setup().get();
        upload.findViewById(R.id.okTv).performClick();
        assertTrue(waitUntil(upload::isFinishing));
        assertEquals("修改成功", toast());

        // The cover has no extra screen: the crop result alone leads to the upload and its success
        // toast.
        pickAndCrop(R.id.modify_cover, picture);
        assertTrue(waitUntil(() -> "修改个人主页背景成功".equals(toast())));

        UserInfoBean info = serverInfo();
        // Both URLs point at the test server, so the files were uploaded there.
        assertTrue(info.getAvatarUrl().startsWith(server.baseUrl()));
        assertTrue(info.getCover().startsWith(server.baseUrl()));
        center.pause().resume();
        // After the reload the cover image view must get a drawable.
        assertTrue(waitUntil(() -> center.get().<android.widget.ImageView>findViewById(R.id.user_bg).getDrawable() != null));
    }
}
