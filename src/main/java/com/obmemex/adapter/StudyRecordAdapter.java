/*
 * Binds course entries to item_study_record rows in one of several list kinds chosen by strType.
 * "0" shows progress and the last section, and any other value shows the teacher. In edit mode
 * each row shows a check icon; a tap flips the bean's check flag, redraws the list and calls back
 * into the hosting MyStudyRecordActivity. setEdit does not refresh the list, so callers must
 * trigger a redraw for the icons to appear or hide.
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
import com.obmemex.bean.ClassListBean;
import com.obmemex.my.MyStudyRecordActivity;
import com.obmemex.utils.Utils;

/**
 * 学习记录、已购课程、我的收藏。编辑模式下每行显示勾选框，勾选后通知 MyStudyRecordActivity 更新删除按钮颜色。
 */
public class StudyRecordAdapter extends RecyclerArrayAdapter<ClassListBean.classBean> {
    private Context context;
    /**
     * Compared with "0" on every bind, so it must not be null.
     */
    private String strType;
    private boolean isEdit;
    private boolean isSelectAll;

    public StudyRecordAdapter(Context context, String strType) {
        super(context);
        this.context = context;
        this.strType = strType;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_record, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends BaseViewHolder<ClassListBean.classBean> {
        private ImageView ivCheck;
        private ImageView ivImg;
        private TextView tvName;
        private TextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setData(final ClassListBean.classBean bean) {
            super.setData(bean);
            GIImageUtil.loadImg(context, ivImg, Utils.formatFileUrl(context, bean.getPic()), 0);
            tvName.setText(bean.getName());
            // 学习记录显示进度和学到哪一节，其它显示讲师
            tvDesc.setText(strType.equals("0") ? "已学 " + bean.getProgress() + "  " + bean.getLast_course_name() : bean.getTeacher());
            ivCheck.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // The checked state is kept on the bean, not the holder, so it survives scrolling and
            // row recycling.
            ivCheck.setImageResource(bean.isCheck() ? R.mipmap.icon_mypage_studyrecord_delete_checked : R.mipmap.icon_mypage_studyrecord_delete_unchecked);
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.setCheck(!bean.isCheck());
                    // The whole list is redrawn rather than one row, so every visible row reads
                    // its bean's check state again.
                    notifyDataSetChanged();
                    // The context must be a MyStudyRecordActivity; any other host fails this cast.
                    MyStudyRecordActivity activity = (MyStudyRecordActivity) context;
                    // The delete label is reset to font_source first, then the activity's
                    // setTextColor runs and may change it again.
                    activity.getTv_delect().setTextColor(context.getResources().getColor(R.color.font_source));
                    activity.setTextColor();
                }
            });
        }
    }
}
