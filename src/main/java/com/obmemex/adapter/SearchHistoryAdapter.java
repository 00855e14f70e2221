/*
 * Shows past search keywords, one string per item_search_history row, written directly into the
 * row's name view.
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

/**
 * 搜索历史，每行一个关键字
 */
public class SearchHistoryAdapter extends RecyclerArrayAdapter<String> {

    public SearchHistoryAdapter(Context context, int searchType) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends BaseViewHolder<String> {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            // Rows are recycled, so the text is set on every bind rather than once in the
            // constructor.
            tvName.setText(data);
        }
    }
}
