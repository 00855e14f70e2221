package com.obmemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gavin.giframe.utils.GISharedPreUtil;
import com.obmemex.bean.LoginBean;
import com.obmemex.net.ApiManager;
import com.obmemex.play.AudioPlayer;
import com.obmemex.play.PlayerService;
import com.obmemex.server.BackendServer;
import com.obmemex.utils.DefineUtil;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/** The app in its host: the backend stand-in runs, and each test starts from a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.ensureStarted(app.getString(R.string.base_url), app.getString(R.string.aes_key));
        // a fresh start of the app: its static state would live on between tests in this JVM
        for (Field f : DefineUtil.class.getFields()) {
            if (!Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) f.set(null, null);
            else if (f.getType() == boolean.class) f.setBoolean(null, false);
            else if (f.getType() == int.class && !Modifier.isFinal(f.getModifiers())) f.setInt(null, 0);
        }
        DefineUtil.Login_session = "";
        PlayerService.mp.release();
        PlayerService.mp = new AudioPlayer();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> done) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from the manifest's launcher, as Android does, and follows it to its next screen. */
    public MainActivity launch() {
        return launchMain().get();
    }

    /** As launch, giving the main screen's controller. */
    public ActivityController<MainActivity> launchMain() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Taps a bottom tab of the main screen, once the home data is in (a home tab that is left earlier gets it detached). */
    public static void tab(MainActivity main, int index) {
        ListView home = main.findViewById(R.id.listview);
        waitFor(() -> home == null || home.getAdapter().getCount() > 0);
        ((ViewGroup) main.findViewById(R.id.pager_bottom_tab)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that from has just started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Delivers the WeChat app's reply to the app's entry screen, as WeChat delivers it. */
    public static <T extends Activity> T weChatReply(Class<T> entry, BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", wx = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(b)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, wx).putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, wx));
        return Robolectric.buildActivity(entry, reply).setup().get();
    }

    /** Logs a phone number in by SMS code, and keeps the session where the login screen keeps it. */
    protected String login(String phone) throws Exception {
        String code = ApiManager.getInstance().getSMS(phone).execute().body().getData().getSn();
        LoginBean bean = ApiManager.getInstance().loginServletSMS(phone, code, "app", 0, 0).execute().body().getData();
        GISharedPreUtil.setValue(app, "sessionId", bean.getSess_id());
        DefineUtil.Login_session = bean.getSess_id();
        return bean.getSess_id();
    }
}
