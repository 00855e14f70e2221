/*
 * Activity that registers for click, seek bar and chronometer tick events but leaves every
 * callback body empty, so none of these events has any effect.
 */
package com.obmemex.course;

import android.app.Activity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.SeekBar;

/**
 * Implements all three listener interfaces itself.
 */
public class DemoActivity extends Activity implements View.OnClickListener,
	Chronometer.OnChronometerTickListener, SeekBar.OnSeekBarChangeListener {
   
    @Override
    public void onClick(View v) {

    }

    // 进度改变的回调函数
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	
    }

    // 开始拖动时调用的函数
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    // 停止拖动时调用的函数
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
	

    }

    // 计时改变的回调函数
    @Override
    public void onChronometerTick(Chronometer chronometer) {

    }
}
