/*
 * Binds card records into two-column rows: the record name and its progress against its target,
 * written as "progress/target". The holder only reads the bean; it keeps no state and sets no
 * click handlers.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CardRecordBean;

public class CardDetailListAdapter extends RecyclerArrayAdapter<CardRecordBean.carRecord> {
    private Context context;

    private String type = "0";

    public CardDetailListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_detail_list, parent, false);
        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return 3;
    }


    public class ViewHolder extends BaseViewHolder<CardRecordBean.carRecord> {
        private TextView tvName;
        private TextView tvValue;


        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_name);
            tvValue = v.findViewById(R.id.tv_value);

        }

        @Override
        public void setData(final CardRecordBean.carRecord objInfo) {
            super.setData(objInfo);
            tvName.setText(objInfo.getName());
            // String concatenation builds the ratio, e.g. progress 2 and target 7 give "2/7"; both
            // values are shown as received, without bounds checks.
            tvValue.setText(objInfo.getProgress()+"/"+objInfo.getTarget());

        }
    }

}
