/*
 * Binds purchase records into list rows, showing each record's name, its date converted from a
 * timestamp by GIDateUtils, and its description in the value field. Rows have no click handling or
 * state; they show exactly what setData receives.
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
import com.obmemex.bean.ClassListBean;

public class BuyRecordListAdapter extends RecyclerArrayAdapter<ClassListBean.classBean> {
    private Context context;

    public BuyRecordListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_record_list, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends BaseViewHolder<ClassListBean.classBean> {
        private TextView tvName;
        private TextView tvDate;
        private TextView tvValue;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_name);
            tvDate = v.findViewById(R.id.tv_date);
            tvValue = v.findViewById(R.id.tv_value);
        }

        @Override
        public void setData(ClassListBean.classBean objInfo) {
            super.setData(objInfo);
            tvName.setText(objInfo.getName());
            // getDate() holds a timestamp; timeStampToStr turns it into display text before it
            // reaches the view.
            tvDate.setText(GIDateUtils.timeStampToStr(objInfo.getDate()));
            tvValue.setText(objInfo.getDesc());
        }
    }

}
