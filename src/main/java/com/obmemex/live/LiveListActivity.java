/*
 * Lists expert live webcasts page by page. initData wires the callback, builds the recycler and
 * requests page 1 under code 0. doLogic then reconfigures load-more from the reported total count
 * and appends the page's items. Pull-to-refresh resets curPage to 1, and the load-more listener
 * advances it. Tapping an item opens either the H5 live player or the detail screen, depending on
 * the item's state.
 */
package com.obmemex.live;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.H5WebViewActivity;
import com.obmemex.R;
import com.obmemex.adapter.LiveListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ClassListBean;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

/**
 * 专家直播列表
 */
public class LiveListActivity extends BaseActivity {

    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;

    private LiveListAdapter adapter;
    private int curPage = 1;
    private String category_id;
    private ArrayList<ClassListBean.classBean> objList = new ArrayList<>();

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_list_white);
    }

    @Override
    public void initData() {
        super.initData();
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                doLogic(requestCode, result);
            }
        };
        setHeadTitle("专家直播");

        getIntent().getExtras();

        initRecyclerView();
        getList(true);
    }

    private void getList(boolean isFrist) {
        prgDialog.showLoadDialog();
        // curPage goes to the request as a string. The dialog shown here is closed in doLogic.
        doRequestNormal(ApiManager.getInstance().liveListServlet(curPage + ""), 0);
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.line_bg_white, 0.5f, 10);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes setRecyclerViewLoadMore clear the old items before the
                // fresh page is appended.
                curPage = 1;
                getList(false);
            }
        });

        adapter = new LiveListAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Items whose state is "1" open the web player page. Any other state opens
                // LiveDetailActivity with the item's id as webcast_id.
                if (adapter.getAllData().get(i).getState().equals("1")) {
                    // The player URL carries the session id, so a blank session sends the user to
                    // the login screen instead.
                    if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                        skipActivity(activity, LoginActivity.class);
                        return;
                    }

                    Bundle bundle = new Bundle();
                    // The query string joins the webcast id, the room number and the current
                    // session id.
                    bundle.putString("strUrl", "https://src.app.example/live_video.html?webcast_id=" + adapter.getAllData().get(i).getId() + "&room_id="
                            + adapter.getAllData().get(i).getRoom_no() + "&session_id=" + DefineUtil.Login_session);
                    showActivity(activity, H5WebViewActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("webcast_id", adapter.getAllData().get(i).getId());
                    showActivity(activity, LiveDetailActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reinstalls the load-more listener after each response. It runs for page 1 and for any later
     * page whose total is not -1. A page size of 10 is assumed: with a total of 25, page 1 loads
     * more (25 > 10), page 2 loads more (25 > 20), and page 3 stops (25 > 30 is false).
     */
    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) {
            recyclerView.setEmptyView(R.layout.view_erv_empty);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    if (allCount > curPage * 10) {
                        // The no-more footer is set before the next page is requested.
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage++;
                        getList(false);
                    } else {
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {

                }
            });

            // Items are cleared only on page 1 with a valid total, so a refresh replaces the list.
            // This works because doLogic calls this method before addAll.
            if (curPage == 1 && allCount != -1) {
                adapter.clear();
            }
        }
    }

    private void doLogic(int requestCode, Object result) {
        prgDialog.closePrgDialog();
        switch (requestCode) {
            case 0:
                ClassListBean classListBean = (ClassListBean) result;
                // The order matters: this call may clear the adapter, so it has to come before the
                // new page's items are added.
                setRecyclerViewLoadMore(classListBean.getPage().getTotal_count());
                adapter.addAll(classListBean.getList());
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
