/*
 * Full-screen picker for the playback speed. On Android M and above, initData reads the current
 * speed from PlayerService's static player. It then colours the matching option orange, or the
 * normal option for any unmatched value. Each option calls setSpeed, which posts a
 * MainActivityEvent of type EVENT_PLAY_SPEED with that speed on the default EventBus and finishes;
 * subscribers apply it. Close and onPause use the push_bottom_out exit.
 */
package com.obmemex.dialog;

import android.media.PlaybackParams;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;

import org.greenrobot.eventbus.EventBus;

public class PopupSpeedListActivity extends BaseActivity {

    @BindView(click = true, id = R.id.ll_125)
    private LinearLayout ll125;
    @BindView(click = true, id = R.id.ll_15)
    private LinearLayout ll15;
    @BindView(click = true, id = R.id.ll_20)
    private LinearLayout ll20;
    @BindView(click = true, id = R.id.ll_75)
    private LinearLayout ll75;
    @BindView(click = true, id = R.id.tv_close)
    private LinearLayout tvClose;
    @BindView(click = true, id = R.id.ll_normal)
    private LinearLayout llNormal;

    @Override
    public void setRootView() {
        setContentView(R.layout.popup_speed_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initData() {
        super.initData();
        // PlaybackParams and getPlaybackParams exist only from API 23, so on older devices no
        // option is highlighted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PlayerService.mp and its MediaPlayer must already exist when this screen opens.
            PlaybackParams playbackParams = PlayerService.mp.getMediaPlayer().getPlaybackParams();
            float speed = playbackParams.getSpeed();
            // Exact float comparison matches only when the player reports one of these very
            // values. For example 1.0, or any other value such as 1.1, falls through to the else
            // branch and highlights normal.
            if(speed == 0.75f){

                TextView tv = findViewById(R.id.tv_75);
                tv.setTextColor(getResources().getColor(R.color.main_orange));

            } else if(speed == 1.25f) {
                TextView tv = findViewById(R.id.tv_125);
                tv.setTextColor(getResources().getColor(R.color.main_orange));

            } else if(speed == 1.5f) {
                TextView tv = findViewById(R.id.tv_15);
                tv.setTextColor(getResources().getColor(R.color.main_orange));

            } else if(speed == 2f) {
                TextView tv = findViewById(R.id.tv_20);
                tv.setTextColor(getResources().getColor(R.color.main_orange));

            } else {
                TextView tv = findViewById(R.id.tv_normal);
                tv.setTextColor(getResources().getColor(R.color.main_orange));

            }
        }
    }

    /**
     * The speed is not applied here; it travels only inside the event, and the screen closes
     * straight after posting.
     */
    private void setSpeed(float speed){
        MainActivityEvent event = new MainActivityEvent();
        event.setSpeed(speed);
        event.setEventType(DefineUtil.EVENT_PLAY_SPEED);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Only close sets the transition explicitly before finishing; onPause covers the exits
            // through setSpeed.
            case R.id.tv_close:
                finish();
                overridePendingTransition(R.anim.push_bottom_out,0);
                break;
            case R.id.ll_normal:
                setSpeed(1f);
                break;
            case R.id.ll_75:
                setSpeed(0.75f);
                break;
            case R.id.ll_125:
                setSpeed(1.25f);
                break;
            case R.id.ll_15:
                setSpeed(1.5f);
                break;
            case R.id.ll_20:
                setSpeed(2f);
                break;
        }
    }

    @Override
    public void onPause() {
        // Setting the transition here gives every exit, including back and the speed picks, the
        // push_bottom_out slide.
        overridePendingTransition(R.anim.push_bottom_out, 0);
        super.onPause();

    }
}
