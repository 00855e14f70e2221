/*
 * Shows one course subject. It fetches the subject's detail by the subject_id intent extra, fills
 * the header, the price, the description web page and the lesson list, and routes taps to login,
 * payment, video or audio playback, or sharing. initData wires the request callback, reads the id,
 * sets up the WebView, the app bar listener and the list, and then calls getDetail. The response
 * arrives through requestCallBack in doLogic as request type 0. coureDetailBean stays null until
 * then, so the handlers that read it run against whatever that response has filled in.
 */
package com.obmemex.course;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.AppbarLayoutStateChange;
import com.obmemex.R;
import com.obmemex.adapter.CourseDeatailListAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.CoureDetailBean.Course;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseActivity {
    @BindView(id = R.id.tv_price, click = true)
    private TextView tvPrice;
    @BindView(id = R.id.tv_share, click = true)
    private TextView tvShare;
    @BindView(id = R.id.layout_appbar)
    private AppBarLayout appBarLayout;
    @BindView(id = R.id.tv_title)
    private TextView tvTitle;
    @BindView(id = R.id.tv_dec)
    private TextView tvDes;
    @BindView(id = R.id.scrollView)
    private NestedScrollView scrollView;
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;
    @BindView(id = R.id.ll_title)
    private RelativeLayout llTitle;
    @BindView(id = R.id.tv_free, click = true)
    private TextView tv_free;
    @BindView(id = R.id.webview)
    private WebView webView;
    @BindView(id = R.id.detail_page_above_container)
    private LinearLayout detail_page_above_container;
    @BindView(id = R.id.tv_desc)
    private TextView tvDesc;
    @BindView(id = R.id.tv_course)
    private TextView tvCourse;
    @BindView(id = R.id.btn_two,click = true)
    private TextView btnTwo;
    @BindView(id=R.id.tv_close,click = true)
    private TextView tvBack;
    @BindView(id = R.id.ll_desc,click = true)
    private LinearLayout llDesc;
    @BindView(id=R.id.ll_course,click = true)
    private LinearLayout llCourse;
    private CourseDeatailListAdapter adapter;
    /**
     * Defaults to empty and stays empty when the extras are missing; getDetail sends it as it is.
     */
    private String subject_id = "";
    private int curPage = 1;
    private CoureDetailBean coureDetailBean;
    /**
     * Filled with placeholder rows by initRecyclerView so the list is not empty before the detail
     * arrives.
     */
    private ArrayList<Course> objList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // A set DefineUtil.isPay flag closes this screen on every resume; nothing here resets the
        // flag.
        if (DefineUtil.isPay) {
            finish();
        }
        // Either a running player service or a recorded play id is enough to show the quick
        // control; it hides only when both are absent.
        if (Utils.isServiceWork(activity, "com.obmemex.play.PlayerService") || GIStringUtil.isNotBlank(DefineUtil.nowPlayId)) {
            showQuickControl(true);
        } else {
            showQuickControl(false);
        }
    }

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_course_detail);
    }

    @Override
    public void initData() {
        super.initData();
        // Every successful response is forwarded to doLogic with its request type; getDetail uses
        // type 0.
        requestCallBack = new BaseActivity.requestCallBack() {
            @Override
            public void onSuccess(Object data, int reqType) {
                doLogic(reqType, data);
            }
        };
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // A missing key yields "", the same value as having no extras at all.
            subject_id = bd.getString("subject_id", "");
        }
        initWebView();
        goto_Button.setBackground(getResources().getDrawable(R.mipmap.icon_topbar_share_black));
        goto_Button.setVisibility(View.VISIBLE);
        // The collapsed title row is hidden when the app bar is fully expanded and shown when it
        // is fully collapsed; intermediate states leave it as it was.
        appBarLayout.addOnOffsetChangedListener(new AppbarLayoutStateChange.AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    llTitle.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    llTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        initRecyclerView();
        // Runs last because doLogic clears and refills the adapter that initRecyclerView creates.
        getDetail();
    }

    private void getDetail() {
        // doLogic closes this dialog when the response is handled.
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().getCourseDetail(subject_id), 0);
    }

    private void doLogic(int requestType, Object data) {
        // Closed before the type check, so a response of any type dismisses the dialog.
        prgDialog.closePrgDialog();
        if (requestType == 0) {
            coureDetailBean = (CoureDetailBean) data;
            // The free button appears if at least one lesson has is_free 1; the loop stops at the
            // first one, and nothing here hides the button again.
            for (Course c : coureDetailBean.getCourses()) {
                if (c.getIs_free() == 1) {
                    tv_free.setVisibility(View.VISIBLE);
                    break;
                }
            }
            //描述内容
            webView.loadUrl(coureDetailBean.getDetail());
            tvTitle.setText(coureDetailBean.getName());

            tvDes.setText(coureDetailBean.getDesc());
            setHeadTitle(coureDetailBean.getName());
            // An exact zero VIP price means members get the course free. For example, price "98"
            // with VIP 0.0 reads "购买课程：98元 会员免费", while VIP 49.5 reads "购买课程：98元 会员价49.5元".
            if (coureDetailBean.getVip_price()==0.0f) {
                tvPrice.setText("购买课程：" + coureDetailBean.getPrice() + "元 会员免费");
            } else {
                tvPrice.setText("购买课程：" + coureDetailBean.getPrice() + "元 会员价" + coureDetailBean.getVip_price() + "元");
            }


            // The header image is decoded as a bitmap and set as the container background
            // asynchronously, after doLogic has returned.
            Glide.with(activity).asBitmap().load(Utils.formatFileUrl(activity,coureDetailBean.getHeader_pic())).into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                            detail_page_above_container.setBackground(bitmapDrawable);
                        }
                    });

            // Clearing first removes the three placeholder rows before the real lessons are added.
            adapter.clear();
            adapter.addAll(coureDetailBean.getCourses());
            adapter.notifyDataSetChanged();
            // Both clicks run their onClick tab branches in turn; the later one wins, so the
            // screen opens on the description tab with the WebView shown and the list hidden.
            llCourse.performClick();
            llDesc.performClick();
        }
    }

    /**
     * 列表初始化
     */
    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView
                , false, false, R.color.transparent
                , 1f, 10f);
        adapter = new CourseDeatailListAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bd = new Bundle();
                // Before the detail arrives, this is one of the empty placeholder Course rows.
                CoureDetailBean.Course courseListBean = adapter.getAllData().get(position);
                // The login check comes first, so without a session every tap goes to login,
                // whatever the lesson.
                if(GIStringUtil.isBlank(DefineUtil.Login_session)){
                    skipActivity(activity, LoginActivity.class);
                }else if (courseListBean.getIs_free() != 1) {//是否为收费课程
                    bd.putString("strSubId", coureDetailBean.getId());
                    bd.putString("strName",coureDetailBean.getName());
                    // The price follows the stored is_vip preference. With "1", the numeric VIP
                    // price becomes text (49.5 gives "49.5"); otherwise the price string is passed
                    // unchanged.
                    if(GISharedPreUtil.getString(activity,"is_vip").equals("1")){
                        bd.putString("strPrice", ""+coureDetailBean.getVip_price());
                    }else {
                        bd.putString("strPrice", coureDetailBean.getPrice());
                    }
                    bd.putString("material", coureDetailBean.getMaterial());
                    showActivity(activity, PayActivity.class, bd);
                } else if (courseListBean.getType().equals("0")) {//type 0 普通视频
                    bd.putString("strDetailUrl", adapter.getAllData().get(position).getDetail_url());
                    bd.putString("strPlayUrl", adapter.getAllData().get(position).getUrl());
                    bd.putSerializable("playList", coureDetailBean.getCourses());
                    bd.putString("subject_id", coureDetailBean.getId());
                    bd.putString("strPic", coureDetailBean.getPic());
                    bd.putSerializable("coureDetailBean",coureDetailBean);
                    bd.putInt("position", position);
                    showActivity(activity, CourseDetailplayActivity.class, bd);
                } else {//其他均按音频处理
                    bd.putString("strDetailUrl", adapter.getAllData().get(position).getDetail_url());
                    bd.putString("strPlayUrl", adapter.getAllData().get(position).getUrl());
                    bd.putSerializable("playList", coureDetailBean.getCourses());
                    bd.putString("subject_id", coureDetailBean.getId());
                    bd.putInt("curIndex", position);
                    bd.putString("strPic", coureDetailBean.getPic());
                    bd.putSerializable("coureDetailBean",coureDetailBean);
                    showActivity(activity, CourseDetailAudioPlay.class, bd);
                }
            }
        });
        // The same Course instance is added three times as placeholder rows, later removed by
        // adapter.clear in doLogic.
        Course course = new Course();
        objList.add(course);
        objList.add(course);
        objList.add(course);
        // The adapter is attached before the placeholders are added, so the list shows them
        // straight away.
        recyclerView.setAdapter(adapter);
        adapter.addAll(objList);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // One bundle per click; only the branches that open a screen fill it.
        Bundle bd = new Bundle();
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_free:
                if(GIStringUtil.isBlank(DefineUtil.Login_session)){
                    skipActivity(activity, LoginActivity.class);
                }else if(adapter.getAllData().get(0).getType().equals("0")){
                    bd.putString("strDetailUrl", adapter.getAllData().get(0).getDetail_url());
                    bd.putString("strPlayUrl", adapter.getAllData().get(0).getUrl());
                    bd.putSerializable("playList", coureDetailBean.getCourses());
                    bd.putString("subject_id", coureDetailBean.getId());
                    bd.putString("strPic", coureDetailBean.getPic());
                    bd.putSerializable("coureDetailBean",coureDetailBean);
                    bd.putInt("position", 0);
                    showActivity(activity, CourseDetailplayActivity.class, bd);
                } else {//其他均按音频处理
                    bd.putString("strDetailUrl", adapter.getAllData().get(0).getDetail_url());
                    bd.putString("strPlayUrl", adapter.getAllData().get(0).getUrl());
                    bd.putSerializable("playList", coureDetailBean.getCourses());
                    bd.putString("subject_id", coureDetailBean.getId());
                    bd.putInt("curIndex", 0);
                    bd.putString("strPic", coureDetailBean.getPic());
                    bd.putSerializable("coureDetailBean",coureDetailBean);
                    showActivity(activity, CourseDetailAudioPlay.class, bd);
                }
                break;
            case R.id.tv_price:
                if(GIStringUtil.isBlank(DefineUtil.Login_session)){
                    skipActivity(activity, LoginActivity.class);
                }else if (coureDetailBean != null) {
                    bd.putString("strSubId", coureDetailBean.getId());
                    bd.putString("strName", coureDetailBean.getName());
                    // Same VIP price choice as the paid-lesson path in initRecyclerView.
                    if(GISharedPreUtil.getString(activity,"is_vip").equals("1")){
                        bd.putString("strPrice", ""+coureDetailBean.getVip_price());
                    }else {
                        bd.putString("strPrice", coureDetailBean.getPrice());
                    }
                    bd.putString("material", coureDetailBean.getMaterial());
                    showActivity(activity, PayActivity.class, bd);
                }
                break;
            // The toolbar button, which initData shows with a share icon, and the share text share
            // one path. Both share the detail page URL, so neither acts before the detail arrives.
            case R.id.btn_goto:
            case R.id.tv_share:
                if (coureDetailBean == null) {
                    break;
                }
                bd.putString("url", coureDetailBean.getDetail());
                bd.putString("title", coureDetailBean.getName());
                bd.putString("content", coureDetailBean.getDesc());
                bd.putString("pic", coureDetailBean.getPic());
                bd.putString("type", "web");
                showActivity(activity, PopupShareListActivity.class, bd);
                break;
            // The description tab shows the WebView, hides the lesson list and swaps the highlight
            // colour onto its own label; ll_course below does the reverse.
            case R.id.ll_desc:
                webView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvDesc.setTextColor(getResources().getColor(R.color.font_list_main));
                tvCourse.setTextColor(getResources().getColor(R.color.font_source));
                break;
            case R.id.ll_course:
                webView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tvDesc.setTextColor(getResources().getColor(R.color.font_source));
                tvCourse.setTextColor(getResources().getColor(R.color.font_list_main));
                break;
        }

    }


    /**
     * Called from initData before the detail request, so the WebView is configured before doLogic
     * loads the detail URL into it.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //允许使用js
        webSettings.setJavaScriptEnabled(true);
        //允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //调整到适合webView大小
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this fits the page to the view's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript in pages loaded from file URLs may not read other file URLs or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setLongClickable(true);
        //长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

}
