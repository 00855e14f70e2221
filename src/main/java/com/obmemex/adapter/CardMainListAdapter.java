/*
 * Shows habit categories as rows, each a title above a nested three-column grid built by
 * CardMainItemListAdapter. This adapter owns the cross-category selection: selectList collects the
 * beans tapped in any grid, and selectedList carries ids of already-chosen habits into each grid
 * it creates.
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

import java.util.ArrayList;
import java.util.List;

public class CardMainListAdapter extends RecyclerArrayAdapter<CardMainBean.CardBean> {
    private Context context;

    private String type = "0";

    public ArrayList<CardMainBean.CardBean> getSelectList() {
        return selectList;
    }

    /**
     * Public and mutated directly by the child grid adapters; it persists across rebinds, unlike
     * the grids themselves.
     */
    public ArrayList<CardMainBean.CardBean> selectList = new ArrayList<>();
    private List<String> selectedList = new ArrayList<>();

    /**
     * Only grids created after this call see the new list, so the rows must be rebound for it to
     * take effect.
     */
    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
    }

    public CardMainListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_main, parent, false);
        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }


    public class ViewHolder extends BaseViewHolder<CardMainBean.CardBean> {
        private TextView tvTitle;
        private RecyclerView easyRecyclerView;


        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            easyRecyclerView = v.findViewById(R.id.recyclerView);


        }

        @Override
        public void setData(final CardMainBean.CardBean objInfo) {
            super.setData(objInfo);
            tvTitle.setText(objInfo.getName());
            // Each bind builds a fresh layout manager and child adapter; selection state survives
            // only because it lives in selectList and the beans' check flags.
            easyRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            CardMainItemListAdapter adapter = new CardMainItemListAdapter(context, CardMainListAdapter.this, selectedList);
            easyRecyclerView.setAdapter(adapter);
            adapter.addAll(objInfo.getLists());
            adapter.notifyDataSetChanged();
            // Taps are handled by the listener each grid cell sets on its own itemView, not by an
            // adapter-level item click handler.
            adapter.setOnItemClickListener(null);


        }
    }

}
