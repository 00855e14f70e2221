/*
 * Serves a ListView with up to four courses of one subject, using the same item_class_list layout
 * as CourseListAdapter. Bought course ids come in through the constructor and the course list
 * through setList. getView inflates a new view on each call, fills it, and stores the paid result
 * on each bean with setPay; MainListAdapter's click handler later reads that flag.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.utils.GIImageUtil;
import com.obmemex.R;
import com.obmemex.bean.ClassListBean;
import com.obmemex.utils.Utils;
import com.obmemex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MainClassListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list object, so the caller's
     * later changes are visible and the two stay shared. It must not be null, because getView
     * calls contains on it without a check.
     */
    private List<String> payList = new ArrayList<>();
    /**
     * Stays null until setList is called; getCount returns 0 while it is null, so getView and
     * getItem are not reached.
     */
    private ArrayList<ClassListBean.classBean> list;
    private Context mContext;

    public MainClassListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.payList = list;
    }

    public void setList(ArrayList<ClassListBean.classBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            // Caps the row count at four. A subject with 7 courses shows its first 4, and one with
            // 3 shows all 3; getView therefore never asks for an index beyond 3.
            if (list.size() > 4) {
                return 4;
            }
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to click listeners cannot tell rows apart;
        // callers use the position instead.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with a null parent on each call and does not reuse convertView, so each bind
        // builds the view hierarchy from scratch.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_class_list, null);

        RoundImageView iv_img = view.findViewById(R.id.iv_img);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_user_count = view.findViewById(R.id.tv_user_count);
        TextView tv_tag = view.findViewById(R.id.tv_tag);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_vip_price = view.findViewById(R.id.tv_vip_price);
        LinearLayout ll_price = view.findViewById(R.id.ll_price);
        LinearLayout ll_buy = view.findViewById(R.id.ll_buy);
        ClassListBean.classBean bean = list.get(position);
        GIImageUtil.loadImg(mContext, iv_img, Utils.formatFileUrl(mContext, bean.getPic()), 0);
        tv_name.setText(bean.getName());
        //判断是否支付过
        if (payList.contains(bean.getId())) {
            // Records the paid result on the bean itself; MainListAdapter routes clicks on this
            // flag, so it must be set before the row can be clicked.
            bean.setPay(true);
            ll_buy.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.GONE);
        } else {
            bean.setPay(false);
            ll_buy.setVisibility(View.GONE);
            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(bean.getPrice() + "元");
            // A member price of 0 shows 会员免费, and any other value shows the amount with 会员价 and 元.
            if (bean.getVip_price() == 0) {
                tv_vip_price.setText("会员免费");
            } else {
                tv_vip_price.setText("会员价" + bean.getVip_price() + "元");
            }
        }

        // Counts above 10000 are divided and shown with 万; exactly 10000 stays in the plain form.
        if (bean.getView_num() > 10000) {
            tv_user_count.setText(bean.getView_num() / 10000 + "万 人已学");
        } else {
            tv_user_count.setText(bean.getView_num() + " 人已学");
        }
        // Shows only the first tag and hides the view when there is none.
        if (bean.getTags() != null && bean.getTags().size() > 0) {
            tv_tag.setText(bean.getTags().get(0).getName());
            tv_tag.setVisibility(View.VISIBLE);
        } else {
            tv_tag.setVisibility(View.GONE);
        }
        return view;
    }
}
