/*
 * Builds the profile tab: avatar, nickname, VIP label, course, check-in, point and medal counts,
 * plus entries that open account screens. Login state is read as DefineUtil.Login_session being
 * blank or not, and it decides both what is visible and where each tap goes. When logged in,
 * initData requests the profile with tag 3, and the callback caches every field in shared
 * preferences before filling the views. When logged out, the views are filled from those cached
 * values instead. onResume repaints only the VIP label, avatar, name and login-dependent
 * visibility from the cache.
 */
package com.obmemex.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.widget.RoundImageView;
import com.obmemex.R;
import com.obmemex.base.BaseFragment;
import com.obmemex.bean.LoginBean;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

import java.net.URLDecoder;

public class MyFragment extends BaseFragment {

    /**
     * Every id that onClick dispatches on is bound with click = true; views without it are only
     * written to.
     */
    @BindView(click = true, id = R.id.ll_vip)
    private LinearLayout llVip;
    @BindView(click = true, id = R.id.tv_edit)
    private ImageView tvEdit;
    @BindView(click = true, id = R.id.tv_login_btn)
    private TextView tv_login_btn;

    @BindView(click = true, id = R.id.ll_car_recore)
    private LinearLayout llCarRecord;
    @BindView(click = true, id = R.id.ll_study_record)//学习记录
    private LinearLayout llStudyRecord;
    @BindView(click = true, id = R.id.ll_buy_course)//我的购买
    private LinearLayout llBuyCourse;
    @BindView(click = true, id = R.id.ll_dymic)
    private LinearLayout llDymic;
    @BindView(click = true, id = R.id.ll_collect)
    private LinearLayout llCollect;
    @BindView(click = true, id = R.id.ll_point)
    private LinearLayout llPoint;

    @BindView(click = true, id = R.id.tv_setting)
    private TextView tvSetting;

    @BindView(click = true, id = R.id.ll_medal)
    private LinearLayout llMedal;

