/*
 * Lists the user's purchase records page by page in a pull-to-refresh list. initData installs the
 * response callback, builds the list and fetches page 1. Each reply passes through doLogic, which
 * resets the load-more footer and appends the rows. curPage is the shared page cursor: refresh
 * sets it back to 1, and reaching the footer advances it before the next fetch.
 */
package com.obmemex.my;

import android.support.v4.widget.SwipeRefreshLayout;

import com.gavin.giframe.ui.BindView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.BuyRecordListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ClassListBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

public class BuyRecordListActivity extends BaseActivity {

    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;

    private BuyRecordListAdapter adapter;

    private int curPage = 1;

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
            public void onSuccess(Object object, int success) {
                doLogic(success, object);
            }
        };

        setHeadTitle("购买记录");
        initRecyclerView();
        getlist();
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 10, 10);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getlist();
            }
        });

        adapter = new BuyRecordListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void doLogic(int success, Object object) {

        if (success == 0) {
            ClassListBean classListBean = (ClassListBean) object;
            // Must run before addAll: on page 1 it clears the old rows, so a refresh replaces the
            // list instead of appending to it.
            setRecyclerViewLoadMore(classListBean.getPage().getTotal_count());
            adapter.addAll(classListBean.getList());
            adapter.notifyDataSetChanged();
        }
    }

    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) {
            recyclerView.setEmptyView(R.layout.view_erv_empty_buy_vip);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    // Pages hold 10 rows, so more exist while the total exceeds curPage * 10. With
                    // 25 records, pages 1 and 2 load more, and page 3 stops because 25 is not
                    // above 30.
                    if (allCount > curPage * 10) {
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage = curPage + 1;
                        getlist();
                    } else {
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {

                }
            });
            // Only a first-page reply with a real total clears the adapter; later pages keep what
            // is already shown.
            if (curPage == 1 && allCount != -1) {
                adapter.clear();
            }
        }
    }

    private void getlist() {
        // Sends the page number as text together with the fixed value "2"; doLogic only handles
        // replies carrying the tag 0 given here.
        doRequestNormal(ApiManager.getInstance().buyRecordList(DefineUtil.Login_session, curPage + "", "2"), 0);
    }
}
