/*
 * Counts down on a TextView. Each tick disables the view and shows the whole seconds left, and the
 * finish re-enables it with a resend label. The inherited start() begins the countdown.
 */
package com.obmemex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重新发送倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Rounds up to whole seconds: 59001 ms left gives (59001 + 999) / 1000 = 60, while 59000
        // ms gives 59.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s后重新发送");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新发送");
        mTextView.setEnabled(true);
    }
}
