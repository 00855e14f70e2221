/*
 * Shows a paged list of courses for the category passed in the intent and opens the right course
 * screen when an item is tapped. When a login session exists, initData first requests the user's
 * paid course ids and only loads the first page once they arrive; otherwise it loads the list
 * directly. Every response goes through requestCallBack into doLogic, keyed by request type: 0 for
 * a course page, 2 for paid ids. curPage is shared by refresh, load-more and getList. When
 * DefineUtil.isPay is set, onResume refetches the paid ids, and doLogic then clears the flag and
 * only redraws.
 */
package com.obmemex.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.CourseListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ClassListBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

/**
 * 课程列表
 */
public class CourseListActivity extends BaseActivity {

    private CourseListAdapter adapter;
    private String category_id = "";
    /**
     * 1-based page number sent to getCourseList; refresh resets it to 1 and load-more increments
     * it.
     */
    private int curPage = 1;
    /**
     * Last paid-id response; its list is handed to the adapter as selected ids.
     */
    private SimpleBean simpleBean;
    private ArrayList<ClassListBean.classBean> objList = new ArrayList<ClassListBean.classBean>();
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_list_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示播放器控件
        if (Utils.isServiceWork(activity, "com.obmemex.play.PlayerService") || GIStringUtil.isNotBlank(DefineUtil.nowPlayId))
            showQuickControl(true);
        else
            showQuickControl(false);
        // doLogic case 2 clears this flag and redraws instead of reloading, so returning here does
        // not refetch the list.
        if (DefineUtil.isPay) {
            getPayCourseId();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // doRequestNormal's second argument comes back here as type, which selects the branch in
        // doLogic.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int type) {
                doLogic(type, obj);
            }
        };

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, category_id stays "" and the title is not set.
            category_id = bundle.getString("category_id", "");
            setHeadTitle(bundle.getString("strTitle", ""));
        }
        initRecyclerView();

        // With a session, getList runs from doLogic case 2, so the adapter has the paid ids before
        // the first page is added.
        if(GIStringUtil.isNotBlank(DefineUtil.Login_session)){
            getPayCourseId();
        } else {
            getList(true);
        }

    }

    // 获取已付费课程ID
    private void getPayCourseId(){
        doRequestNormal(ApiManager.getInstance().getPayCourseId(DefineUtil.Login_session), 2);
    }

    private void getList(boolean showDialog) {
        // Shown on every call whatever showDialog says; doLogic closes it when any response
        // arrives.
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().getCourseList(category_id, "" + curPage), 0);
    }

    private void initRecyclerView() {

        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.line_bg_white, 0.5f, 10);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes setRecyclerViewLoadMore clear the old rows before the
                // new page is added.
                curPage = 1;
                getList(false);
            }
        });

        adapter = new CourseListAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle mBundle = new Bundle();
                // position indexes the adapter's full data list, which is the list the tapped row
                // comes from.
                mBundle.putString("subject_id", adapter.getAllData().get(position).getId());
                // 已付费的课程
                if (adapter.getAllData().get(position).isPay()) {
                    mBundle.putBoolean("isPay", true);
                    // 视频
                    if (adapter.getAllData().get(position).getResource_type().equals("0"))
                        showActivity(activity, CourseDetailplayActivity.class, mBundle);
                    else
                        showActivity(activity, CourseDetailAudioPlay.class, mBundle);
                    // vip价格为0且当前用户是vip
                } else if (adapter.getAllData().get(position).getVip_price() == 0 && GISharedPreUtil.getString(activity, "is_vip").equals("1")) {
                    mBundle.putBoolean("isPay", true);
                    // 视频
                    if (adapter.getAllData().get(position).getResource_type().equals("0"))
                        showActivity(activity, CourseDetailplayActivity.class, mBundle);
                    else
                        showActivity(activity, CourseDetailAudioPlay.class, mBundle);
                } else
                    showActivity(activity, CourseDetailActivity.class, mBundle);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * allCount is the server's total item count. Setup is skipped only when a page after the first
     * reports -1.
     */
    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) // 请求页面为第一页或者总条数不为-1
        {
            recyclerView.setEmptyView(R.layout.view_erv_empty);
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    // Assumes 10 items per page: with allCount 25, pages 1 and 2 fetch the next
                    // page (25 > 10, 25 > 20), and at page 3 loading stops (25 > 30 is false).
                    if (allCount > curPage * 10) {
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
            // Runs before doLogic adds page 1, so a refresh replaces the rows instead of appending
            // to them.
            if (curPage == 1 && allCount != -1) // 请求页面为第一页且总条数不为-1
                adapter.clear();
        }
    }

    private void doLogic(int type, Object obj) {
        prgDialog.closePrgDialog();
        switch (type) {
            case 0:
                ClassListBean bean = (ClassListBean) obj;
                // Called before addAll so the page-1 clear happens before the new items are added.
                setRecyclerViewLoadMore(bean.getPage().getTotal_count());
                adapter.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                break;
            case 2:
                simpleBean = (SimpleBean) obj;
                adapter.setSelectids(simpleBean.getList());
                if (DefineUtil.isPay) {
                    DefineUtil.isPay = false;
                    adapter.notifyDataSetChanged();
                } else
                    getList(true);
                break;
        }
    }
}
