/*
 * Shows a medal list in two tabs, each filled from a fixed list in DefineUtil.medalList, while
 * asking the server for the user's medals of the matching kind. initData starts on the tv_child
 * tab, with curPag "2" and medalList index 1. It then shows the medal count that MyFragment cached
 * under "strmMedals" and sends the first request. Switching tabs sets curPag, sends a new request
 * and refills the adapter from the other fixed list. Each tag-0 response replaces ownerList, which
 * getOwnerList exposes, and makes the adapter rebind.
 */
package com.obmemex.my;

import android.view.View;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.R;
import com.obmemex.adapter.MyMedalListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CardMainBean;
import com.obmemex.bean.CardMainBean.CardBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

public class MyMedalActivity extends BaseActivity {

    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;
    @BindView(id = R.id.tv_count)
    private TextView tvCount;

    @BindView(click = true, id = R.id.tv_close)
    private TextView tvClose;
    @BindView(click = true, id = R.id.tv_child)
    private TextView tvChild;
    @BindView(click = true, id = R.id.tv_parent)
    private TextView tvParent;

    private MyMedalListAdapter adapter;
    /**
     * Sent unchanged with each request; "2" pairs with medalList index 1 and "1" with index 0.
     */
    private String curPag = "2";

    /**
     * Starts as an empty list so that getOwnerList has something to return before the first reply;
     * each response then replaces it.
     */
    private ArrayList<CardBean> ownerList = new ArrayList<CardBean>();

    private CardMainBean cardMainBean;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_medal);
    }

    @Override
    public void initData() {
        super.initData();
        // 请求返回
        requestCallBack = new requestCallBack() {

            @Override
            public void onSuccess(Object result, int tag) {
                doLogic(tag, result);
            }
        };
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.main_bg, 0f, 0f);

        adapter = new MyMedalListAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The rows appear at once from the fixed list, without waiting for the request.
        adapter.addAll(DefineUtil.medalList.get(1).getList());
        String strmMedals = GISharedPreUtil.getString(activity, "strmMedals");
        // The count comes only from the cache; responses do not change it.
        tvCount.setText("已获得 " + strmMedals + " 枚");
        getList();

    }

    @Override
    public void setListener(){
        super.setListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_close:// 关闭
                finish();
                break;
            case R.id.tv_child:
                // curPag must be set before getList, because the request reads it.
                curPag = "2";
                getList();
                tvChild.setTextColor(getResources().getColor(R.color.font_list_main));
                tvParent.setTextColor(getResources().getColor(R.color.font_source));
                // clear followed by addAll swaps the rows to the other fixed list, while the
                // request sent above is still pending.
                adapter.clear();
                adapter.addAll(DefineUtil.medalList.get(1).getList());
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_parent:
                curPag = "1";
                getList();
                tvChild.setTextColor(getResources().getColor(R.color.font_source));
                tvParent.setTextColor(getResources().getColor(R.color.font_list_main));
                adapter.clear();
                adapter.addAll(DefineUtil.medalList.get(0).getList());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void getList() {
        // Every request, including tab switches, shows the dialog; doLogic closes it.
        prgDialog.showLoadDialog();
        doRequestNormal(
                ApiManager.getInstance().getMyMedalListServlet(
                        DefineUtil.Login_session, curPag), 0);
    }

    /**
     * 逻辑处理
     *
     * @param tag
     * @param result
     */
    private void doLogic(int tag, Object result) {
        prgDialog.closePrgDialog();
        switch (tag) {
            case 0:
                cardMainBean = (CardMainBean) result;
                // Only ownerList changes: the rows stay the fixed list, and the notify makes them
                // rebind.
                ownerList = cardMainBean.getList();
                adapter.notifyDataSetChanged();
                break;
        }
    }


    public ArrayList<CardBean> getOwnerList() {
        return ownerList;
    }
}
