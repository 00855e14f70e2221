/*
 * Binds each chapter of a course into a row with its name, formatted length, a name colour and a
 * play or lock icon. The caller sets the highlighted chapter with setPosition and the course-wide
 * paid flag with setPay, and ViewHolder.setData reads both each time a row is bound, so a change
 * only shows in rows bound after it. setData chooses the name colour from the row's index in
 * getAllData and the chapter's played flag, and chooses the icon from the paid flag and the
 * chapter's is_free value.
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
import com.obmemex.bean.CoureDetailBean;

public class CourseDeatailListAdapter extends RecyclerArrayAdapter<CoureDetailBean.Course> {
    private Context context;
    private String type = "0";
    /**
     * Holds an index into getAllData; the default of -1 matches no row, so no chapter is
     * highlighted until setPosition is called.
     */
    private int position = -1;//当前播放
    private boolean isPay = false;

    public CourseDeatailListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Takes the index of the chapter to highlight; only rows bound after this call pick up the new
     * colour.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);

        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }

    public class ViewHolder extends BaseViewHolder<CoureDetailBean.Course> {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvIcon;
        private TextView tvTest;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvIcon = itemView.findViewById(R.id.tv_icon);
            tvTest = itemView.findViewById(R.id.tv_test);
        }

        @Override
        public void setData(CoureDetailBean.Course bean) {
            super.setData(bean);
            tvName.setText(bean.getName());
            tvTime.setText(GIDateUtils.timeLengthTrans(bean.getLength()));
            // The current-chapter check comes first, so the playing chapter shows orange even if
            // it is also marked played. indexOf returns the first equal element, so if an equal
            // chapter appears earlier in the list, the later one is never highlighted.
            if (getAllData().indexOf(bean) == position) {
                tvName.setTextColor(context.getResources().getColor(R.color.main_orange));
            } else if ("1".equals(bean.getPlayed())) {
                tvName.setTextColor(context.getResources().getColor(R.color.font_source));
            } else {
                tvName.setTextColor(context.getResources().getColor(R.color.font_list_main));
            }
            // When the course is paid, every chapter gets the play icon and an empty label,
            // whatever its is_free value.
            if (isPay) {
                tvIcon.setBackground(context.getResources().getDrawable(R.mipmap.icon_coursecatalog_play));
                tvTest.setText("");
            } else {
                tvIcon.setVisibility(View.VISIBLE);
                // For an unpaid course, is_free of 1 marks a trial chapter that gets the play icon
                // and the 试听 label; any other value shows the lock icon.
                if (bean.getIs_free() == 1) {
                    tvIcon.setBackground(context.getResources().getDrawable(R.mipmap.icon_coursecatalog_play));
                    tvTest.setText("试听");
                } else {
                    tvIcon.setBackground(context.getResources().getDrawable(R.mipmap.icon_coursecatalog_lock));
                    tvTest.setText("");
                }
            }
        }
    }

}
