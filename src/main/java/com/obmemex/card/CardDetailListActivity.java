/*
 * Lists the user's check-in plans page by page and opens the calendar screen for a tapped plan.
 * initData builds the list and fetches page 1, and each response goes through requestCallBack to
 * doLogic, which sets up paging before appending the returned items. curPage is shared by the
 * first load, pull-to-refresh, load-more and onResume, and is reset to 1 before any reload from
 * the start.
 */
package com.obmemex.card;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.gavin.giframe.ui.BindView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.CardDetailListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CardRecordBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

/**
 * 打卡详情列表
 */
public class CardDetailListActivity extends BaseActivity {
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView easyRecyclerView;

    private CardDetailListAdapter adapter;
    /**
     * One-based page index sent to the server as a string; load-more assumes 10 items per page.
     */
    private int curPage=1;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_list_white);
    }


    @Override
     public  void onResume(){
        super.onResume();

       // Set when a plan is deleted on the calendar screen; the reload starts from page 1, and old
       // rows are cleared only once the response arrives.
       if(DefineUtil.isNeedRefresh){
           curPage=1;
           getCardList(true);
       }
    }



    @Override
    public void initData() {
        super.initData();
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object value, int requestCode) {
                doLogic(requestCode, value);
            }
        };

        setHeadTitle("打卡详情");
        initRecyclerView();
        getCardList(true);

    }

    /**
     * 获取打卡数据
     */
    private void getCardList(boolean isDilog){
        // Only the first load and the resume reload pass true; refresh and load-more pass false.
        if(isDilog){
            prgDialog.showLoadDialog();
        }
        doRequestNormal(ApiManager.getInstance().getCardRecordList(
                DefineUtil.Login_session,curPage+"","2"),0);
    }

    private void doLogic(int requestCode, Object value ){
        prgDialog.closePrgDialog();
        switch (requestCode){
            case 0:
               CardRecordBean bean=(CardRecordBean)value;

                // Paging is set up before addAll so a page-1 response clears the old rows first
                // instead of wiping the new ones.
                setRecyclerViewLoadMore(bean.getPage().getTotal_count());
                adapter.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                break;

        }
    }


    private void initRecyclerView(){
        Utils.initEasyRecyclerView(activity,easyRecyclerView,false,false,R.color.line_bg_white,0.5f,10);
        adapter =new CardDetailListAdapter(activity);
        easyRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle =new Bundle();
                bundle.putString("strPlanId",adapter.getAllData().get(position).getId());
                bundle.putString("strPlanName",adapter.getAllData().get(position).getName());
                showActivity(activity,CardDetailCanderActivity.class,bundle);
            }
        });

        easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1; the old rows are cleared when its response
                // is handled.
                curPage = 1;
                getCardList(false);
            }
        });

    }


    private void setRecyclerViewLoadMore(final int allCount){
        // On page 1, or whenever a real total (not -1) comes back, the load-more footer is
        // registered anew with this response's total.
        if(curPage == 1 || allCount!=-1){
            easyRecyclerView.setEmptyView(R.layout.view_erv_empty);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    //还有未加载的数据时请求下一页（每页10条）
                    if(allCount > curPage*10){
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage++;
                        getCardList(false);
                    }else{
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {
                }
            });

            // Clearing only on a first page with a real total keeps earlier rows when later pages
            // are appended.
            if(curPage == 1 && allCount!=-1)
                adapter.clear();
        }
    }
}
