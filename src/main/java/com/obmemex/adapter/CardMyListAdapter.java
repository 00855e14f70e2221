/*
 * Lists the user's habit plans in two sections, with a header over the first row and over the row
 * at parentPosion, and drives each row from its state code: "0" and "1" are display-only, "2" rows
 * can be ticked for check-in and may offer a study button, "3" and "4" rows can be deleted, and
 * "4" may link to a medal. Ticked rows collect in selectList and binding a "2" row sets isCanCard,
 * both read through getters. The host CardMainMyFragment supplies the action button this adapter
 * relabels and performs plan deletion.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CardMainBean;
import com.obmemex.card.CardMainMyFragment;
import com.obmemex.course.CourseDetailActivity;
import com.obmemex.course.CourseDetailAudioPlay;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.my.MyMedalDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CardMyListAdapter extends RecyclerArrayAdapter<CardMainBean.CardBean> {
    private Context context;
    /**
     * Host screen; its button is relabeled while binding and its delectPlan is called when a row
     * is deleted.
     */
    private CardMainMyFragment fragment;
    private String type = "0";
    /**
     * Becomes true once any state "2" row is bound; nothing in this class sets it back to false.
     */
    private boolean isCanCard = false;
    /**
     * Subject ids whose study button opens the player screens directly, without the price and
     * membership check.
     */
    private List<String> payList = new ArrayList<>();
    /**
     * Beans ticked for check-in; it keeps tick icons correct when rows are rebound and is handed
     * out by getSelectList.
     */
    private ArrayList<CardMainBean.CardBean> selectList = new ArrayList<>();

    public CardMyListAdapter(Context context, CardMainMyFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    public boolean isCanCard() {
        return isCanCard;
    }


    public void setPayList(List<String> payList) {
        this.payList = payList;
    }

    /**
     * Index of the first row under the second header; set it before binding. Deleting a row above
     * it lowers it by one, e.g. 4 becomes 3 after deleting row 1.
     */
    private int parentPosion;

    public void setParentPosion(int parentPosion) {
        this.parentPosion = parentPosion;
    }

    public ArrayList<CardMainBean.CardBean> getSelectList() {
        return selectList;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_my, parent, false);
        return new ViewHolder(v);
    }

    public void setType(String type) {
        this.type = type;
    }


    public class ViewHolder extends BaseViewHolder<CardMainBean.CardBean> {
        private ImageView tvCheck;
        private TextView tvName;
        private TextView tv_title;
        private TextView tvBtn;
        private TextView tvDays;

        public ViewHolder(View v) {
            super(v);
            tvCheck = v.findViewById(R.id.tv_check);
            tvName = v.findViewById(R.id.tv_name);
            tvDays = v.findViewById(R.id.tv_days);
            tvBtn = v.findViewById(R.id.tv_btn);
            tv_title = v.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(final CardMainBean.CardBean objInfo) {
            super.setData(objInfo);

            // Headers come from the row's list index, e.g. with six rows and parentPosion 3, row 0
            // shows the children's-habits header, row 3 the parents' header and the rest none; if
            // parentPosion is 0 the first header wins.
            if (getAllData().indexOf(objInfo) == 0) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("孩子习惯");
            } else if (getAllData().indexOf(objInfo) == parentPosion) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("家长习惯");
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // Holders are reused, so the button starts hidden on every bind and only the branches
            // that need it show it again; each branch likewise sets or clears the check icon's
            // listener.
            tvBtn.setVisibility(View.GONE);
            // State "0" and "1" rows differ only by icon and accept no taps.
            if ("0".equals(objInfo.getState())) {
                tvCheck.setOnClickListener(null);
                tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_daily_invalid));
                tvDays.setText("已坚持" + objInfo.getDay() + "天");
            } else if ("1".equals(objInfo.getState())) {
                tvCheck.setOnClickListener(null);
                tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_ckecked));
                tvDays.setText("已坚持" + objInfo.getDay() + "天");
            } else if ("2".equals(objInfo.getState())) {
                //未打卡
                isCanCard = true;
                tvDays.setText("已坚持" + objInfo.getDay() + "天");
                // While any row can still be checked in, the host's button changes from its share
                // label to its check-in label.
                if (fragment.getTvBtn().getText().toString().equals("分享")) {
                    fragment.getTvBtn().setText("打卡");
                }
                // The icon follows selectList, so a tick survives scrolling and rebinding.
                if (selectList.contains(objInfo)) {
                    tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_ckeck));
                } else {
                    tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_daily_default));
                }
                // Toggles the tick in place without notifying the adapter, so other rows are not
                // rebound.
                tvCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectList.contains(objInfo)) {
                            selectList.remove(objInfo);
                            tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_daily_default));
                        } else {
                            selectList.add(objInfo);
                            tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_ckeck));
                        }

                    }
                });
                // The study button appears only for a non-blank subject id other than "0".
                if (GIStringUtil.isNotBlank(objInfo.getSubject_id()) && !"0".equals(objInfo.getSubject_id())) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("去学习");
                    tvBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("subject_id", objInfo.getSubject_id());
                            intent.putExtra("isPay", true);
                            // Subjects in payList open a player screen straight away, chosen by
                            // resource type: "0" goes to CourseDetailplayActivity, anything else
                            // to CourseDetailAudioPlay.
                            if (payList.contains(objInfo.getSubject_id())) {
                                if (objInfo.getSubj_res_type().equals("0")) {
                                    intent.setClass(context, CourseDetailplayActivity.class);
                                } else {
                                    intent.setClass(context, CourseDetailAudioPlay.class);
                                }
                                context.startActivity(intent);
                            } else {
                                // Other subjects reach a player only when the VIP price is exactly
                                // 0 and the stored is_vip flag is "1"; otherwise the course detail
                                // screen opens.
                                if (objInfo.getVip_price() == 0.00f && GISharedPreUtil.getString(context, "is_vip").equals("1")) {
                                    intent.putExtra("isPay", true);
                                    if (objInfo.getSubj_res_type().equals("0")) {
                                        intent.setClass(context, CourseDetailplayActivity.class);
                                    } else {
                                        intent.setClass(context, CourseDetailAudioPlay.class);
                                    }
                                } else {
                                    intent.setClass(context, CourseDetailActivity.class);
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    tvDays.setText("已坚持" + objInfo.getDay() + "天");
                    tvBtn.setVisibility(View.GONE);
                }
            } else if ("3".equals(objInfo.getState())) {

                // State "3" rows show the delete icon and a not-completed message, and tapping the
                // icon deletes the plan.
                tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clokin_daily_delect));
                tvCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host deletes the plan by id; the row is then removed from this
                        // adapter's list as well.
                        fragment.delectPlan(objInfo.getId());
                        // The second section starts one row earlier once a row above it goes.
                        if (getAllData().indexOf(objInfo) < parentPosion) parentPosion--;
                        remove(objInfo);
                        // A full refresh is needed because removing a row moves every later row
                        // up, which changes which rows carry headers.
                        notifyDataSetChanged();
                    }
                });
                tvDays.setText("很遗憾，未完成");
            } else if ("4".equals(objInfo.getState())) {
                // State "4" rows delete the same way as state "3".
                tvCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.delectPlan(objInfo.getId());
                        // The second section starts one row earlier once a row above it goes.
                        if (getAllData().indexOf(objInfo) < parentPosion) parentPosion--;
                        remove(objInfo);
                        notifyDataSetChanged();
                    }
                });
                tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clokin_daily_delect));
                // A non-blank medal id other than "0" replaces the day count with the medal and
                // level names and shows a button opening MyMedalDetailActivity for that medal.
                if (GIStringUtil.isNotBlank(objInfo.getMedal_id()) && !"0".equals(objInfo.getMedal_id())) {
                    tvDays.setText("获得" + objInfo.getMetal_name() + "「" + objInfo.getLevel_name() + "」勋章");
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setText("去查看");
                    tvBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, MyMedalDetailActivity.class);
                            intent.putExtra("medalId", objInfo.getMedal_id());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    tvDays.setText("已坚持" + objInfo.getDay() + "天");
                    tvBtn.setVisibility(View.GONE);
                }

            } else {
                // Any other state shows the default icon with no tap action.
                tvCheck.setOnClickListener(null);
                tvDays.setText("已坚持" + objInfo.getDay() + "天");
                tvCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_clockin_daily_default));
            }
            tvName.setText(objInfo.getName());


        }
    }

}
