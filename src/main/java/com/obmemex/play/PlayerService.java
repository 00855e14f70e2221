/*
 * Runs audio playback as an Android service around one static AudioPlayer. Clients that bind get
 * the service instance through MyBinder, and each of its play, continue, pause, next and previous
 * methods hands straight off to that player. setTimer builds a sleep timer that records the
 * remaining milliseconds and pauses the player when it runs out. onCreate registers a
 * LockScreenReceiver for screen-on and the four broadcast actions declared here. onDestroy
 * unregisters it, cancels the timer and releases the player.
 */
package com.obmemex.play;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.obmemex.MyApplication;
import com.obmemex.mediasession.MediaSessionManager;

public class PlayerService extends Service {

    /**
     * Static, so every instance and the static methods such as pausePlayerService act on the same
     * player.
     */
    public static AudioPlayer mp = new AudioPlayer();
    public final IBinder binder = new MyBinder();
    public static final String PLAYSTATE_CHANGED = "com.wm.remusic.playstatechanged";
    public static final String POSITION_CHANGED = "com.wm.remusic.positionchanged";
    public static final String META_CHANGED = "com.wm.remusic.metachanged";
    public static final String LOCK_SCREEN = "com.wm.remusic.lock";
    LockScreenReceiver mReceiver;
    /**
     * Default three-second timer that pauses when it finishes; setTimer cancels and replaces it.
     */
    CountDownTimer timer= new CountDownTimer(3000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            pausePlayerService();
        }
    };
    private static boolean isLock;


    public static void setLock(boolean lock) {
        isLock = lock;
    }

    public static boolean isIsLock() {
        return isLock;
    }

    /**
     * With 60000, a one-minute timer writes the remaining milliseconds to curTime about once a
     * second, then pauses the player. With 0, the timer is built but cancelled at once, so nothing
     * pauses.
     */
    public void setTimer(long time){
        this.time=time;
        // Stop any sleep timer that is already running before replacing it
        this.timer.cancel();
        this.timer = new CountDownTimer(time,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                curTime=millisUntilFinished;
            }

            @Override
            public void onFinish() {
                pausePlayerService();
            }
        };
        if (time==0)
            this.timer.cancel();
        else
        this.timer.start();
    }
    /**
     * Holds the last onTick value and is not reset when the timer is cancelled.
     */
    private long curTime;
    public long getCurTime(){
        return this.curTime;
    }
    public CountDownTimer getTimer(){
        return this.timer;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Static, so the value last given to setTimer is shared across service instances.
     */
    public static long time;

    public void setStrPic(String strPic){
        this.strPic=strPic;
    }

    public static String getStrPic(){
        return strPic;
    }
    private static String strPic;
    public PlayerService() {
    }

    public class MyBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }


    public void startPlayerService() {
        mp.play();
    }

    public void contiuePlayerService() {
        mp.contine();

    }

    public static void pausePlayerService() {
        mp.pause();
    }



    public void playerPreviousService() {
        mp.previous();
    }

    public void playerNextService() {
        mp.next();
    }

    /**
     * Static so callers without a binding can stop the service, using the application context.
     */
    public static void stopPlayerService() {
        Intent intent = new Intent(MyApplication.getContext(), PlayerService.class);
        MyApplication.getContext().stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(PlayerService.PLAYSTATE_CHANGED);
        filter.addAction(PlayerService.POSITION_CHANGED);
        filter.addAction(PlayerService.META_CHANGED);
        filter.addAction(PlayerService.LOCK_SCREEN);
        mReceiver = new LockScreenReceiver();
        // mReceiver keeps this receiver so onDestroy can pass the same object to
        // unregisterReceiver.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // The sleep timer ends with the service, so it pauses no later playback.
        setTimer(0);
        mp.release();
    }

    private static String ACTION_START = "ACTION_START";
    private static String ACTION_GONE = "ACTION_GONE";
    private static String ACTION_CONNTIUE = "ACTION_CONYIUE";
    private static String ACTION_PAUSE="ACTION_PAUSE";
    private static String ACTION_NEXT="ACTION_NEXT";
    private static String ACTION_PREVIOUS="ACTION_PREVIOUS";
    private static String ACTION_STOP="ACTION_STOP";
    private MediaSession mSession;
    private static MediaSessionManager mediaSessionManager;







}
