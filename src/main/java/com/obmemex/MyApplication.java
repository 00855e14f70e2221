/*
 * Sets up process-wide objects when the app starts: a static self reference, crash reporting and a
 * registered WeChat API, plus a lazily created shared Gson.
 */
package com.obmemex;

import com.gavin.giframe.base.BaseApplication;
import com.gavin.giframe.utils.GIUtil;
import com.google.gson.Gson;
import com.obmemex.course.CourseDetailAudioPlay;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends BaseApplication {

    private static Gson gson;
    public static MyApplication context;

    private static int MAX_MEM = (int) Runtime.getRuntime().maxMemory() / 4;

    public CourseDetailAudioPlay activity;
    public static IWXAPI api;

    /**
     * Creates the Gson on first call and returns that same instance afterwards.
     */
    public static Gson gsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * @return 获取全局的Application
     */
    public static MyApplication getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GIUtil.closeAndroidPDialog();
        // Set here, so getContext returns null before onCreate runs.
        context = this;
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        // The same weixin_appkey string both creates and registers the API.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_appkey), true);
        api.registerApp(getResources().getString(R.string.weixin_appkey));
    }
}
