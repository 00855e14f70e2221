/*
 * Shows the logged-in user's check-in records as a paged, pull-to-refresh list. initData installs
 * the response callback, builds the list and requests page 1 behind a loading dialog.
 * Pull-to-refresh resets curPage to 1 and requests again without the dialog. Each tag-0 response
 * goes through doLogic, which re-arms load-more with the server's total count and then appends
 * that page. Tapping a record opens the detail screen with the record's plan id and name.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GILogUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.CardRecordAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CardRecordBean;
import com.obmemex.card.CardDetailCanderActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

/**
 * 签到记录
 *
 */

public class MyCardRecordActivity extends BaseActivity {

    private CardRecordAdapter adapter;
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;

    /**
     * 1-based page number sent with every request; load-more increments it before fetching and
     * refresh resets it to 1.
     */
    private int curPage = 1;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initData() {
        super.initData();
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int tag) {
                doLogic(result, tag);
            }
        };
        setHeadTitle("打卡记录");
        initRecyclerView();
        getRecordList(true);
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 10f, 10f);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first matters: when the response arrives, setRecyclerViewLoadMore sees
                // page 1 and clears the old rows before the new ones are appended.
                curPage = 1;
                getRecordList(false);
            }
        });

        adapter = new CardRecordAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("strPlanId", adapter.getAllData().get(position).getId());
                bundle.putString("strPlanName", adapter.getAllData().get(position).getName());
                showActivity(activity, CardDetailCanderActivity.class, bundle);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void setRecyclerViewLoadMore(final int allCount) {
        // Re-arms load-more on every response except a later page that reports a total of -1.
        if (curPage == 1 || allCount != -1) {
            GILogUtil.e(allCount + "kkkkkkkkkk");
            recyclerView.setEmptyView(R.layout.view_erv_empty_card);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    // Treats each page as ten records. With a total of 25, page 1 checks 25 > 10
                    // and loads page 2, page 2 checks 25 > 20 and loads page 3, then 25 > 30 fails
                    // and load-more stops.
                    if (allCount > curPage * 10) {
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage++;
                        getRecordList(false);
                    } else {
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {

                }
            });

            // Clearing happens here, before doLogic appends, so a page-1 response replaces the
            // list rather than extending it.
            if (curPage == 1 && allCount != -1)
                adapter.clear();
        }
    }

    private void getRecordList(boolean isdialog) {
        if (isdialog)
            prgDialog.showLoadDialog();
        // Tag 0 routes the response to doLogic's only case; the third argument is passed as given.
        doRequestNormal(ApiManager.getInstance().getCardRecordList(
                DefineUtil.Login_session, curPage + "", "0"), 0);
    }


    private void doLogic(Object result, int tag) {
        // Runs for every response, including refresh and load-more requests that never showed the
        // dialog.
        prgDialog.closePrgDialog();
        switch (tag) {
            case 0:
                CardRecordBean bean = (CardRecordBean) result;
                setRecyclerViewLoadMore(bean.getPage().getTotal_count());
                adapter.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                break;
        }
    }


}
