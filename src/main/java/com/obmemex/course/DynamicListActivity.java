/*
 * Shows the paged comment list for the course id passed in the intent, and lets the user post a
 * comment from a bottom dialog and like a comment. Requests go through doRequestNormal with a
 * type, and responses come back through requestCallBack into diLogic: 0 is a comment page, 1 a
 * like, 2 a posted comment. A posted comment resets curPage to 1 and reloads, so the new comment
 * appears in a fresh list. curPage is shared by refresh, load-more, reply reload and getlist.
 */
package com.obmemex.course;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.OnPartClick;
import com.obmemex.R;
import com.obmemex.adapter.NewsComment_RVAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ReplyBean;
import com.obmemex.bean.ReplyListBean;
import com.obmemex.dialog.MyDialog;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

/**
 * 留言列表
 */
public class DynamicListActivity extends BaseActivity {

    private NewsComment_RVAdapter adapter;
    /**
     * 1-based page number sent with the comment list request.
     */
    private int curPage = 1;
    private ArrayList<ReplyBean> objList = new ArrayList<ReplyBean>();
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;

    private int delectPosion = 0;

    private MyDialog myDialog;

    /**
     * Stays null when the intent has no extras; it is passed as given to the list and reply
     * requests.
     */
    private String subj_id; // 课程ID
    /**
     * click = true sends taps on this field to onClick, which opens the input dialog instead of
     * typing in place.
     */
    @BindView(id = R.id.detail_page_do_comment, click = true)
    private EditText detail_page_do_comment;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_list_white);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();
        // The type given to doRequestNormal selects the branch in diLogic.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int type) {
                diLogic(type, obj);
            }
        };

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subj_id = bundle.getString("subj_id", "");
        }

        // 底部留言框
        findViewById(R.id.ll_bot).setVisibility(View.VISIBLE);
        setHeadTitle("留言列表");

        initRecyclerView();
        // 第一次进入页面调用
        getlist(true);
    }

    private void initRecyclerView() {

        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 10, 10);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getlist(false);
            }
        });

        adapter = new NewsComment_RVAdapter(activity);
        adapter.setStrType("1");
        recyclerView.setAdapter(adapter);
        // onPartClick is set by its field initializer before initData runs, so it is not null
        // here.
        adapter.setOnPartClick(onPartClick);
    }

    // 留言
    private void doReply(String content){
        // Type 2 makes diLogic show a toast and reload from page 1.
        doRequestNormal(ApiManager.getInstance().replyServlet(DefineUtil.Login_session, subj_id, content), 2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_page_do_comment:
                // A new dialog and listener are created on each tap.
                myDialog = new MyDialog(activity, R.style.MyDialogStyleBottom1);
                myDialog.setOnItemClickListener(new MyDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(View view, EditText edittext, String text) {
                        // Blank text only shows a toast and leaves the dialog open.
                        if (GIStringUtil.isNotBlank(text)) {
                            edittext.setEnabled(true);// 启用此组件
                            edittext.setFocusable(true);// 此组件可以获取焦点
                            edittext.setFocusableInTouchMode(true);// 此组件可以被点击
                            edittext.requestFocus();
                            // Dismissed before the request is sent.
                            myDialog.dismiss();
                            doReply(text);
                        } else
                            showToast("请输入评论内容");
                    }
                });
                myDialog.show();
                // getWindow() here is the activity's window, not the dialog's.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#11000000")));
                break;
        }
    }

    private void diLogic(int type, Object obj) {
        switch (type) {
            case 0:
                ReplyListBean bean = (ReplyListBean) obj;
                setRecyclerViewLoadMore(bean.getPage().getTotal_count());
                adapter.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                break;
            // Only a toast; the list is not reloaded after a like.
            case 1: // 点赞
                showToast("点赞成功");
                break;
            case 2: // 留言
                showToast("评论成功");
                // 从第一页重新加载
                curPage = 1;
                getlist(false);
                break;
        }
    }

    /**
     * Same paging rule as the course list but with its own empty-view layout; setup is skipped
     * only when a later page reports a total of -1.
     */
    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) // 请求页面为第一页或者总条数不为-1
        {
            recyclerView.setEmptyView(R.layout.view_erv_empty_com);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    // With 10 items per page and allCount 15: at page 1, 15 > 10 fetches page 2;
                    // at page 2, 15 > 20 is false and loading stops.
                    if (allCount > curPage * 10) {
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage++;
                        getlist(false);
                    } else {
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {

                }
            });
            // Clearing before diLogic adds page 1 keeps a reload after posting from duplicating
            // rows.
            if (curPage == 1 && allCount != -1) // 请求页面为第一页且总条数不为-1
                adapter.clear();
        }
    }

    /**
     * Sends a type-1 request with the session and the comment's id.
     */
    private void setComment(String comm_id) {
        doRequestNormal(ApiManager.getInstance().setComment(DefineUtil.Login_session, comm_id), 1);
    }

    // 点赞
    private OnPartClick onPartClick = new OnPartClick() {
        @Override
        public void OnPartClick(Object obj, View view, int position) {
            switch (view.getId()) {
                case R.id.ll_zan: // 点赞
                    ReplyBean bean = (ReplyBean) obj;
                    setComment(bean.getId());
                    break;
            }
        }

        @Override
        public void OnPartClick(Object obj, View view, int position, int childPos) {

        }
    };

    /**
     * Unlike the course list, no load dialog is shown, and showDialog has no effect.
     */
    private void getlist(boolean showDialog) {
        doRequestNormal(ApiManager.getInstance().getLoginCommentListServlet(DefineUtil.Login_session, subj_id, "" + curPage), 0);
    }

}
