/*
 * On start, takes the last known fix from the first enabled provider that has one and stores it in
 * the public static longitude and latitude fields. It then opens MainActivity and closes itself.
 */
package com.obmemex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.obmemex.base.BaseActivity;

/**
 * 启动页：记录设备位置（登录时上传），然后进入首页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Static, so the values outlive this activity; both stay 0.0 when no location permission is
     * granted or no provider has a cached fix.
     */
    public static double longitude;
    public static double latitude;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initData() {
        super.initData();
        // Either fine or coarse permission is enough; no permission is requested here, so without
        // an earlier grant the location step is skipped.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // Stops at the first non-null fix, so the order returned by getProviders
                    // decides which fix is kept.
                    break;
                }
            }
        }
        showActivity(activity, MainActivity.class);
        // finish removes the splash from the back stack, so Back from the home page does not
        // return here.
        finish();
    }
}
