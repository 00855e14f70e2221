/*
 * Robolectric tests that drive the "mine" tab, the profile editor and the settings screens against
 * the server behind ApiManager. Each test gets a session from the inherited login helper, using
 * its own phone number. It then sets or reads server state through direct API calls, works the
 * screens by clicks and dialog buttons, and checks the outcome on screen and again through the API
 * or shared preferences. Clicks go through tap, which drains the main looper so work posted by
 * click handlers has run before the next assertion. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so every helper assumes the dialog it wants is the most recently
 * shown one. waitFor, from the base class, covers every answer that arrives asynchronously.
 */
package com.obmemex.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gavin.giframe.utils.GISharedPreUtil;
import com.obmemex.AppTestCase;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.bean.LoginBean;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J20 the "mine" tab, J21 profile edit, J28 settings; the session rules they rest on. */
public class MyTest extends AppTestCase {

    @Test
    public void mineTabShowsTheProfileAndOpensItsEntries() throws Exception {
        String session = login("13900040010");
        // The nickname is set through the API first so the screen has a known value to wait for;
        // the counts are read back from the server rather than written into the test.
        ApiManager.getInstance().modifyUserInfo5(session, "g4妈妈").execute();
        LoginBean me = profile(session);
        MainActivity main = mine();
        // The name is the sign that the profile reply has reached the screen; the counts below are
        // then compared without waiting.
        waitFor(() -> text(main, R.id.tv_name).equals("g4妈妈"));
        assertEquals(me.getCourses(), text(main, R.id.tv_course_count));
        assertEquals(me.getClockin_day(), text(main, R.id.tv_car_count));
        assertEquals(me.getPoints(), text(main, R.id.tv_interg_count));
        assertEquals(me.getMedals() + "勋章", text(main, R.id.tv_medal_count));
        // For this logged-in account without membership, the membership button shows its sign-up
        // text and the login button is hidden.
        assertEquals("立即开通", text(main, R.id.tv_vip_btn));
        assertEquals(View.GONE, main.findViewById(R.id.tv_login_btn).getVisibility());

        // Each row is {clicked view id, activity that must be started, optional expected "strType"
        // extra}; the three study-record rows open the same activity and differ only in that
        // extra.
        Object[][] entries = {{R.id.ll_vip, VipCenterActivity.class}, {R.id.tv_edit, UserInfoActivity.class},
                {R.id.ll_car_recore, MyCardRecordActivity.class}, {R.id.ll_study_record, MyStudyRecordActivity.class, "0"},
                {R.id.ll_buy_course, MyStudyRecordActivity.class, "1"}, {R.id.ll_collect, MyStudyRecordActivity.class, "2"},
                {R.id.ll_dymic, MydynamicListActivity.class}, {R.id.ll_medal, MyMedalActivity.class},
                {R.id.ll_point, IntergelActivity.class}, {R.id.ll_redeencode, ExchangeCodeActivity.class},
                {R.id.tv_setting, SettingActivity.class, "0"}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            // getNextStartedActivity removes the intent it returns from the shadow's queue, so
            // each row checks only the intent its own click produced.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            if (e.length > 2) assertEquals(e[2], started.getStringExtra("strType"));
        }
        // The points entry is clicked again because the loop already consumed its first intent;
        // this time the intent must carry the current points as "tvCount".
        main.findViewById(R.id.ll_point).performClick();
        assertEquals(me.getPoints(), shadowOf(main).getNextStartedActivity().getStringExtra("tvCount"));
    }

