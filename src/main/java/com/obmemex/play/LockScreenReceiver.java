/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package com.obmemex.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 锁屏广播接收：PlayerService 注册它，但应用里没有锁屏界面，收到广播不做处理
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
