/*
 * Shows medal groups: each row binds one CardMainBean.CardBean, with its name as a heading and its
 * medals in a nested three-column grid. That grid is driven by a new MyMedalItemListAdapter, which
 * setData creates and fills each time a row is bound.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CardMainBean;

/**
 * 勋章分组：每行一个分组标题，下面三列的 MyMedalItemListAdapter 显示该组勋章
 */
public class MyMedalListAdapter extends RecyclerArrayAdapter<CardMainBean.CardBean> {
    /**
     * Kept so the nested grid's layout manager and adapter can be created while a row is bound.
     */
    private Context context;

    public MyMedalListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_main, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends BaseViewHolder<CardMainBean.CardBean> {
        private TextView tvTitle;
        private RecyclerView recyclerView;

        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            recyclerView = v.findViewById(R.id.recyclerView);
        }

        @Override
        public void setData(CardMainBean.CardBean objInfo) {
            super.setData(objInfo);
            tvTitle.setText(objInfo.getName());
            // A new layout manager and inner adapter are built on every bind, so a recycled row
            // never shows the previous group's medals.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            MyMedalItemListAdapter adapter = new MyMedalItemListAdapter(context);
            recyclerView.setAdapter(adapter);
            adapter.addAll(objInfo.getLists());
        }
    }
}
