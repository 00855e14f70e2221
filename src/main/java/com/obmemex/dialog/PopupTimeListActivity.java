/*
 * Lets the user pick a sleep-timer length in a full-screen popup. initData reads the current
 * length from the intent extra allTime, makes a tap on ll_main close the screen, and colours the
 * option whose millisecond value equals it exactly. Each option calls setTime, which flags the
 * event as a timer setting, posts it on the default EventBus and finishes, so any subscriber can
 * apply it. Close and onPause use the push_bottom_out exit.
 */
package com.obmemex.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.utils.DefineUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sleep timer picker.
 */
public class PopupTimeListActivity extends BaseActivity {

    @BindView(click = true, id = R.id.tv_60)
    private TextView tv60;
    @BindView(click = true, id = R.id.tv_30)
    private TextView tv30;
    @BindView(click = true, id = R.id.tv_90)
    private TextView tv90;
    @BindView(click = true, id = R.id.tv_no)
    private TextView tvno;
    @BindView(click = true, id = R.id.tv_close)
    private TextView tvClose;
    @BindView(click = true, id = R.id.tv_15)
    private TextView tv15;

    /**
     * Current timer length in milliseconds from the intent, 0 when absent.
     */
    private long allTime;

    @Override
    public void setRootView() {
        setContentView(R.layout.popup_time_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras, because bundle is used without a check.
        allTime = bundle.getLong("allTime",0);
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The products are int values widened to long; the largest, 90 * 60 * 1000 = 5,400,000, is
        // well inside int range. Only an exact match highlights a length, so 0 or any other value,
        // such as 1,000,000, highlights the "no" option.
        if(allTime == (15 * 60 * 1000)){
            tv15.setTextColor(getResources().getColor(R.color.main_orange));
        } else if(allTime == (30 * 60 * 1000)){
            tv30.setTextColor(getResources().getColor(R.color.main_orange));
        } else if(allTime == (60 * 60 * 1000)){
            tv60.setTextColor(getResources().getColor(R.color.main_orange));
        } else if(allTime == (90 * 60 * 1000)){
            tv90.setTextColor(getResources().getColor(R.color.main_orange));
        } else {
            tvno.setTextColor(getResources().getColor(R.color.main_orange));

        }
    }

    /**
     * Posts EVENT_PLAY_TIME with a duration in milliseconds. The "no" option sends 0.
     */
    private void setTime(long time){
        MainActivityEvent event = new MainActivityEvent();
        event.setTime(time);
        event.setSetTimer(true);
        event.setEventType(DefineUtil.EVENT_PLAY_TIME);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_close:
                finish();
                overridePendingTransition(R.anim.push_bottom_out,0);
                break;
            case R.id.tv_15:
                // 15 * 60 * 1000 = 900,000 ms; the other options follow the same
                // minutes-to-milliseconds pattern.
                setTime(15 * 60 * 1000);
                break;
            case R.id.tv_30:
                setTime(30 * 60 * 1000);
                break;
            case R.id.tv_60:
                setTime(60 * 60 * 1000);
                break;
            case R.id.tv_90:
                setTime(90 * 60 * 1000);
                break;
            case R.id.tv_no:
                setTime(0);
                break;
        }
    }

    @Override
    public void onPause() {
        // Setting the transition here gives every exit, including picks and backdrop taps, the
        // push_bottom_out slide.
        overridePendingTransition(R.anim.push_bottom_out, 0);
        super.onPause();

    }
}
