/*
 * Robolectric tests of the login and password flows: SMS-code login, password login, WeChat login
 * followed by phone binding, setting a forgotten password, and changing a password from settings.
 * Each test builds or launches a screen, types into fields, taps, and follows the started
 * activities with next or opened. The SMS code is read from the code screen's private smsBean
 * field, not typed from outside. Some preconditions are set up straight through ApiManager, and
 * some results are checked through it, using AES-encrypted passwords.
 */
package com.obmemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gavin.giframe.authcode.GIAESOperator;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.obmemex.AppTestCase;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.bean.LoginBean;
import com.obmemex.my.SettingActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** J13 SMS-code login, J14 password login, J15 WeChat login with phone binding, J16 forgotten and changed password. */
public class LoginTest extends AppTestCase {

    @Test
    public void smsCodeLoginRefusesAWrongCodeThenOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_photo, "13900040001");
        tap(login, R.id.tv_btn);
        PhotoMsgCodeActivity code = next(login, PhotoMsgCodeActivity.class);
        String sms = sms(code);
        // If the real code is "000000" the wrong one is "111111", otherwise "000000", so the wrong
        // code can never match by chance.
        enter(code, sms.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no screen.
        assertNull(shadowOf(code).getNextStartedActivity());

        enter(code, sms);
        opened(code, MainActivity.class);
        // The session the app keeps in memory is the same one saved in preferences.
        assertEquals(DefineUtil.Login_session, GISharedPreUtil.getString(app, "sessionId"));
        assertEquals("13900040001", profile().getPhone());
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        // The account gets a known password through the API before the screen is used.
        setPassword("13900040002", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passwordLogin(login, "13900040002", "abc124");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        passwordLogin(login, "13900040002", "abc123");
        opened(login, MainActivity.class);
        assertEquals("13900040002", profile().getPhone());
    }

    @Test
    public void weChatLoginOfANewUserBindsAPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_weixin);
        // the WeChat app answers the auth request at the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        // nanoTime makes the auth code new on each run, so the server treats it as a WeChat user
        // it has not seen.
        resp.code = "wx-g4-" + System.nanoTime();
        weChatReply(WXEntryActivity.class, resp);
        // The WeChat answer stores the auth code in preferences for the following login request.
        assertEquals(resp.code, GISharedPreUtil.getString(app, "weixinCode"));

        WXBindPhotoActivity bind = opened(login, WXBindPhotoActivity.class);
        // A WeChat user without a bound phone has an empty phone in the profile, which is why the
        // bind screen opens.
        assertEquals("", profile().getPhone());
        type(bind, R.id.et_photo, "13900040003");
        tap(bind, R.id.tv_btn);
        PhotoMsgCodeActivity code = next(bind, PhotoMsgCodeActivity.class);
        enter(code, sms(code));
        opened(code, MainActivity.class);
        assertEquals("13900040003", profile().getPhone());
    }

    @Test
    public void forgottenPasswordIsSetBySmsCodeUnderThePasswordRule() throws Exception {
        login("13900040004");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.ll_psd);
        tap(login, R.id.tv_forget_psd);
        ForgetPsdActivity forget = next(login, ForgetPsdActivity.class);
        type(forget, R.id.et_photo, "13900040004");
        tap(forget, R.id.tv_btn);
        PhotoMsgCodeActivity code = next(forget, PhotoMsgCodeActivity.class);
        enter(code, sms(code));
        SetNewPsdActivity set = next(code, SetNewPsdActivity.class);
        // too short, letters only, digits only, 21 characters
        for (String bad : new String[]{"ab12c", "abcdefg", "1234567", "abcdefghij0123456789x"}) {
            // Toasts are reset before each attempt, so the assert reads the toast from this
            // attempt and not a leftover one.
            ShadowToast.reset();
            newPassword(set, bad);
            // The bad password is the assert message, so a failure names the input that got
            // through.
            assertEquals(bad, "密码需由6~20位数字、字母或符号组成（至少包含其中两种）", ShadowToast.getTextOfLatestToast());
            assertFalse(set.isFinishing());
        }
        // 10 letters, 9 digits and a dot make 20 characters, the longest length allowed, with more
        // than two kinds of character.
        newPassword(set, "abcdefghij012345678.");
        waitFor(set::isFinishing);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passwordLogin(login, "13900040004", "abcdefghij012345678.");
        opened(login, MainActivity.class);
    }

    @Test
    public void passwordChangedFromSettingsReplacesTheOldOne() throws Exception {
        setPassword("13900040005", "old123");
        MainActivity main = launch();
        // The phone in preferences shows that the profile of the logged-in user has loaded.
        waitFor(() -> GISharedPreUtil.getString(app, "strTel").equals("13900040005"));
        // Tab index 2 is the "mine" tab, which holds the settings entry.
        tab(main, 2);
        tap(main, R.id.tv_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, R.id.ll_changePwd);
        // Changing the password goes through an SMS code first, like the forgotten-password flow.
        PhotoMsgCodeActivity code = next(settings, PhotoMsgCodeActivity.class);
        enter(code, sms(code));
        SetNewPsdActivity set = next(code, SetNewPsdActivity.class);
        newPassword(set, "new456");
        waitFor(set::isFinishing);
        // Login with the old password now returns code 4001, a refusal, while the new one returns
        // 0.
        assertEquals(4001, ApiManager.getInstance().loginServletPSD("13900040005", "app", GIAESOperator.getInstance().encrypt("old123"), 0, 0).execute().body().getCode());
        assertEquals(0, ApiManager.getInstance().loginServletPSD("13900040005", "app", GIAESOperator.getInstance().encrypt("new456"), 0, 0).execute().body().getCode());
    }

    /**
     * Logs the phone in, asks the server for an SMS code and reads it from the reply's sn field.
     * It then sets the password through the forgotten-password call, with the password
     * AES-encrypted as the API expects.
     */
    private void setPassword(String phone, String password) throws Exception {
        login(phone);
        String sms = ApiManager.getInstance().getSMS(phone).execute().body().getData().getSn();
        ApiManager.getInstance().forgetPsd(phone, sms, GIAESOperator.getInstance().encrypt(password)).execute();
    }

    private static LoginBean profile() throws Exception {
        // Reads the profile for the session the app currently holds, not one passed in.
        return ApiManager.getInstance().getMyInfo(DefineUtil.Login_session).execute().body().getData();
    }

    private static void passwordLogin(LoginActivity login, String phone, String password) {
        // ll_psd switches the login screen to password mode before the fields are filled.
        tap(login, R.id.ll_psd);
        type(login, R.id.et_photo, phone);
        type(login, R.id.et_psd, password);
        tap(login, R.id.tv_btn);
    }

    private static void newPassword(SetNewPsdActivity set, String password) {
        type(set, R.id.et_psd, password);
        type(set, R.id.et_psd_sure, password);
        tap(set, R.id.tv_btn);
    }

    /** The code the screen had sent to the phone. */
    private static String sms(PhotoMsgCodeActivity screen) throws Exception {
        // The code is read from the screen's private smsBean field by reflection. The test waits
        // for the field to be set, since the SMS request is asynchronous.
        Field f = PhotoMsgCodeActivity.class.getDeclaredField("smsBean");
        f.setAccessible(true);
        waitFor(() -> f.get(screen) != null);
        return ((LoginBean) f.get(screen)).getSn();
    }

    /**
     * The code box's first child is the EditText the code is typed into; tv_btn then submits it.
     */
    private static void enter(PhotoMsgCodeActivity screen, String code) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.photo_code)).getChildAt(0)).setText(code);
        tap(screen, R.id.tv_btn);
    }

    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // The next screen may start only after a server reply, so this waits for a started intent
        // before next takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // Idling the main looper runs the work the click posted before the caller continues.
        a.findViewById(id).performClick();
        shadowOf(a.getMainLooper()).idle();
    }
}
