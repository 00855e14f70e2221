/*
 * Binds habit goal records into rows showing the name, the creation date from a timestamp followed
 * by a fixed suffix, the progress text and a status badge. The state code picks both the badge
 * text and its background: "1" is in progress with a filled orange shape, "2" is completed, and
 * any other value is terminated, the last two sharing the transparent orange shape.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CardRecordBean;

public class CardRecordAdapter extends RecyclerArrayAdapter<CardRecordBean.carRecord> {
    private Context context;

    private String type= "0";
    public CardRecordAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_record_list, parent, false);
        return new ViewHolder(v);
    }

    public void setType(String type){
        this.type = type;
    }


    public class ViewHolder extends BaseViewHolder<CardRecordBean.carRecord> {
        private TextView tvName;
        private TextView tvDate;
        private TextView tvCount;
        private TextView tvState;
        public ViewHolder(View v) {
            super(v);
            tvDate = v.findViewById(R.id.tv_date);
            tvName = v.findViewById(R.id.tv_name);
            tvCount = v.findViewById(R.id.tv_count);
            tvState= v.findViewById(R.id.tv_state);

        }

        @Override
        public void setData(final CardRecordBean.carRecord objInfo) {
            super.setData(objInfo);
            tvName.setText(objInfo.getName());
            // The suffix reads as "created goal", so the line shows when the target was created.
            tvDate.setText(GIDateUtils.timeStampToStr(objInfo.getDate())+"创建的目标");
            tvCount.setText(objInfo.getProgress());
            tvState.setText(objInfo.getState());
            // Every state sets both text and background, so a reused holder never keeps the
            // previous row's badge.
            if(objInfo.getState().equals("1")){
                tvState.setText("进行中");
                tvState.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_orange));
            } else if(objInfo.getState().equals("2")){
                tvState.setText("已完成");
                tvState.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_orange_trans));
            }else{
                tvState.setText("已终止");
                tvState.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_orange_trans));
            }
        }
    }

}
