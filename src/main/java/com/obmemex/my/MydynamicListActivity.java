/*
 * Lists the user's own comments page by page and lets them delete one. diLogic handles code 0 by
 * appending a page and code 1 by removing the deleted item. Deleting goes from a tap on an item's
 * delete view, which stores that item in dreplyBean, through a confirm dialog, to a code-1
 * request. Paging follows the same 10-per-page scheme as the other list screens, and refresh
 * resets to page 1.
 */
package com.obmemex.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.gavin.giframe.ui.BindView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.OnPartClick;
import com.obmemex.R;
import com.obmemex.adapter.NewsComment_RVAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ReplyBean;
import com.obmemex.bean.ReplyListBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

/**
 * 我的动态列表
 */
public class MydynamicListActivity extends BaseActivity {

    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;
    private NewsComment_RVAdapter adapter;
    private int curPage = 1;
    private ArrayList<ReplyBean> objList = new ArrayList<>();
    /**
     * The item being deleted, held from the tap until the code-1 response removes it from the
     * adapter.
     */
    private ReplyBean dreplyBean;
    private int delectPosion = 0;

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
        requestCallBack = new BaseActivity.requestCallBack() {
            @Override
            public void onSuccess(Object bean, int requestCode) {
                diLogic(requestCode, bean);
            }
        };

        setHeadTitle("我的动态");
        initRecyclerView();
        getlist(true);
    }

    private void initRecyclerView() {
        // Sets up the list with a transparent divider, sized 10 and 10.
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 10, 10);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getlist(false);
            }
        });

        adapter = new NewsComment_RVAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnPartClick(onPartClick);
    }

    //           请求数据回调结果
    private void diLogic(int type, Object obj) {
        switch (type) {
            case 0: {
                ReplyListBean bean = (ReplyListBean) obj;
                // Called before addAll, so that when page 1 arrives the adapter is cleared first
                // and refresh replaces the rows.
                setRecyclerViewLoadMore(bean.getPage().getTotal_count());
                adapter.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                // Removes the remembered item rather than anything read from the response.
                adapter.remove(dreplyBean);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //回复点击
    private OnPartClick onPartClick = new OnPartClick() {
        @Override
        public void OnPartClick(Object object, View v, int gposition) {
            // Only taps on an item's delete view react here. Other part clicks are ignored.
            if (v.getId() == R.id.comment_item_delete) {
                dreplyBean = (ReplyBean) object;
                showConfirmDialog(dreplyBean.getId());
            }
        }

        @Override
        public void OnPartClick(Object object, View v, int gposition, int cposition) {
        }


    };

    private void setRecyclerViewLoadMore(final int allCount) {
        // Runs on page 1 or for a real total. For example, with a total of 15: 15 > 10 loads page
        // 2, and then 15 > 20 fails, so loading stops.
        if (curPage == 1 || allCount != -1) {
            recyclerView.setEmptyView(R.layout.view_erv_empty_dys);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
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
            // Clears only when a fresh page 1 with a real total arrives, just before diLogic
            // appends it.
            if (curPage == 1 && allCount != -1) {
                adapter.clear();
            }
        }
    }

    /**
     * 确认删除 留言
     */

    private void showConfirmDialog(final String id) {
        BaseAnimatorSet bas_in = new BounceTopEnter();
        BaseAnimatorSet bas_out = new BounceTopEnter();
        // Swaps in bounce-enter and zoom-out animations. If creation throws, both stay as the
        // BounceTopEnter defaults.
        try {
            bas_in = BounceEnter.class.newInstance();
            bas_out = ZoomOutExit.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();

        }

        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.title("提示").content("确定删除该动态").btnText("取消", "确认").showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Cancel only closes the dialog. Confirm sends the delete and then closes it.
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                delectComment(id);
                dialog.superDismiss();
            }
        });
    }

    //     获取我的动态列表
    private void getlist(boolean isloading) {
        // Request code 0 sends the current page number as a string.
        doRequestNormal(ApiManager.getInstance().getMyCommentListServlet(DefineUtil.Login_session, curPage + ""), 0);
    }

    //     删除回复
    private void delectComment(String id) {
        doRequestNormal(ApiManager.getInstance().delectCommentsServlet(DefineUtil.Login_session, id), 1);
    }


}
