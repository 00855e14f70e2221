// Plain stand-in of the Tencent player (a renderer): plays the model's url with MediaPlayer on a SurfaceView; no controls, so the view callbacks never fire.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class SuperPlayerView extends FrameLayout {
    private MediaPlayer player;
    private SurfaceHolder surface;
    private boolean prepared, completed;
    private OnSuperPlayerViewCallback callback;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView view = new SurfaceView(context);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        resetPlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
        });
        player.setOnCompletionListener(mp -> completed = true);
        try {
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.setDataSource(model.url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Position in seconds; equals getmDuration() once the video has played to its end.
    public long getCurProgress() {
        return !prepared ? 0 : completed ? getmDuration() : player.getCurrentPosition() / 1000;
    }

    // Length in seconds (0 until the video is ready).
    public long getmDuration() {
        return prepared ? player.getDuration() / 1000 : 0;
    }

    public void onPause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resetPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        completed = false;
    }
}
