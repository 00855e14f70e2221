/*
 * Shows point-change history rows, each with a rule name, a formatted creation time and the signed
 * change. The change text is green when it contains a plus sign and red otherwise. The adapter is
 * typed on Object, but its ViewHolder binds IntergelBean.point, so the items the caller adds are
 * expected to be of that type.
 */
package com.obmemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.IntergelBean;

public class IntergelListAdapter extends RecyclerArrayAdapter<Object> {
    private Context context;

    /**
     * Takes an Activity but stores it only as a Context, and nothing in this class uses it as an
     * Activity.
     */
    public IntergelListAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intergel_list, parent, false);

        return new ViewHolder(v);
    }

    public class ViewHolder extends BaseViewHolder<IntergelBean.point> {
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvPoint;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvPoint = itemView.findViewById(R.id.tv_point);
        }

        @Override
        public void setData(IntergelBean.point item) {
            super.setData(item);
            // The test looks for "+" anywhere in the text, so "+5" is green and "-3" or "0" is
            // red. getChange must not be null, because contains is called on it directly.
            if (item.getChange().contains("+"))
                tvPoint.setTextColor(Color.parseColor("#09B73B"));
            else
                tvPoint.setTextColor(Color.parseColor("#E02020"));
            tvPoint.setText(item.getChange());
            tvTitle.setText(item.getRule_name());
            // create_time goes through GIDateUtils.timeStampToStr, so its format and unit are
            // whatever that helper expects.
            tvDate.setText(GIDateUtils.timeStampToStr(item.getCreate_time()));

        }
    }

}