    @Test
    public void profileEditSavesNicknameRegionAddressAndAvatar() throws Exception {
        String session = login("13900040011");
        // The screen is opened directly; the name field filling in shows that the profile has
        // loaded.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.tv_name).length() > 0);
        tap(info, R.id.ll_name);
        // edit types into the latest dialog and confirms; the new nickname shows at once, although
        // nothing is saved yet.
        edit(ShadowDialog.getLatestDialog(), "g4小明");
        assertEquals("g4小明", text(info, R.id.tv_name));

        // The name dialog is kept so that the wait below can tell when the region dialog has
        // replaced it as the latest.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        tap(info, R.id.ll_place);
        waitFor(() -> ShadowDialog.getLatestDialog() != nameDialog);
        // In the picker's root view the third child holds the wheels, and the code sets its third
        // wheel (counties) to index 2; the third child of the first row is then clicked to submit.
        ViewGroup picker = (ViewGroup) content(ShadowDialog.getLatestDialog());
        ((NumberPicker) ((ViewGroup) picker.getChildAt(2)).getChildAt(2)).setValue(2);  // 北京市 / 市辖区 / 朝阳区
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        // The label joins province and county and leaves out the city level; the save below stores
        // an empty city between them.
        assertEquals("北京市朝阳区", text(info, R.id.tv_place));

        tap(info, R.id.ll_receive_place);
        edit(ShadowDialog.getLatestDialog(), "幸福路8号");
        // Nothing reaches the server until the save button is pressed; the success toast marks the
        // server's reply.
        tap(info, R.id.btn_goto);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        LoginBean me = profile(session);
        // Joining the five fields with "|" checks them in one assertion, including the empty city
        // between the two pipes.
        assertEquals("g4小明|北京市||朝阳区|幸福路8号", me.getNick() + "|" + me.getAddr_prov() + "|" + me.getAddr_city()
                + "|" + me.getAddr_dist() + "|" + me.getAddr_addr());
        // Saving also stores the nickname locally under "strNick".
        assertEquals("g4小明", GISharedPreUtil.getString(app, "strNick"));

        // avatar: a picture picked from the album is uploaded and becomes the profile picture
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permissions granted, the second child of the dialog that opens is the album
        // choice, which must start an ACTION_PICK request.
        tap(info, R.id.ll_head_img);
        ((ViewGroup) content(ShadowDialog.getLatestDialog())).getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file is written to the app's files directory with ten known bytes so that the
        // upload can be compared byte for byte afterwards.
        File picture = new File(app.getFilesDir(), "album.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, (byte) 0xff};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        // Returning the file's URI as the pick result starts the upload.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture URL comes back URL-encoded, so it is decoded before the check; the wait
        // repeats until the server reports an avatar path.
        waitFor(() -> URLDecoder.decode(profile(session).getPic(), "UTF-8").contains("/avatar/"));
        String pic = URLDecoder.decode(profile(session).getPic(), "UTF-8");
        // Downloading that URL must return exactly the ten bytes written, so the file was stored
        // unchanged.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(pic).build()).execute().body().bytes());

        // the camera answers a screen made anew while it was open (its file unknown, no data): nothing is uploaded
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Request code 1 with null data, on a screen that never opened the camera, must leave the
        // avatar URL as it was.
        again.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(pic, URLDecoder.decode(profile(session).getPic(), "UTF-8"));
    }

    @Test
    public void settingsClearTheCacheOpenAboutAndLogOut() throws Exception {
        String session = login("13900040012");
        // The 4096 bytes make the reported cache size non-zero before clearing.
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        MainActivity main = mine();
        tap(main, R.id.tv_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        assertNotEquals("0B", text(settings, R.id.tv_cache));
        tap(settings, R.id.ll_clear_cache);
        // confirm presses the dialog's confirm button and drains the looper, so the file deletion
        // and the size label update are done by the next lines.
        confirm();
        assertFalse(junk.exists());
        assertEquals("0B", text(settings, R.id.tv_cache));

        tap(settings, R.id.ll_about);
        assertEquals("V1.0", text(next(settings, AboutAppActivity.class), R.id.tv_version));

        // Logging out must start login and finish the settings screen. It must also clear the
        // session from DefineUtil and from shared preferences, together with the stored nickname.
        tap(settings, R.id.btn_loginout);
        confirm();
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals("", DefineUtil.Login_session);
        assertEquals("", GISharedPreUtil.getString(app, "sessionId"));
        assertEquals("", GISharedPreUtil.getString(app, "strNick"));
        // The test waits until the server answers the old session with code 3004 instead of a
        // profile.
        waitFor(() -> ApiManager.getInstance().getMyInfo(session).execute().body().getCode() == 3004);
    }

    @Test
    public void anUnknownSessionSendsTheUserToLogin() {
        // A session the server doesn't know is placed in both the preferences and DefineUtil
        // before launch.
        GISharedPreUtil.setValue(app, "sessionId", "g4-expired");
        DefineUtil.Login_session = "g4-expired";
        MainActivity main = launch();
        // The redirect follows a server reply, so the test waits until some activity is queued;
        // peek leaves it in the queue for next to check.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
        // The redirect must also clear the stored session.
        assertEquals("", GISharedPreUtil.getString(app, "sessionId"));
    }

    /**
     * Launches the main screen and switches to tab index 2, the "mine" tab.
     */
    private MainActivity mine() {
        MainActivity main = launch();
        tab(main, 2);
        return main;
    }

    /**
     * A blocking request that reads the profile straight from the server, bypassing the screens.
     */
    private static LoginBean profile(String session) throws Exception {
        return ApiManager.getInstance().getMyInfo(session).execute().body().getData();
    }

    /** Presses the right-hand button ("确认") of the confirmation dialog. */
    private static void confirm() {
        // The dialog's content is expected to hold its buttons in its third child, with confirm
        // second; a different layout fails this cast or clicks the wrong button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content(ShadowDialog.getLatestDialog())).getChildAt(2);
        buttons.getChildAt(1).performClick();
        // Draining the dialog's main looper means that the work posted by the click has run when
        // confirm returns.
        shadowOf(buttons.getContext().getMainLooper()).idle();
    }

    private static void edit(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // A confirmed edit must close its dialog.
        assertFalse(dialog.isShowing());
    }

    private static View content(Dialog dialog) {
        // The first child of android.R.id.content is the layout the dialog was given.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Draining the main looper after the click makes work posted by the handler finish before
        // the caller asserts.
        shadowOf(a.getMainLooper()).idle();
    }
}
