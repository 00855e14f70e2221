/*
 * Lazily builds one Retrofit client for IRequestApi with the base_url string resource, Gson for
 * bodies and an RxJava2 call adapter, and returns that same instance on every later call.
 */
package com.obmemex.net;

import android.os.Handler;
import android.os.Looper;

import com.obmemex.MyApplication;
import com.obmemex.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理：地址取自 R.string.base_url，回调在主线程执行
 */
public class ApiManager {
    private static IRequestApi api;

    /**
     * synchronized so two threads making the first call at once cannot build two clients.
     */
    public static synchronized IRequestApi getInstance() {
        if (api == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(MyApplication.getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            // Posting through a main-looper Handler runs enqueue callbacks, such
                            // as AudioPlayer's, on the UI thread, so they can touch views and the
                            // MediaPlayer directly.
                            handler.post(r);
                        }
                    })
                    .build().create(IRequestApi.class);
        }
        return api;
    }
}
