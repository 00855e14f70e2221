/*
 * Builds the app's home screen: a banner carousel, a row of category buttons, one live-broadcast
 * card and a list of subject categories, all filled from a single home-data request. Requests go
 * out through doRequestNormal with codes 0 (home data), 1 (address save) and 2 (paid course ids).
 * The requestCallBack set in initData hands each result to doLogic, which switches on that code.
 * Paid ids are kept in both DefineUtil.payList and the adapter, and banner clicks consult the
 * adapter's copy to decide between opening a player directly or checking the course first. A
 * missing saved province for a logged-in user triggers an address dialog whose save reply
 * refreshes the stored login fields.
 */
package com.obmemex.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.gavin.giframe.http.BaseResponse;
import com.gavin.giframe.http.ExceptionHandle;
import com.gavin.giframe.http.ResponseThrowable;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GIPhoneUtils;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.H5WebViewActivity;
import com.obmemex.OverSearchListActivity;
import com.obmemex.R;
import com.obmemex.adapter.MainListAdapter;
import com.obmemex.base.BaseFragment;
import com.obmemex.bean.BaseInfoBean;
import com.obmemex.bean.ClassListBean;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.LoginBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.dialog.ChooseAdreesDialog;
import com.obmemex.dialog.UpdateVersionDialog;
import com.obmemex.live.LiveDetailActivity;
import com.obmemex.live.LiveListActivity;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;
import com.obmemex.view.NetworkImageHolderView;
import com.obmemex.view.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends BaseFragment {

    @BindView(id = R.id.tv_title)
    private TextView tvTitle;

    @BindView(id = R.id.tv_time)
    private TextView tvTime;

    @BindView(id = R.id.tv_state)
    private TextView tvState;

    @BindView(id = R.id.tv_icon)
    private ImageView ivIcon;

    @BindView(id = R.id.tv_dec)
    private TextView tvDec;

    @BindView(id = R.id.listview)
    private ListView listView;

    @BindView(id = R.id.iv_live_bg)
    private RoundImageView ivLiveBg;

    @BindView(id = R.id.ll_btn)
    private LinearLayout llBtn;

    @BindView(id = R.id.convenientBanner)
    private ConvenientBanner convenientBanner;

    @BindView(click = true, id = R.id.ll_top_search)
    private LinearLayout llTopSearch;

    @BindView(click = true, id = R.id.rl_live)
    private RelativeLayout rlLive;

    @BindView(id = R.id.refresh)
    private SmartRefreshLayout refreshLayout;

    //网络图片----附件视图
    private ArrayList<String> objPicPathList;

    /**
     * Holds the subject categories from the home data and the paid ids from code 2, so both
     * responses must reach it before the list shows purchase state.
     */
    private MainListAdapter adapter;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void initData() {
        // The status bar is set before super.initData, so the base setup runs after it.
        setStatusBar(true);

        super.initData();

        // Assigned before any request below, so every result reaches doLogic. The codes it
        // receives match the ones passed to doRequestNormal in this class.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                doLogic(requestCode, result);
            }
        };

        // The picture list and adapter are created before getBaseInfo, because doLogic case 0
        // writes into both.
        objPicPathList = new ArrayList<String>();

        adapter = new MainListAdapter(activity);
        listView.setAdapter(adapter);

        //所有付费课程id
        if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            getPayCourseId();
        }

        // The address dialog appears only for a logged-in user with no saved province. Once case 1
        // stores a non-blank province, later launches skip it.
        if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            //更新地址
            if (GIStringUtil.isBlank(GISharedPreUtil.getString(activity, "province"))) {
                initDialog();
            }
        }

        //首页基础数据
        getBaseInfo(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh passes false because the refresh header already shows progress.
                // doLogic ends the refresh for every code.
                getBaseInfo(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // DefineUtil.isPay works as a one-shot flag. Resetting it after the fetch means a
        // returning screen reloads paid ids once per flag set, not on every resume.
        if (DefineUtil.isPay) {
            getPayCourseId();
            DefineUtil.isPay = false;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_top_search:
                showActivity(fragment, OverSearchListActivity.class);
                break;
        }
    }

    private void doLogic(int code, Object result) {
        // Runs before the switch for every code, including -100 from the banner failure path,
        // which matches no case and only closes the dialog and ends the refresh.
        prgDialog.closePrgDialog();
        refreshLayout.finishRefresh();

        switch (code) {
            case 0:
                BaseInfoBean baseInfoBean = (BaseInfoBean) result;
                setBanner(baseInfoBean.getAds());
                setBtn(baseInfoBean.getButtons());
                setLiveData(baseInfoBean.getWebcasts());
                //app版本检测
                if (baseInfoBean.getApp_ver() != null && !GIPhoneUtils.getAppVersionName(activity).equals(baseInfoBean.getApp_ver().getVer_no())) {
                    //提示更新
                    initUpdaDialog(baseInfoBean.getApp_ver().getVer_desc());
                }

                // These document links, the VIP card and the medal categories are kept in static
                // DefineUtil fields so other screens can read them after this response.
                DefineUtil.eula = baseInfoBean.getOnline_doc().getEula();
                DefineUtil.pp = baseInfoBean.getOnline_doc().getPp();
                DefineUtil.ua = baseInfoBean.getOnline_doc().getUa();
                DefineUtil.npa = baseInfoBean.getOnline_doc().getNpa();
                DefineUtil.vipBean = baseInfoBean.getVip_card();
                DefineUtil.medalList = baseInfoBean.getMedal_categories();

                adapter.setList(baseInfoBean.getSubject_categories());
                adapter.notifyDataSetChanged();

                break;
            case 1:
                //更新登录信息
                LoginBean loginBean = (LoginBean) result;
                GISharedPreUtil.setValue(activity, "sessionId", loginBean.getSess_id());
                GISharedPreUtil.setValue(activity, "current_clockins", loginBean.getCurrent_clockins());
                GISharedPreUtil.setValue(activity, "strNick", loginBean.getNick());
                GISharedPreUtil.setValue(activity, "strPic", loginBean.getPic());
                GISharedPreUtil.setValue(activity, "is_vip", loginBean.getIs_vip());
                GISharedPreUtil.setValue(activity, "strmMedals", loginBean.getMedals());
                GISharedPreUtil.setValue(activity, "coursesCount", loginBean.getCourses());
                GISharedPreUtil.setValue(activity, "clockinsCount", loginBean.getClockin_day());
                GISharedPreUtil.setValue(activity, "pointsCount", loginBean.getPoints());
                GISharedPreUtil.setValue(activity, "strTel", loginBean.getPhone());
                //设置登录者的地址
                GISharedPreUtil.setValue(activity, "province", loginBean.getProvince());
                GISharedPreUtil.setValue(activity, "city", loginBean.getCity());
                GISharedPreUtil.setValue(activity, "district", loginBean.getDistrict());

                GISharedPreUtil.setValue(activity, "Aprovince", loginBean.getAddr_prov());
                GISharedPreUtil.setValue(activity, "Acity", loginBean.getAddr_city());
                GISharedPreUtil.setValue(activity, "Adistrict", loginBean.getAddr_dist());
                break;
            case 2:
                //购买课程、直播id
                SimpleBean idBean = (SimpleBean) result;
                // The same id list goes into the global field and into the adapter. Banner clicks
                // read the adapter's copy.
                DefineUtil.payList = idBean.getList();
                adapter.setPayList(idBean.getList());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    //app版本更新
    private UpdateVersionDialog updateVersionDialog;

    /**
     * The dialog's confirm action tries a fixed priority list of five store packages and opens the
     * app's details in the first one installed. If none is installed, the user gets a toast
     * instead.
     */
    private void initUpdaDialog(String strDesc) {
        updateVersionDialog = new UpdateVersionDialog(activity, R.style.MyDialogStyleBottom1, strDesc);
        updateVersionDialog.setOnItemClickListener(new UpdateVersionDialog.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (Utils.isAvilible(activity, "com.tencent.android.qqdownloader")) {
                    //应用宝
                    launchAppDetail("com.obmemex", "com.tencent.android.qqdownloader");
                } else if (Utils.isAvilible(activity, "com.huawei.appmarket")) {
                    //华为市场
                    launchAppDetail("com.obmemex", "com.huawei.appmarket");
                } else if (Utils.isAvilible(activity, "com.xiaomi.market")) {
                    //小米市场
                    launchAppDetail("com.obmemex", "com.xiaomi.market");
                } else if (Utils.isAvilible(activity, "com.oppo.market")) {
                    //oppo市场
                    launchAppDetail("com.obmemex", "com.oppo.market");
                } else if (Utils.isAvilible(activity, "com.bbk.appstore")) {
                    //vivo市场
                    launchAppDetail("com.obmemex", "com.bbk.appstore");
                } else {
                    showToast("请安装对应的应用商店");
                }
            }
        });
        updateVersionDialog.show();
    }

    /* 启动到应用商店app详情界面
     * @param appPkg 目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        // With an empty appPkg the method returns without doing anything. With an empty marketPkg
        // no package is set, so the system lets the user pick a store.
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK is added to the intent before launch. If no store can handle the intent,
            // startActivity throws ActivityNotFoundException, which the catch prints and swallows.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //省市区
    private ChooseAdreesDialog chooseAdreesDialog;

    private void initDialog() {
        chooseAdreesDialog = new ChooseAdreesDialog(activity, R.style.MyDialogStyleBottom1);
        chooseAdreesDialog.setOnItemClickListener(new ChooseAdreesDialog.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Province and county must be chosen (a municipality's city name is empty). On a
                // partial choice the dialog stays open.
                if (GIStringUtil.isBlank(chooseAdreesDialog.getProvinceName())
                        || GIStringUtil.isBlank(chooseAdreesDialog.getCountyName())) {

                    showToast("请选择地址");
                    return;
                }

                // The city is passed as it stands, even when blank. The request uses code 1, so
                // its reply updates the stored profile in doLogic.
                saveAdress(chooseAdreesDialog.getProvinceName(), chooseAdreesDialog.getCityName(), chooseAdreesDialog.getCountyName());

                chooseAdreesDialog.dismiss();
            }
        });
        chooseAdreesDialog.show();
    }

    /**
     * 保存地址信息
     */
    public void saveAdress(String strProvince, String strCity, String strDistrict) {
        // Sends the current session with the three names. The reply is handled by doLogic case 1.
        doRequestNormal(ApiManager.getInstance().modifyDlsAdress(DefineUtil.Login_session, strProvince, strCity, strDistrict), 1);
    }

    private void setBanner(final ArrayList<BaseInfoBean.absBean> list) {
        // Cleared first so a refresh replaces the pictures instead of appending. It holds one
        // picture per ad, in the same order as list, so a banner position indexes the matching ad.
        objPicPathList.clear();
        for (BaseInfoBean.absBean bean : list) {
            objPicPathList.add(bean.getPic());
        }
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView, activity);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_img;
            }
        }, objPicPathList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}) //设置底部指示器小圆点
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL) //设置指示器居中摆放
                .startTurning(3000) //设置轮播时间
                .setPointViewVisible(true); //显示指示器小圆点

        //设置item的点击跳转
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // A URL containing subject_id is treated as a course link. Any other URL opens in
                // the web view through the strUrl extra.
                if (list.get(position).getUrl().contains("subject_id")) {
                    final Intent intent = new Intent();
                    intent.putExtra("subject_id", Utils.getValueByName(list.get(position).getUrl(), "subject_id"));
                    //题目进行判断，决定课程是否可以播放
                    //vip用户的时候，不是所有的课程都可以免费听的---这里要根据课程的id进行相关的判断
                    //用户是vip用户，但是---这个课程要vip折扣价，但是折扣价是0元，则可以直接跳转播放页面

                    if (adapter.getPayList().contains(Utils.getValueByName(list.get(position).getUrl(), "subject_id"))) {
                        intent.putExtra("isPay", true);
                        //跳转到视频播放页面
                        if (Utils.getValueByName(list.get(position).getUrl(), "type").equals("video")) {
                            intent.setClass(activity, CourseDetailplayActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(activity, CourseDetailAudioPlay.class);
                            startActivity(intent);
                        }
                    } else {
                        //网络请求课程详情
                        ApiManager.getInstance().getCourseDetail(Utils.getValueByName(list.get(position).getUrl(), "subject_id")).enqueue(new Callback<BaseResponse<CoureDetailBean>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<CoureDetailBean>> call, Response<BaseResponse<CoureDetailBean>> response) {
                                // An empty body gets a toast and closes the progress dialog if it
                                // is showing.
                                if (response.body() == null) {
                                    showToast("数据返回异常");
                                    if (prgDialog != null && prgDialog.isShowing()) {
                                        prgDialog.closePrgDialog();
                                    }
                                } else {
                                    String msg = response.body().getMsg();
                                    if (response.body().getCode() == 0) {
                                        //课程类型，播放或者详情页面
                                        //根据课程价格来判断，是否是免费课程
                                        if (response.body().getData().getVip_price() == 0 && GISharedPreUtil.getString(activity, "is_vip").equals("1")) {
                                            //免费课程
                                            intent.putExtra("isPay", true);
                                            if (Utils.getValueByName(list.get(position).getUrl(), "type").equals("video")) {
                                                intent.setClass(activity, CourseDetailplayActivity.class);
                                            } else {
                                                intent.setClass(activity, CourseDetailAudioPlay.class);
                                            }
                                            startActivity(intent);
                                        } else {
                                            //跳转到详情页面
                                            intent.setClass(activity, CourseDetailActivity.class);
                                            startActivity(intent);
                                        }
                                    } else if (response.body().getCode() == 3004) {
                                        //不是登录状态，需要跳转到登录页
                                        showActivity(fragment, LoginActivity.class);
                                    } else {
                                        // A blank server message is replaced by the generic error
                                        // text with the code appended, for example the data error
                                        // text followed by "（code=500）".
                                        String errMsg = GIStringUtil.isBlank(msg) ? getString(R.string.data_error) + "（code=" + response.body().getCode() + "）" : msg;
                                        showToast(errMsg);
                                        if (prgDialog != null && prgDialog.isShowing()) {
                                            prgDialog.closePrgDialog();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<CoureDetailBean>> call, Throwable throwable) {
                                throwable.printStackTrace();
                                // The throwable is converted to a code and message for the log
                                // line and the toast.
                                ResponseThrowable responeThrowable = ExceptionHandle.handleException(throwable);
                                GILogUtil.e("doRequestNormal/Error----->" + responeThrowable.code + "/" + responeThrowable.message);
                                showToast(responeThrowable.message);

                                if (prgDialog != null && prgDialog.isShowing()) {
                                    prgDialog.closePrgDialog();
                                }

                                // Calling onSuccess with -100 sends the result through doLogic,
                                // which closes the dialog and ends the refresh without matching
                                // any case.
                                requestCallBack.onSuccess(null, -100);
                            }
                        });
                    }
                } else {
                    //跳转到H5页面
                    bundle.putString("strUrl", list.get(position).getUrl());
                    showActivity(fragment, H5WebViewActivity.class, bundle);
                }
            }
        });
    }

    private void setBtn(final ArrayList<BaseInfoBean.buttonsBean> list) {
        // Existing buttons are removed first so each refresh rebuilds the row instead of adding to
        // it.
        llBtn.removeAllViews();
        for (final BaseInfoBean.buttonsBean bean : list) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_btn_mainpage, null);

            TextView tvBtnTitle = view.findViewById(R.id.tv_title);
            ImageView ivBtnImg = view.findViewById(R.id.iv_img);

            tvBtnTitle.setText(bean.getName());
            GIImageUtil.loadImg(activity, ivBtnImg, bean.getPic(), 0);

            // Width 0 with weight 1 splits the row evenly, so four buttons each take a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            view.setLayoutParams(params);

            // Only the icon image gets this listener. The title text does not respond to clicks.
            ivBtnImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // A nav_type of "2" opens the course list for that category with its name as
                    // the title. Any other value opens the live list.
                    if ("2".equals(list.get(list.indexOf(bean)).getNav_type())) {
                        bundle.putString("category_id", list.get(list.indexOf(bean)).getCategory_id());
                        bundle.putString("strTitle", list.get(list.indexOf(bean)).getName());
                        showActivity(fragment, CourseListActivity.class, bundle);
                    } else {
                        showActivity(fragment, LiveListActivity.class);
                    }
                }
            });

            llBtn.addView(view);
        }
    }

    private void setLiveData(ArrayList<ClassListBean.classBean> list) {
        // With no webcasts the whole live block is hidden; with any, it is shown again.
        if (list == null || list.size() == 0) {
            rlLive.setVisibility(View.GONE);
            return;
        }
        rlLive.setVisibility(View.VISIBLE);

        // Only the first webcast is shown on the card.
        final ClassListBean.classBean coureDetailBean = list.get(0);

        GIImageUtil.loadImg(activity, ivLiveBg, coureDetailBean.getPic(), getResources().getDrawable(R.mipmap.pic_homepage_banner_default));

        // State "0" reads as upcoming and "1" as live. Any other value, including unexpected ones,
        // reads as ended. The live icon is visible only for "1".
        if (coureDetailBean.getState().equals("0")) {
            tvState.setText("待直播");
        } else if (coureDetailBean.getState().equals("1")) {
            tvState.setText("直播中");
        } else {
            tvState.setText("已结束");
        }

        if (coureDetailBean.getState().equals("1")) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        tvTime.setText(GIDateUtils.timeStampToStr(coureDetailBean.getStart_time()));
        tvTitle.setText(coureDetailBean.getName());
        tvDec.setText(coureDetailBean.getTeacher() + "  " + coureDetailBean.getTeacher_desc());

        rlLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A live webcast needs a session, so without one the click goes to login. With
                // one, the web view gets a player URL built from the webcast id, room number and
                // session id.
                if (coureDetailBean.getState().equals("1")) {
                    //直播中，未登录则跳转到登录页
                    if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                        skipActivity(fragment, LoginActivity.class);
                    } else {
                        //跳到播放页
                        Bundle bundle = new Bundle();
                        bundle.putString("strUrl", "https://live.example/live_video.html?webcast_id=" + coureDetailBean.getId() + "&room_id=" + coureDetailBean.getRoom_no() + "&session_id=" + DefineUtil.Login_session);
                        showActivity(fragment, H5WebViewActivity.class, bundle);
                    }
                } else {
                    //直播预告或已结束，跳转到直播详情页
                    Bundle bundle = new Bundle();
                    bundle.putString("webcast_id", coureDetailBean.getId());
                    showActivity(fragment, LiveDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 获取首页数据
     */
    private void getBaseInfo(boolean showDialog) {
        // Only the first load shows the blocking dialog. doLogic closes it when the reply arrives.
        if (showDialog) {
            prgDialog.showLoadDialog();
        }

        doRequestNormal(ApiManager.getInstance().getBaseInfoServlet(), 0);
    }

    /**
     * 获取用户所有付费得课程、直播课程id
     */
    private void getPayCourseId() {
        // Uses the current session, so it is only called when one exists or after a purchase flag.
        // The reply is handled by doLogic case 2.
        doRequestNormal(ApiManager.getInstance().getPayCourseId(DefineUtil.Login_session), 2);
    }
}
