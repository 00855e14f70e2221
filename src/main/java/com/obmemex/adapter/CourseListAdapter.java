/*
 * Binds course summary rows with a cover image, a name, either a bought marker or the price and
 * member price, a learner count and the first tag. Whether a course counts as bought depends on
 * whether its id is in the selectids list set by setSelectids. ViewHolder.setData writes that
 * result back into the bean with setPay, so a bean's paid flag reflects the list as it was when
 * that row was last bound.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.utils.GIImageUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.ClassListBean;
import com.obmemex.utils.Utils;
import com.obmemex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerArrayAdapter<ClassListBean.classBean> {
    private Context context;
    private String type = "0";
    /**
     * Ids of bought courses, matched against bean.getId() with List.contains. setSelectids keeps
     * the caller's list object itself, so later changes the caller makes to it appear the next
     * time a row is bound.
     */
    private List<String> selectids = new ArrayList<>();

    /**
     * Accepts null, which setData treats the same as an empty list.
     */
    public void setSelectids(List<String> selectids) {
        this.selectids = selectids;
    }

    public CourseListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_list, parent, false);

        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ViewHolder extends BaseViewHolder<ClassListBean.classBean> {
        private RoundImageView iv_img;
        private TextView tvName;
        private TextView tv_tag;
        private TextView tv_user_count;
        private TextView tv_price;
        private TextView tv_vip_price;
        private LinearLayout ll_buy;
        private LinearLayout ll_price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_user_count = itemView.findViewById(R.id.tv_user_count);
            tv_vip_price = itemView.findViewById(R.id.tv_vip_price);
            ll_buy = itemView.findViewById(R.id.ll_buy);
            ll_price = itemView.findViewById(R.id.ll_price);
        }

        @Override
        public void setData(ClassListBean.classBean bean) {
            super.setData(bean);

            GIImageUtil.loadImg(context, iv_img, Utils.formatFileUrl(context, bean.getPic()), 0);
            tvName.setText(bean.getName());
            // A bought course hides the price block and shows the bought block; the branches
            // toggle both views so that a recycled row never shows both.
            if (selectids != null && selectids.contains(bean.getId())) {
                ll_price.setVisibility(View.GONE);
                ll_buy.setVisibility(View.VISIBLE);
                // This mutates the bean, so the paid state is stored on the data item and not only
                // in the view.
                bean.setPay(true);
            } else {
                bean.setPay(false);
                ll_price.setVisibility(View.VISIBLE);
                ll_buy.setVisibility(View.GONE);
                tv_price.setText(bean.getPrice() + "元");
                // A member price of 0 shows 会员免费; any other value is shown as 会员价 followed by the
                // amount and 元.
                if (bean.getVip_price() == 0) {
                    tv_vip_price.setText("会员免费");
                } else {
                    tv_vip_price.setText("会员价" + bean.getVip_price() + "元");
                }
            }


            // The threshold is strictly greater than, so exactly 10000 takes the plain branch and
            // shows "10000 人已学". Larger counts are divided by 10000 and shown with the 万 suffix.
            if (bean.getView_num() > 10000) {
                tv_user_count.setText(bean.getView_num() / 10000 + "万 人已学");
            } else {
                tv_user_count.setText(bean.getView_num() + " 人已学");
            }
            // Only the first tag is shown; a null or empty tag list hides the tag view so that a
            // recycled row doesn't keep an old tag.
            if (bean.getTags() != null && bean.getTags().size() > 0) {
                tv_tag.setText(bean.getTags().get(0).getName());
                tv_tag.setVisibility(View.VISIBLE);
            } else {
                tv_tag.setVisibility(View.GONE);
            }


        }
    }
}
