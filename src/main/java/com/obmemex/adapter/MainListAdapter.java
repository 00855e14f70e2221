/*
 * Builds the outer list of subjects. Each row has a title, a nested ListView backed by a new
 * MainClassListAdapter over that subject's courses, and a link that opens the full course list.
 * The shared payList goes to every nested adapter, and that adapter marks each course bean paid or
 * unpaid when it binds the row. A course click then routes on that flag. A paid course, or an
 * unpaid course with a member price of 0 when the stored is_vip value is "1", opens a play screen
 * chosen by resource_type. Any other course opens the detail screen.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.giframe.utils.GISharedPreUtil;
import com.obmemex.R;
import com.obmemex.bean.BaseInfoBean;
import com.obmemex.bean.ClassListBean;
import com.obmemex.course.CourseDetailActivity;
import com.obmemex.course.CourseDetailAudioPlay;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.course.CourseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseAdapter {
    /**
     * Each nested adapter receives this same list object. setPayList swaps the reference for
     * adapters built afterwards, and getPayList returns the live list, so a caller can change it
     * in place.
     */
    private List<String> payList = new ArrayList<>();
    private ArrayList<BaseInfoBean.subjectBean> list;
    private Context mContext;

    public MainListAdapter(Context context) {
        this.mContext = context;
    }

    public void setPayList(List<String> list) {
        this.payList = list;
    }

    public List<String> getPayList() {
        return payList;
    }

    public void setList(ArrayList<BaseInfoBean.subjectBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_list, null);
        ListView listview = view.findViewById(R.id.listview);
        TextView tv_title = view.findViewById(R.id.tv_title);
        LinearLayout ll_all = view.findViewById(R.id.ll_all);
        BaseInfoBean.subjectBean subjectBean = list.get(position);
        tv_title.setText(subjectBean.getName());

        // A new nested adapter is built on every getView call, so the nested list always reflects
        // the current payList and the subject's current courses.
        MainClassListAdapter adapter = new MainClassListAdapter(mContext, payList);
        adapter.setList(subjectBean.getList());
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("subject_id", subjectBean.getList().get(position).getId());
                // isPay was set by MainClassListAdapter.getView when the row was bound, so routing
                // follows the paid list as it was at bind time.
                if (subjectBean.getList().get(position).isPay()) {
                    intent.putExtra("isPay", true);
                    // A resource_type of "0" opens CourseDetailplayActivity, and any other value
                    // opens CourseDetailAudioPlay. getResource_type must not be null, because
                    // equals is called on it.
                    if (subjectBean.getList().get(position).getResource_type().equals("0")) {
                        intent.setClass(mContext, CourseDetailplayActivity.class);
                    } else {
                        intent.setClass(mContext, CourseDetailAudioPlay.class);
                    }


                } else {
                    // A member with is_vip "1" is treated as having bought any course whose member
                    // price is 0, and goes to the same play screens with isPay true.
                    if (subjectBean.getList().get(position).getVip_price() == 0 && GISharedPreUtil.getString(mContext, "is_vip").equals("1")) {
                        intent.putExtra("isPay", true);
                        if (subjectBean.getList().get(position).getResource_type().equals("0")) {
                            intent.setClass(mContext, CourseDetailplayActivity.class);
                        } else {
                            intent.setClass(mContext, CourseDetailAudioPlay.class);
                        }
                    } else {
                        // This intent carries no isPay extra, only subject_id.
                        intent.setClass(mContext, CourseDetailActivity.class);
                    }

                }
                mContext.startActivity(intent);
            }
        });
        // The 'all' link passes the subject's id as category_id and its name as the screen title.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CourseListActivity.class);
                intent.putExtra("category_id", subjectBean.getId());
                intent.putExtra("strTitle", subjectBean.getName());
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