    /**
     * The count labels are filled only in initData, from the response or from the cache; onResume
     * leaves them as they were.
     */
    @BindView(id = R.id.tv_course_count)
    private TextView tvCourseCount;
    @BindView(id = R.id.tv_interg_count)
    private TextView tvIntergCount;
    @BindView(id = R.id.tv_car_count)
    private TextView tvCarCount;
    @BindView(click = true, id = R.id.tv_medal_count)
    private TextView tvMedalCount;
    @BindView(id = R.id.iv_head_img)
    private RoundImageView imageView;
    @BindView(click = true, id = R.id.tv_name)
    private TextView tvName;
    @BindView(id = R.id.tv_vip_btn)
    private TextView tvVipBtn;
    @BindView(click = true, id = R.id.ll_redeencode)
    private LinearLayout llRedeenCode;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Inflating with a null parent means the root's layout_* attributes in the XML are not
        // applied against a container.
        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An is_vip of "1" shows the opened label; any other value offers to open VIP.
        if (GISharedPreUtil.getString(activity, "is_vip").equals("1")) {
            tvVipBtn.setText("已开通");
        } else {
            tvVipBtn.setText("立即开通");
        }
        GIImageUtil.loadImg(activity, imageView,
                URLDecoder.decode(GISharedPreUtil.getString(activity, "strPic")), 1);
        tvName.setText(GISharedPreUtil.getString(activity, "strNick"));
        // A blank session hides the edit area, the counters and the name and shows the login
        // button; a present session does the reverse. The callback and initData repeat this block
        // so that the layout matches whichever path filled the views.
        if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
            activity.findViewById(R.id.ll_edit).setVisibility(View.GONE);
            activity.findViewById(R.id.ll_count).setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_login_btn).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_login_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // getMyInfo (tag 3) is the only request this fragment sends, so the callback casts every
        // result to LoginBean without checking the tag.
        requestCallBack = new requestCallBack() {

            @Override
            public void onSuccess(Object result, int tag) {

                LoginBean bean = (LoginBean) result;

                // Caching each field lets the logged-out path and onResume repaint without a
                // request. MyMedalActivity reads strmMedals from here for its count.
                GISharedPreUtil.setValue(activity, "current_clockins", bean.getCurrent_clockins());
                GISharedPreUtil.setValue(activity, "strNick", bean.getNick());
                // The picture URL is stored as sent; every reader URL-decodes it.
                GISharedPreUtil.setValue(activity, "strPic", bean.getPic());
                GISharedPreUtil.setValue(activity, "is_vip", bean.getIs_vip());
                GISharedPreUtil.setValue(activity, "strmMedals", bean.getMedals());
                GISharedPreUtil.setValue(activity, "coursesCount", bean.getCourses());
                GISharedPreUtil.setValue(activity, "clockinsCount", bean.getClockin_day());
                GISharedPreUtil.setValue(activity, "pointsCount", bean.getPoints());
                // None of the location or address keys are read in this fragment. They are only
                // written, and the key names are what anything reading them depends on.
                GISharedPreUtil.setValue(activity, "province", bean.getProvince());
                GISharedPreUtil.setValue(activity, "city", bean.getCity());
                GISharedPreUtil.setValue(activity, "district", bean.getDistrict());
                GISharedPreUtil.setValue(activity, "Aprovince", bean.getAddr_prov());
                GISharedPreUtil.setValue(activity, "Acity", bean.getAddr_city());
                GISharedPreUtil.setValue(activity, "Adistrict", bean.getAddr_dist());
                GISharedPreUtil.setValue(activity, "Adress", bean.getAddr_addr());

                GIImageUtil.loadImg(activity, imageView,
                        URLDecoder.decode(bean.getPic()), 1);
                tvName.setText(bean.getNick());
                tvCourseCount.setText(bean.getCourses());
                tvCarCount.setText(bean.getClockin_day());
                tvIntergCount.setText(bean.getPoints());
                // The medal count is shown with the 勋章 suffix appended to the raw value.
                tvMedalCount.setText(bean.getMedals() + "勋章");
                if (bean.getIs_vip().equals("1")) {
                    tvVipBtn.setText("已开通");
                } else {
                    tvVipBtn.setText("立即开通");
                }
                // The session is checked again when the response arrives, not when the request was
                // sent.
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    activity.findViewById(R.id.ll_edit).setVisibility(View.GONE);
                    activity.findViewById(R.id.ll_count).setVisibility(View.GONE);
                    tvName.setVisibility(View.GONE);
                    activity.findViewById(R.id.tv_login_btn).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.tv_login_btn).setVisibility(View.GONE);
                }
            }
        };
        // Loading the profile needs a session. Without one, the views show whatever the last
        // successful load cached.
        if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            getMyInfo();
        } else {
            GIImageUtil.loadImg(activity, imageView,
                    URLDecoder.decode(GISharedPreUtil.getString(activity, "strPic")), 1);
            tvName.setText(GISharedPreUtil.getString(activity, "strNick"));
            tvCourseCount.setText(GISharedPreUtil.getString(activity, "coursesCount"));
            tvCarCount.setText(GISharedPreUtil.getString(activity, "clockinsCount"));
            tvIntergCount.setText(GISharedPreUtil.getString(activity, "pointsCount"));
            tvMedalCount.setText(GISharedPreUtil.getString(activity, "strmMedals") + "勋章");
            if (GISharedPreUtil.getString(activity, "is_vip").equals("1")) {
                tvVipBtn.setText("已开通");
            } else {
                tvVipBtn.setText("立即开通");
            }
            if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                activity.findViewById(R.id.ll_edit).setVisibility(View.GONE);
                activity.findViewById(R.id.ll_count).setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                activity.findViewById(R.id.tv_login_btn).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tv_login_btn).setVisibility(View.GONE);
            }
        }
    }

    private void getMyInfo() {
        // Tag 3 is ignored by the callback but must still be passed to doRequestNormal.
        doRequestNormal(
                ApiManager.getInstance().getMyInfo(DefineUtil.Login_session), 3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh bundle is made on every tap; only some branches put anything in it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Every entry except settings and the login button sends a logged-out user to
            // LoginActivity instead of its own screen.
            case R.id.ll_vip:// vip中心
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    showActivity(fragment, VipCenterActivity.class);
                }
                break;

            case R.id.tv_login_btn:
                showActivity(fragment, LoginActivity.class);
                break;
            case R.id.ll_medal:
            // The medal row and the medal count label lead to the same screen.
            case R.id.tv_medal_count:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    showActivity(fragment, MyMedalActivity.class);
                }
                break;

            case R.id.tv_setting:
                // Settings opens with strType "0" and needs no session.
                bundle.putString("strType", "0");
                showActivity(fragment, SettingActivity.class, bundle);
                break;
            case R.id.ll_point:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    // Passes the points exactly as currently displayed, so the next screen gets
                    // whatever initData last wrote, whether fresh from the server or from the
                    // cache.
                    bundle.putString("tvCount", tvIntergCount.getText().toString());
                    showActivity(fragment, IntergelActivity.class, bundle);
                }
                break;
            case R.id.ll_collect:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    // MyStudyRecordActivity serves three entries that differ only in strType: "2"
                    // here, "1" for ll_buy_course and "0" for ll_study_record.
                    bundle.putString("strType", "2");
                    showActivity(fragment, MyStudyRecordActivity.class, bundle);
                }
                break;
            case R.id.ll_dymic:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    showActivity(fragment, MydynamicListActivity.class);
                }
                break;
            case R.id.ll_buy_course:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    bundle.putString("strType", "1");
                    showActivity(fragment, MyStudyRecordActivity.class, bundle);
                }
                break;
            case R.id.ll_study_record:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    bundle.putString("strType", "0");
                    showActivity(fragment, MyStudyRecordActivity.class, bundle);
                }
                break;
            case R.id.ll_car_recore:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    showActivity(fragment, MyCardRecordActivity.class);
                }
                break;
            case R.id.tv_edit:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    showActivity(fragment, UserInfoActivity.class);
                }
                break;
            case R.id.ll_redeencode:
                if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                    showActivity(fragment, LoginActivity.class);
                } else {
                    showActivity(fragment, ExchangeCodeActivity.class);
                }
                break;
        }
    }


}
