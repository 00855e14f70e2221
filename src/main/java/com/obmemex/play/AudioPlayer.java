/*
 * Plays a queue of course sections one at a time. play fetches the current section's address with
 * the login session and courseId, loads it into one reused MediaPlayer and starts it once
 * prepared. Completion, previous and next all use step to pick the next index under the play mode.
 * Moves are posted on EventBus with the new index, and failures post EVENT_PLAY_STOP. Callers set
 * the queue, index and course id before playing.
 */
package com.obmemex.play;

import android.media.MediaPlayer;

import com.gavin.giframe.http.BaseResponse;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.MyApplication;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.bean.SimpleBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音频播放：课程队列 + 当前序号，播放地址从服务器取（与视频页相同的 getPlayUrl），时间单位毫秒
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public enum PlayMode {
        ORDER, LOOP, REPEAT
    }

    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next play or release; position, duration and seek are
     * gated on it because MediaPlayer rejects them before preparation.
     */
    private boolean prepared;
    private List<CoureDetailBean.Course> queue = new ArrayList<>();
    /**
     * If it points outside the queue, getNowPlaying returns null and play does nothing.
     */
    private int index;
    private String courseId;
    private PlayMode playMode = PlayMode.ORDER;

    /**
     * 播放当前课程：先停掉正在放的，取到地址后再准备播放
     */
    public void play() {
        final CoureDetailBean.Course course = getNowPlaying();
        if (course == null) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        // reset returns the player to idle so a new source can be set; clearing prepared first
        // keeps seek and position away from the old track while the address is fetched.
        prepared = false;
        mediaPlayer.reset();
        ApiManager.getInstance().getPlayUrl(DefineUtil.Login_session, course.getId(), courseId).enqueue(new Callback<BaseResponse<SimpleBean>>() {
            @Override
            public void onResponse(Call<BaseResponse<SimpleBean>> call, Response<BaseResponse<SimpleBean>> response) {
                // 已切换课程或已释放时丢弃
                if (mediaPlayer == null || course != getNowPlaying()) {
                    return;
                }
                BaseResponse<SimpleBean> body = response.body();
                // Only code 0 with data counts as success; anything else stops playback and shows
                // the server message when there is one.
                if (body == null || body.getCode() != 0 || body.getData() == null) {
                    if (body != null && GIStringUtil.isNotBlank(body.getMsg())) {
                        ToastUtil.showMessage(MyApplication.getContext(), body.getMsg());
                    }
                    postEvent(DefineUtil.EVENT_PLAY_STOP);
                    return;
                }
                try {
                    // A bad address makes setDataSource throw; the catch turns that into a stop
                    // event instead of ending the callback with an exception.
                    mediaPlayer.setDataSource(body.getData().getUrl());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    postEvent(DefineUtil.EVENT_PLAY_STOP);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SimpleBean>> call, Throwable t) {
                postEvent(DefineUtil.EVENT_PLAY_STOP);
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // In ORDER at the last index step returns -1 and playback stops; in REPEAT it returns the
        // same index, so next replays the current course.
        if (step(1) < 0) {
            postEvent(DefineUtil.EVENT_PLAY_STOP);
        } else {
            next();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void contine() {
        // With no player yet, playback starts the current course from the beginning; while a
        // player is still preparing, this does nothing and onPrepared starts it.
        if (mediaPlayer == null) {
            play();
        } else if (prepared) {
            mediaPlayer.start();
        }
    }

    public void previous() {
        move(-1);
    }

    public void next() {
        move(1);
    }

    /**
     * 顺序播放到头停止，列表循环首尾相接，单曲循环重放当前
     */
    private int step(int delta) {
        int size = queue.size();
        // With 5 courses: ORDER from 4 with +1 gives -1; LOOP gives (4+1+5)%5 = 0, and from 0 with
        // -1 gives 4; REPEAT returns the current index.
        if (playMode == PlayMode.REPEAT) {
            return index;
        } else if (playMode == PlayMode.LOOP) {
            return (index + delta + size) % size;
        }
        return index + delta >= 0 && index + delta < size ? index + delta : -1;
    }

    private void move(int delta) {
        // The empty check comes first because LOOP divides by the queue size; a -1 from ORDER at
        // either end leaves the index unchanged.
        if (queue.isEmpty() || step(delta) < 0) {
            return;
        }
        // step depends only on index, size and mode, so this second call returns the value just
        // checked.
        index = step(delta);
        play();
        MainActivityEvent event = new MainActivityEvent();
        event.setEventType(DefineUtil.EVENT_CT_PLAy);
        event.setIndex(index);
        EventBus.getDefault().post(event);
    }

    private void postEvent(int type) {
        MainActivityEvent event = new MainActivityEvent();
        event.setEventType(type);
        EventBus.getDefault().post(event);
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 instead of querying the player while it is unprepared, for example while the
        // address is still being fetched.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public CoureDetailBean.Course getNowPlaying() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public void setQueueAndIndex(List<CoureDetailBean.Course> queue, int index) {
        // The caller's list is kept, not copied, so later changes to that list change the queue.
        this.queue = queue;
        this.index = index;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes the next play build a new player and makes pending address
            // replies discard themselves.
            mediaPlayer = null;
        }
        prepared = false;
    }
}
