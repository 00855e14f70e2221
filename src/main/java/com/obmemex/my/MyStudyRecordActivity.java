/*
 * Serves three list screens, chosen by the strType extra: "0" learning records, "1" purchased
 * courses, and "2" favourites. Every response comes back through doLogic, keyed by request code: 0
 * for a list page, 1 for a delete, and 2 for the purchased course ids. Pages are appended to the
 * adapter, and setRecyclerViewLoadMore clears it when page 1 arrives, so refresh and resume
 * replace the rows. Only learning records get the edit mode, where rows are checked and then
 * deleted in one request that resets the UI and reloads page 1. Tapping a row opens a player when
 * the course is bought or free for a VIP user, and the intro page otherwise.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.StudyRecordAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ClassListBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.course.CourseDetailActivity;
import com.obmemex.course.CourseDetailAudioPlay;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 -- 学习记录 、已购课程、我的收藏
 */
public class MyStudyRecordActivity extends BaseActivity {

    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;
    @BindView(id = R.id.iv_check_all, click = true)
    private ImageView iv_check_all;
    @BindView(id = R.id.ll_edit)
    private LinearLayout llEdit;
    @BindView(id = R.id.tv_delect)
    private TextView tv_delect;
    @BindView(id = R.id.ll_delect, click = true)
    private LinearLayout ll_delect;

