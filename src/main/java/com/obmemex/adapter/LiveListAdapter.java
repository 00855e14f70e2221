/*
 * Binds live-session rows with a cover, the teacher's name and description, the session title, a
 * viewer count, a state badge and the start time. ViewHolder.setData maps the state code to a
 * label and a background shape, and it shortens large viewer counts with a 万 suffix.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GIImageUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.ClassListBean;
import com.obmemex.utils.Utils;
import com.obmemex.view.RoundImageView;

public class LiveListAdapter extends RecyclerArrayAdapter<ClassListBean.classBean> {
    private Context context;
    private String type = "0";

    public LiveListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list, parent, false);

        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ViewHolder extends BaseViewHolder<ClassListBean.classBean> {
        private RoundImageView iv_img;
        private TextView tvName;
        private TextView tvTitle;
        private TextView tvDuty;
        private TextView tvCount;
        private TextView tvState;
        private TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvState = itemView.findViewById(R.id.tv_state);
            tvDuty = itemView.findViewById(R.id.tv_duty);
        }

        @Override
        public void setData(ClassListBean.classBean bean) {
            super.setData(bean);

            GIImageUtil.loadImg(context, iv_img, Utils.formatFileUrl(context, bean.getPic()), 0);
            tvName.setText(bean.getTeacher());
            tvTitle.setText(bean.getName());
            tvDuty.setText(bean.getTeacher_desc());

            // The check is strictly greater than, so 10000 viewers shows "10000  人次观看"; only
            // counts above that are divided by 10000 and suffixed with 万.
            if (bean.getViewer_num() > 10000)
                tvCount.setText(bean.getViewer_num() / 10000 + "万  人次观看");
            else tvCount.setText(bean.getViewer_num() + "  人次观看");
            // getState must not be null, because equals is called on it. "0" shows 待开始 and "1"
            // shows 直播中, and every other value, including unknown codes, falls into the 已结束
            // branch.
            if (bean.getState().equals("0")) {
                tvState.setText("待开始");
                tvState.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_content));
            } else if (bean.getState().equals("1")) {
                tvState.setText("直播中");
                tvState.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_orange));
            } else {
                tvState.setText("已结束");
                tvState.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_source));
            }
            // start_time is formatted by the same helper the other list adapters use for
            // timestamps.
            tvDate.setText(GIDateUtils.timeStampToStr(bean.getStart_time()));
        }
    }

}
