/*
 * Binds ReplyBean comments into item_news_comment rows: avatar, nickname, formatted time, text,
 * and a like count whose colour shows whether the user liked it. The like area and the delete view
 * share one listener. It passes the bean, the tapped view and the row's current adapter position
 * to the caller's OnPartClick, so the receiver uses the view to tell which one was tapped. strType
 * only decides whether the delete view is shown.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.OnPartClick;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ReplyBean;

/**
 * 留言列表。点赞(ll_zan)和删除(comment_item_delete)通过 OnPartClick 回调，pos 为该行的 ReplyBean。
 */
public class NewsComment_RVAdapter extends RecyclerArrayAdapter<ReplyBean> {
    private Context context;
    /**
     * Set it through setOnPartClick before any row can be tapped, because the click handler calls
     * it directly.
     */
    private OnPartClick onPartClick;
    /**
     * "1" 课程留言（不能删除），其它为我的动态（可删除）
     */
    private String strType = "0";

    public NewsComment_RVAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnPartClick(OnPartClick onPartClick) {
        this.onPartClick = onPartClick;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_comment, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends BaseViewHolder<ReplyBean> {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvZan;
        private View llZan;
        private View tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvZan = itemView.findViewById(R.id.tv_count);
            llZan = itemView.findViewById(R.id.ll_zan);
            tvDelete = itemView.findViewById(R.id.comment_item_delete);
        }

        @Override
        public void setData(final ReplyBean bean) {
            super.setData(bean);
            ((BaseActivity) context).showHeadPhoto(bean.getPic(), ivHead);
            tvName.setText(bean.getNick());
            tvTime.setText(GIDateUtils.timeStampToStr(bean.getCreate_time()));
            tvContent.setText(bean.getContent());
            // Appending "" turns the int into text; passing the int alone would make setText treat
            // it as a string resource id.
            tvZan.setText(bean.getLikes() + "");
            // Only "1" counts as liked and gives main_orange; any other value, null included,
            // gives font_source.
            tvZan.setTextColor(context.getResources().getColor("1".equals(bean.getIs_like()) ? R.color.main_orange : R.color.font_source));
            tvDelete.setVisibility("1".equals(strType) ? View.GONE : View.VISIBLE);
            // A new listener per bind captures this bind's bean, so a recycled row never reports
            // the item it showed before.
            View.OnClickListener partClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time, so it reflects
                    // later inserts and removals; it is -1 (NO_POSITION) while the row is being
                    // removed.
                    onPartClick.OnPartClick(bean, v, getAdapterPosition());
                }
            };
            llZan.setOnClickListener(partClick);
            tvDelete.setOnClickListener(partClick);
        }
    }
}
