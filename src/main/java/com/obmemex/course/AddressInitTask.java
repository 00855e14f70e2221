/*
 * Parses the province, city and county list from the bundled city.json asset on a background
 * thread with the app's shared Gson. It then reports back on the main thread through InitCallback.
 * A read or parse error becomes null, and both null and an empty list are reported as failure.
 */
package com.obmemex.course;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.obmemex.MyApplication;

import java.io.InputStreamReader;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;

/**
 * 后台读取省市县数据（assets/city.json）
 */
public class AddressInitTask extends AsyncTask<Void, Void, ArrayList<Province>> {
    private Activity activity;
    private InitCallback callback;

    public AddressInitTask(Activity activity, InitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(Void... params) {
        // try-with-resources closes the reader and the asset stream it wraps even when parsing
        // throws.
        try (InputStreamReader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            return MyApplication.gsonInstance().fromJson(reader, new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            // No error details are passed on; onPostExecute turns this null into
            // onDataInitFailure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (result == null || result.isEmpty()) {
            callback.onDataInitFailure();
        } else {
            callback.onDataInitSuccess(result);
        }
    }

    public interface InitCallback {
        void onDataInitSuccess(ArrayList<Province> provinces);

        void onDataInitFailure();
    }
}