    private StudyRecordAdapter adapter;
    /**
     * 1-based page number sent to the server. The load-more check assumes 10 rows per page.
     */
    private int curPage = 1;
    private String subj_ids = "";
    private String strType = "0";//0-学习记录类型 1-已购课程类型，2-我的收藏类型
    /**
     * Ids of purchased courses, replaced by the code-2 response. Until that arrives the list is
     * empty, so taps open the intro page unless the VIP rule applies.
     */
    private List<String> selectids = new ArrayList<String>();

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes back, so its rows replace the old
        // ones.
        curPage = 1;
        getRecordList(false);
    }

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
            public void onSuccess(Object bean, int requestCode) {
                doLogic(bean, requestCode);
            }
        };

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Falls back to "0" when the key is missing, giving the learning-record screen.
            strType = bundle.getString("strType", "0");
        }
        if (strType.equals("0")) {
            setHeadTitle("学习记录");
            // Only the learning-record screen shows the delete toggle. doLogic hides it again
            // while the list is empty.
            goto_Button.setVisibility(View.VISIBLE);
            goto_Button.setText(getResources().getString(R.string.font_delete));
        } else if (strType.equals("1")) {
            setHeadTitle("已购课程");
        } else if (strType.equals("2")) {
            setHeadTitle("我的收藏");
        }
        initRecyclerView();
        getPayCourseId();
        getRecordList(true);
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.line_bg_white, 0.5f, 10f);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next response clear the adapter before adding
                // rows.
                curPage = 1;
                getRecordList(false);
            }
        });

        adapter = new StudyRecordAdapter(this, strType);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ClassListBean.classBean bean = adapter.getAllData().get(position);
                Bundle it = new Bundle();
                it.putString("subject_id", bean.getId());
                // A purchased course opens a player with isPay set. Resource type "0" picks
                // CourseDetailplayActivity, and any other type picks CourseDetailAudioPlay.
                if (selectids.contains(bean.getId())) {
                    // 用户已买此课程才可以进入
                    it.putBoolean("isPay", true);
                    if (bean.getResource_type().equals("0")) {
                        showActivity(activity, CourseDetailplayActivity.class, it);
                    } else {
                        showActivity(activity, CourseDetailAudioPlay.class, it);
                    }
                } else if(adapter.getAllData().get(position).getVip_price()==0&&GISharedPreUtil.getString(activity, "is_vip").equals("1")){
                    it.putBoolean("isPay", true);
                    if (adapter.getAllData().get(position).getResource_type().equals("0")) {
                        showActivity(activity, CourseDetailplayActivity.class, it);
                    } else {
                        showActivity(activity, CourseDetailAudioPlay.class, it);
                    }
                }

            else {
                    // 介绍页面
                    showActivity(activity, CourseDetailActivity.class, it);
                }
            }

        });
        recyclerView.setAdapter(adapter);
    }

    private void setRecyclerViewLoadMore(final int allCount) {
        // Applies on page 1 or whenever a real total (not -1) arrives. For example, with a total
        // of 25: 25 > 10 loads page 2, 25 > 20 loads page 3, and on page 3 the check 25 > 30
        // fails, so loading stops.
        if (curPage == 1 || allCount != -1) {
            if (strType.equals("0")) {
                recyclerView.setEmptyView(R.layout.view_erv_empty_study);
            } else if (strType.equals("1")) {
                recyclerView.setEmptyView(R.layout.view_erv_empty_buy);
            } else if (strType.equals("2")) {
                recyclerView.setEmptyView(R.layout.view_erv_empty_collect);
            }
            adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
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
            // Clearing here, before doLogic calls addAll, is what makes page 1 replace the old
            // rows instead of adding to them.
            if (curPage == 1 && allCount != -1) {
                adapter.clear();
            }
        }
    }

    public TextView getTv_delect() {
        return tv_delect;
    }

    /**
     * This method only ever turns the label orange when some row is checked. The grey reset
     * happens in the select-all toggle and after a delete.
     */
    public void setTextColor() {
        for (ClassListBean.classBean bean : adapter.getAllData()) {
            if (bean.isCheck()) {
                tv_delect.setTextColor(getResources().getColor(R.color.main_orange));
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_check_all:
                // Toggles select-all and sets every loaded row's check flag to match. New pages
                // are checked in doLogic while select-all is on.
                if (adapter.isSelectAll()) {
                    adapter.setSelectAll(false);
                    for (ClassListBean.classBean bean : adapter.getAllData()) {
                        bean.setCheck(false);
                    }
                    tv_delect.setTextColor(getResources().getColor(R.color.font_source));
                    iv_check_all.setImageDrawable(getResources().getDrawable(R.mipmap.icon_mypage_studyrecord_delete_unchecked));
                } else {
                    adapter.setSelectAll(true);
                    for (ClassListBean.classBean bean : adapter.getAllData()) {
                        bean.setCheck(true);
                    }
                    tv_delect.setTextColor(getResources().getColor(R.color.main_orange));
                    iv_check_all.setImageDrawable(getResources().getDrawable(R.mipmap.icon_mypage_studyrecord_delete_checked));
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_goto:
                // The label "取消" means edit mode is on. Tapping it leaves edit mode, and any other
                // label enters it.
                if (goto_Button.getText().toString().equals("取消")) {
                    goto_Button.setText(getResources().getString(R.string.font_delete));
                    llEdit.setVisibility(View.GONE);
                    adapter.setEdit(false);
                    adapter.notifyDataSetChanged();
                    ll_delect.setVisibility(View.GONE);
                } else {
                    goto_Button.setText("取消");
                    // Text size is 16 in edit mode and goes back to 20 after a delete.
                    goto_Button.setTextSize(16);
                    llEdit.setVisibility(View.VISIBLE);
                    adapter.setEdit(true);
                    adapter.notifyDataSetChanged();
                    ll_delect.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_delect:
                // 选择要删除的学习记录
                String ids = "";
                // Checked ids are joined with "|". For example, ids a and b give "a|b|", which is
                // then cut to "a|b".
                for (ClassListBean.classBean bean : adapter.getAllData()) {
                    if (bean.isCheck()) {
                        ids += bean.getId() + "|";
                    }
                }
                // When no row is checked, no request is sent.
                if (GIStringUtil.isBlank(ids)) return;
                // 去掉末尾多余的 "|" 符号
                delectStudyRecord(ids.substring(0, ids.length() - 1));
                break;
        }
    }

    //    请求用户已经购买的课程id
    private void getPayCourseId() {
        // Request code 2 stores the purchased ids in selectids.
        doRequestNormal(ApiManager.getInstance().getPayCourseId(DefineUtil.Login_session), 2);
    }

    //    请求课程列表数据
    private void getRecordList(boolean loading) {
        // The loading dialog shows only when asked for, while doLogic closes it after every
        // response.
        if (loading) {
            prgDialog.showLoadDialog();
        }
        if (strType.equals("0")) {
            // The third argument is "1" for learning records and "2" for purchased courses.
            // Favourites use a separate endpoint.
            doRequestNormal(ApiManager.getInstance().MyClassServlet(curPage + "", DefineUtil.Login_session, "1"), 0);
        } else if (strType.equals("1")) {
            doRequestNormal(ApiManager.getInstance().MyClassServlet(curPage + "", DefineUtil.Login_session, "2"), 0);
        } else if (strType.equals("2")) {
            doRequestNormal(ApiManager.getInstance().getMyCollectList(DefineUtil.Login_session, curPage + ""), 0);
        }
    }

    //    删除学习记录
    private void delectStudyRecord(String subjects_ids) {
        doRequestNormal(ApiManager.getInstance().delectStudyRecordServlet(DefineUtil.Login_session, subjects_ids), 1);
    }


    //    请求数据回调结果
    private void doLogic(Object bean, int requestCode) {
        switch (requestCode) {
            case 0: {// 课程列表请求结果
                ClassListBean classListBean = (ClassListBean) bean;
                // Must run before addAll, so a page-1 clear happens first.
                setRecyclerViewLoadMore(classListBean.getPage().getTotal_count());

                // While select-all is on, rows in a newly loaded page arrive already checked.
                if (adapter.isSelectAll()) {
                    for (ClassListBean.classBean classBean : classListBean.getList()) {
                        classBean.setCheck(true);
                    }
                }

                adapter.addAll(classListBean.getList());
                adapter.notifyDataSetChanged();
                // Hides the delete button when there is nothing to edit; only the learning record
                // list shows it.
                if (adapter.getAllData().size() == 0) {
                    goto_Button.setVisibility(View.GONE);
                } else if (strType.equals("0")) {
                    goto_Button.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {// 删除学习记录
                // After a delete, the screen leaves edit mode and resets the toggle label, its
                // size 20, the panels, the select-all icon and the label colour.
                goto_Button.setText(getResources().getString(R.string.font_delete));
                goto_Button.setTextSize(20);
                llEdit.setVisibility(View.GONE);
                ll_delect.setVisibility(View.GONE);
                curPage = 1;
                // Select-all ends with the delete, so the reloaded rows arrive unchecked.
                adapter.setSelectAll(false);
                iv_check_all.setImageDrawable(getResources().getDrawable(R.mipmap.icon_mypage_studyrecord_delete_unchecked));
                tv_delect.setTextColor(getResources().getColor(R.color.font_source));
                // Reloads from page 1, so the list is replaced with the server's remaining rows.
                getRecordList(false);
                adapter.setEdit(false);
                adapter.notifyDataSetChanged();
                break;
            }
            case 2: {// 请求已购课程ID 成功
                SimpleBean simpleBean = (SimpleBean) bean;
                selectids = simpleBean.getList();
                break;
            }
        }
        // Runs after every request code, including those where no dialog was shown.
        prgDialog.closePrgDialog();
    }
}
