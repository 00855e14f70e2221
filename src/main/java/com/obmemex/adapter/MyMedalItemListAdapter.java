/*
 * Binds medal cells with a name and a picture. Each cell first loads the medal's default picture.
 * If the medal's id is among the owned medals supplied by the hosting MyMedalActivity, the picture
 * is replaced by that of the sub-entry whose level equals the owned level. The adapter must
 * therefore be created with a MyMedalActivity as its context.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.utils.GIImageUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CardMainBean;
import com.obmemex.my.MyMedalActivity;
import com.obmemex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyMedalItemListAdapter extends RecyclerArrayAdapter<CardMainBean.CardBean> {
    private Context context;
    private String type = "0";
    private ArrayList<CardMainBean.CardBean> list;


    public MyMedalItemListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal, parent, false);

        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ViewHolder extends BaseViewHolder<CardMainBean.CardBean> {
        private TextView tvTitle;
        private ImageView imageView;
        private LinearLayout ll_main;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_img);
            ll_main = itemView.findViewById(R.id.ll_main);
        }

        @Override
        public void setData(CardMainBean.CardBean bean) {
            super.setData(bean);
            tvTitle.setText(bean.getName());
            // The default picture is loaded first, so an unowned medal, or an owned one with no
            // matching level, keeps it.
            GIImageUtil.loadImg(context, imageView, Utils.formatFileUrl(context, bean.getPic()), 0);
            // An owned medal shows the picture of the level the user has reached
            List<CardMainBean.CardBean> ownerList = ((MyMedalActivity) context).getOwnerList();
            // The outer loop stops at the first owned entry with the same id. Inside it, the first
            // sub-entry whose level equals the owned lv wins: for an owned lv of 2 and sub-entries
            // at levels 1, 2 and 3, the level-2 picture is loaded.
            for (CardMainBean.CardBean cardBean : ownerList)
                if (bean.getId().equals(cardBean.getId())) {
                    for (CardMainBean.CardBean cardBean1 : bean.getList()) {
                        if (cardBean.getLv() == cardBean1.getLevel()) {
                            GIImageUtil.loadImg(context, imageView, Utils.formatFileUrl(context, cardBean1.getPic()), 0);
                            break;
                        }
                    }
                    // Ends the search once the owned entry is found, even when no level matched.
                    break;
                }
        }
    }

}
