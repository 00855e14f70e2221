/*
 * Mini-player bar showing the current title and cover with play/pause and close buttons. strType
 * chooses what the bar controls. "1" means PlayerService is running and is driven through
 * PlayerService.mp. "2" means only the DefineUtil.nowPlay* fields record an item, so taps open
 * CourseDetailplayActivity. onResume, setType and MainActivityEvent with EVENT_PLAY_TYPE set
 * strType; the fragment registers with EventBus in initData and unregisters in onDestroy.
 */
package com.obmemex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.widget.RoundImageView;
import com.obmemex.base.BaseActivity;
import com.obmemex.base.BaseFragment;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.course.CourseDetailAudioPlay;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickControlsFragment extends BaseFragment {
    private TextView mArtist;
    @BindView(click = true, id = R.id.tv_play)
    private ImageView mPlayPause;
    @BindView(click = true, id = R.id.tv_close)
    private ImageView tvClose;
    @BindView(click = true, id = R.id.tv_name)
    private TextView mTitle;
    private View rootView;
    private ImageView next, playQueue;
    private String TAG = "QuickControlsFragment";
    /**
     * Empty until onResume, setType or an event sets it; compared against "1" only.
     */
    private String strType = "";
    @BindView(id = R.id.iv_img)
    private RoundImageView imageView;


    public static QuickControlsFragment newInstance() {
        return new QuickControlsFragment();
    }


    /**
     * Leaves the title unchanged when the player has no current item.
     */
    public void updateNowplayingCard() {
        if (PlayerService.mp.getNowPlaying() != null)
            mTitle.setText(PlayerService.mp.getNowPlaying().getName());

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_nav, null);
    }

    @Override
    public void initData() {
        super.initData();
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // The service is looked up by class name; while it runs, the bar reflects the player's
            // state and the saved cover "strPlayPic".
            if (Utils.isServiceWork(activity, "com.obmemex.play.PlayerService")) {
                updateNowplayingCard();
                updateState();
                strType = "1";
                GIImageUtil.loadImg(activity, imageView, GISharedPreUtil.getString(activity, "strPlayPic"), 0);
            } else { //判断正在播放
               // Runs only when a name is recorded, showing the play icon. If neither case holds,
               // strType keeps its previous value.
               if(GIStringUtil.isNotBlank(DefineUtil.nowPlayName)){
                   mTitle.setText(DefineUtil.nowPlayName);
                   GIImageUtil.loadImg(activity, imageView, GISharedPreUtil.getString(activity, "strPlayPic"), 0);
                   mPlayPause.setImageDrawable(getResources().getDrawable(R.mipmap.icon_homepage_floatingwindow_play));
                   strType = "2";
               }

            }


        }

    }


    public void setType(String strType) {
        this.strType = strType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the suspend icon while playing; otherwise, even with no media player, shows the play
     * icon.
     */
    public void updateState() {
        if (PlayerService.mp.getMediaPlayer() != null && PlayerService.mp.getMediaPlayer().isPlaying()) {
            mPlayPause.setImageDrawable(getResources().getDrawable(R.mipmap.icon_homepage_floatingwindow_suspend));
        } else {

            mPlayPause.setImageDrawable(getResources().getDrawable(R.mipmap.icon_homepage_floatingwindow_play));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_play:
                // Type "1" pauses when playing, calls contine when paused, and starts play when no
                // media player exists. Any other type opens the video detail at the saved
                // position.
                if ("1".equals(strType)) {
                    if (PlayerService.mp.getMediaPlayer() != null) {
                        if (PlayerService.mp.getMediaPlayer().isPlaying()) {
                            PlayerService.pausePlayerService();
                        } else
                            PlayerService.mp.contine();
                        updateState();
                    } else {
                        PlayerService.mp.play();
                        mPlayPause.setImageDrawable(getResources().getDrawable(R.mipmap.icon_homepage_floatingwindow_suspend));

                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("subject_id", DefineUtil.nowPlayId);
                    bundle.putInt("position", DefineUtil.nowPlayPosion);
                    showActivity(fragment, CourseDetailplayActivity.class, bundle);
                }

                break;
            case R.id.tv_name:
                // isPay is set only when payList holds the course id. isPlay tells the audio
                // screen that playback is already on.
                if (strType.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("subject_id", PlayerService.mp.getCourseId());
                    if (DefineUtil.payList != null) {
                        if (DefineUtil.payList.contains(PlayerService.mp.getCourseId())) {
                            bundle.putBoolean("isPay", true);
                        }
                    }
                    bundle.putBoolean("isPlay", true);
                    showActivity(fragment, CourseDetailAudioPlay.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("subject_id", DefineUtil.nowPlayId);
                    bundle.putInt("position", DefineUtil.nowPlayPosion);
                    if (DefineUtil.payList != null) {
                        if (DefineUtil.payList.contains(DefineUtil.nowPlayId)) {
                            bundle.putBoolean("isPay", true);
                        }
                    }
                    showActivity(fragment, CourseDetailplayActivity.class, bundle);
                }


                break;
            case R.id.tv_close:
                ((BaseActivity) getActivity()).showQuickControl(false);
                if (strType.equals("1")) {
                    PlayerService.stopPlayerService();
                } else {
                    // Clearing the name keeps onResume from showing the bar again.
                    DefineUtil.nowPlayName = "";
                    DefineUtil.nowPlayId = "";
                    DefineUtil.nowPlayPosion = 0;
                }
                break;
        }
    }

    /**
     * Runs on the main thread; only EVENT_PLAY_TYPE events change strType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MainActivityEvent event) {
        if (event.getEventType() == DefineUtil.EVENT_PLAY_TYPE) {
            strType = event.getStrType();

        }

    }
}
