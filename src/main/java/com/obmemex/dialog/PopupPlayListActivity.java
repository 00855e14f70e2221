/*
 * Full-screen activity that shows the play list passed in the intent and lets the user pick an
 * entry. initData reads the serialized list and the current index, makes a tap on the outer
 * ll_main container close the screen, and then fills the list. Picking a row posts a
 * MainActivityEvent of type EVENT_PLAY_INDEX with that row's position on the default EventBus and
 * then finishes. Acting on the pick is left to whoever subscribes.
 */
package com.obmemex.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.AudioPlayListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PopupPlayListActivity extends BaseActivity  {

    private EasyRecyclerView easyRecyclerView;
    private AudioPlayListAdapter adapter;
    private ArrayList<CoureDetailBean.Course> objList;
    /**
     * Index passed by the launcher, or 0 when absent; it is returned by getCurindex and not used
     * to mark a row.
     */
    private int curindex = 0;

    @BindView(click = true, id = R.id.tv_close)
    private TextView tvClose;

    @Override
    public void setRootView() {
        setContentView(R.layout.popup_play_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Needs the intent to carry extras with objList stored as a Serializable ArrayList of
        // Course, since bundle is used without a check.
        objList = (ArrayList<CoureDetailBean.Course>) bundle.getSerializable("objList");
        curindex = bundle.getInt("curindex",0);

        easyRecyclerView = findViewById(R.id.recyclerView);
        // A tap on the backdrop container finishes the screen, which works like dismissing a popup
        // by touching outside it.
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initRecyclerView();
    }

    public int getCurindex() {
        return curindex;
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity,easyRecyclerView,false,false, R.color.transparent, 0, 0);
        final RecyclerArrayAdapter.OnItemClickListener listener = new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                MainActivityEvent event = new MainActivityEvent();
                event.setEventType(DefineUtil.EVENT_PLAY_INDEX);
                // Positions count rows in the order addAll added objList, so position 2 means the
                // third course in the passed list.
                event.setIndex(position);
                EventBus.getDefault().post(event);
                finish();
                // This sets the exit animation for this finish; onPause sets it again for every
                // other way of leaving.
                overridePendingTransition(R.anim.push_bottom_out, 0);
            }
        };
        adapter = new AudioPlayListAdapter(activity);
        adapter.setOnItemClickListener(listener);
        easyRecyclerView.setAdapter(adapter);
        adapter.addAll(objList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        // Setting the transition here lets back presses, backdrop taps and the close button all
        // slide out with push_bottom_out.
        overridePendingTransition(R.anim.push_bottom_out, 0);
        super.onPause();

    }
}
