/*
 * Shows the user's points history as a paged pull-to-refresh list, topped by a header with a
 * points total handed in by the calling screen under "tvCount". The title bar's extra button is
 * relabelled to open the points rules page in H5WebViewActivity. Page fetches go through getPoint
 * with the shared curPage cursor. Each reply reaches doLogic, which resets load-more, re-adds the
 * header and appends the rows.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.H5WebViewActivity;
import com.obmemex.R;
import com.obmemex.adapter.IntergelListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.IntergelBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

/**
 * 积分明细
 */

public class IntergelActivity extends BaseActivity {
    @BindView(id = R.id.recyclerView)
    private
    EasyRecyclerView recyclerView;
    private IntergelListAdapter adapter;

    private String strCount;
    private int curPage = 1;
    private IntergelBean intergelBean;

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

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to an empty string when the extra is absent. With no extras at all, strCount
            // stays null.
            strCount = bundle.getString("tvCount", "");
        }

        setHeadTitle("积分明细");
        goto_Button.setVisibility(View.VISIBLE);
        goto_Button.setText("积分规则");
        goto_Button.setTextSize(16);
        initRecyclerView();
        getPoint();

        // Opens the rules page with its address under the key "strUrl", as the other web links do.
        goto_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("strUrl", DefineUtil.npa);
                showActivity(activity, H5WebViewActivity.class, bundle);
            }
        });

    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 10, 10);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next reply clear the list before adding the first page
                // again.
                curPage = 1;
                getPoint();
            }
        });

        adapter = new IntergelListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void getPoint() {
        doRequestNormal(ApiManager.getInstance().getPoint(DefineUtil.Login_session, curPage + ""), 0);
    }


    /**
     * Header inflated from its layout and bound with strCount.
     */
    RecyclerArrayAdapter.ItemView itemView = new RecyclerArrayAdapter.ItemView() {
        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_intergel_head, parent, false);
        }

        @Override
        public void onBindView(View headerView) {
            TextView tvCount = headerView.findViewById(R.id.tv_count);
            // Shows strCount exactly as received; it is never refreshed from the server reply, so
            // the total stays what the caller passed.
            tvCount.setText(strCount);
        }
    };

    private void doLogic(int success, Object object) {

        if (success == 0) {
            intergelBean = (IntergelBean) object;
            // Runs before addAll so that a first-page reply clears the old rows first.
            setRecyclerViewLoadMore(intergelBean.getPage().getTotal_count());
            // Removing every header before adding it keeps exactly one header, no matter how many
            // pages or refreshes have loaded.
            adapter.removeAllHeader();
            adapter.addHeader(itemView);
            adapter.addAll(intergelBean.getList());
            adapter.notifyDataSetChanged();
        }
    }

    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) {
            recyclerView.setEmptyView(R.layout.view_erv_empty);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    // Ten rows per page: with a total of 12, page 1 asks for page 2, and page 2
                    // stops since 12 is not above 20.
                    if (allCount > curPage * 10) {
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage = curPage + 1;
                        getPoint();
                    } else {
                        // With no more pages, the footer shows nothing and loading stops.
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {

                }
            });
            // Clearing happens only for a first-page reply with a real total; -1 leaves the rows
            // as they are.
            if (curPage == 1 && allCount != -1) {
                adapter.clear();
            }
        }
    }
}
