/*
 * Activity whose setRootView override is empty, so it sets no content view.
 */
package com.obmemex.course;

import com.obmemex.base.BaseActivity;

/**
 * 全屏幕播放
 */
public class FullPlayActivity extends BaseActivity {

    @Override
    public void setRootView() {
    }

}
