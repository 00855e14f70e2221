/*
 * Hosts one CardMainFragment in the frameLayout container, added when the activity's data is
 * initialised.
 */
package com.obmemex.card;

import com.obmemex.R;
import com.obmemex.base.BaseActivity;

/**
 * 添加打卡计划（从每日打卡页进入，"isAdd" 为 true），内容为 CardMainFragment
 */
public class CardMainActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_card_main);
    }

    @Override
    public void initData() {
        super.initData();
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but
        // the added fragment may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, new CardMainFragment())
                .commitAllowingStateLoss();
    }
}
