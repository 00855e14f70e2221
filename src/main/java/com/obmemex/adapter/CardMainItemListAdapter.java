/*
 * Fills one category's grid of habit cells, each with a name, a count, an image loaded from a
 * formatted file URL with a default placeholder, and a check mark. Selection is shared with the
 * parent CardMainListAdapter: tapping a cell toggles the bean's check flag and adds it to or
 * removes it from the parent's selectList, then refreshes the parent, which rebuilds every grid.
 * Ids in selectedList are habits already chosen; they show a different checked icon and ignore
 * taps.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.giframe.utils.GIImageUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CardMainBean;
import com.obmemex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CardMainItemListAdapter extends RecyclerArrayAdapter<CardMainBean.CardBean> {
    private Context context;
    /**
     * Parent adapter whose selectList holds every selected habit across all category grids.
     */
    private CardMainListAdapter adapter;
    private String type = "0";
    /**
     * Ids of habits that are already chosen; replaced by the constructor argument, which the
     * parent passes in unchanged.
     */
    private List<String> selectedList = new ArrayList<>();

    public CardMainItemListAdapter(Context context, CardMainListAdapter adapter, List<String> selectList) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.selectedList = selectList;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_habit, parent, false);
        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ViewHolder extends BaseViewHolder<CardMainBean.CardBean> {
        private TextView tvTitle;
        private TextView tvCount;
        private TextView tv_check;
        private ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_name);
            tvCount = v.findViewById(R.id.tv_count);
            imageView = v.findViewById(R.id.iv_img);
            tv_check = v.findViewById(R.id.tv_check);

        }

        @Override
        public void setData(final CardMainBean.CardBean objInfo) {
            super.setData(objInfo);
            tvTitle.setText(objInfo.getName());
            tvCount.setText(objInfo.getNum());
            GIImageUtil.loadImg(context, imageView, Utils.formatFileUrl(context, objInfo.getPic()), context.getResources().getDrawable(R.mipmap.icon_clockin_habit_default));
            // Already-chosen ids take priority: they always show the added icon and skip the
            // tap-selection checks below.
            if (selectedList != null && selectedList.contains(objInfo.getId())) {
                tv_check.setVisibility(View.VISIBLE);
                tv_check.setBackground(context.getResources().getDrawable(R.mipmap.icon_clockin_addclockin_checked));
            } else {
                // Visible when the bean is flagged or when the parent's selectList holds a habit
                // with the same id; comparing ids rather than objects keeps the mark on a cell
                // even if another bean instance for that habit was the one selected.
                tv_check.setBackground(context.getResources().getDrawable(R.mipmap.icon_clockin_checked));
                if (objInfo.isCheck()) {
                    tv_check.setVisibility(View.VISIBLE);
                } else {
                    tv_check.setVisibility(View.GONE);
                }
                for (CardMainBean.CardBean cardBean : adapter.getSelectList()) {
                    if (cardBean.getId().equals(objInfo.getId())) {
                        tv_check.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedList.contains(objInfo.getId())) {
                        return;
                    }
                    if (objInfo.isCheck()) {
                        tv_check.setVisibility(View.GONE);
                        objInfo.setCheck(false);
                        adapter.getSelectList().remove(objInfo);
                    } else {
                        tv_check.setVisibility(View.VISIBLE);
                        objInfo.setCheck(true);
                        adapter.getSelectList().add(objInfo);
                    }
                    // Refreshing the parent rebinds its rows, which recreates each grid, so a
                    // habit appearing in several categories picks up the new state everywhere.
                    adapter.notifyDataSetChanged();

                }
            });
        }

    }

}
