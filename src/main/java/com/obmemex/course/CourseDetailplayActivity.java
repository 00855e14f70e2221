/*
 * Plays the courses of one subject in a SuperPlayerView, with a course list tab and a tab holding
 * the description page and its comments. The subject arrives either as a serialized
 * CoureDetailBean in the extras or is fetched by subject_id. Either way the same chain follows:
 * favourites, lists, play records when logged in, comments, stopping the background player, and
 * requesting the play URL for curPlayPosion. Every request goes through doRequestNormal with an
 * integer flag, and doLogic switches on that flag. A one-second Handler poller watches playback
 * progress and advances to the next course; onDestroy resets the player and removes the poller.
 */
package com.obmemex.course;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.OnPartClick;
import com.obmemex.R;
import com.obmemex.adapter.CourseDeatailListAdapter;
import com.obmemex.adapter.NewsComment_RVAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.PlayRecordBean;
import com.obmemex.bean.ReplyBean;
import com.obmemex.bean.ReplyListBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.dialog.MyDialog;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯播放器
 */
public class CourseDetailplayActivity extends BaseActivity {

    /**
     * Plays the URL from the flag 3 response; the poller reads its current progress and duration
     * each second.
     */
    @BindView(id = R.id.video_player)
    private SuperPlayerView video_player;
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;
    /**
     * Comment list whose adapter carries the description WebView as header and a "more comments"
     * footer.
     */
    @BindView(id = R.id.recyclerView_commet)
    private EasyRecyclerView recyclerViewCommet;
    /**
     * Created in initRecyclerView and null before that, so a comment response arriving earlier is
     * dropped by the null check in doLogic.
     */
    private NewsComment_RVAdapter adapterCommet;
    /**
     * Assigned when the header view is created; initWebView and loadUrl act on whichever WebView
     * was created last.
     */
    private WebView webView;
    @BindView(id = R.id.ll_tab)
    private LinearLayout llTa;
    @BindView(id = R.id.ll_edit)
    private LinearLayout llEdit;
    @BindView(click = true, id = R.id.ll_desc)
    private LinearLayout llDesc;
    @BindView(click = true, id = R.id.ll_course)
    private LinearLayout llCourse;
    @BindView(id = R.id.scrollView)
    private NestedScrollView scrollView;
    @BindView(id = R.id.tv_dec)
    private TextView tvDes;
    @BindView(id = R.id.tv_course)
    private TextView tvCourse;
    @BindView(id = R.id.tv_desc)
    private TextView tvDesc;
    @BindView(id = R.id.ll_share)
    private RelativeLayout ll_share;
    /**
     * Cover picture URL, taken from the extras or the detail response; it is stored in shared
     * preferences under "strPlayPic" and again under "strpic" when a play URL arrives.
     */
    private String strPic;
    /**
     * Read from the extras and passed to the course list adapter through setPay.
     */
    private boolean isPay;

    @BindView(click = true, id = R.id.iv_discuss)
    private ImageView ivDiscuss;
    @BindView(click = true, id = R.id.iv_like)
    private ImageView ivLike;
    @BindView(click = true, id = R.id.tv_more)
    private ImageView tvMore;
    @BindView(click = true, id = R.id.tv_share)
    private ImageView tvShare;
    @BindView(click = true, id = R.id.btn_two)
    private TextView btnTwo;
    @BindView(click = true, id = R.id.detail_page_do_comment)
    private TextView detail_page_do_comment;
    @BindView(click = true, id = R.id.tv_close)
    private TextView tvClose;
    @BindView(id = R.id.tv_title)
    private TextView tvTitle;
    private MyDialog myDialog;
    private Handler myHandler;
    /**
     * Subject id sent with almost every request and used as the key checked in collectIds.
     */
    private String subject_id = "";
    /**
     * Comment page sent by getCommentList; only the load-more listener increments it.
     */
    private int curPage = 1;
    /**
     * Courses of the subject; curPlayPosion indexes into it for the play URL and the now-playing
     * name.
     */
    private ArrayList<CoureDetailBean.Course> objList = new ArrayList<>();
    private CourseDeatailListAdapter adapter;

    /**
     * Added to the comment adapter in initRecyclerView; comments shown later come from the flag 0
     * response instead.
     */
    private ArrayList<ReplyBean> objListCommet = new ArrayList<>();
    private CoureDetailBean coureDetailBean;
    /**
     * Filled from the extras or the detail response; playback itself uses the URL returned by the
     * flag 3 request.
     */
    private String strPlayUrl = "";
    /**
     * Detail page URL loaded into the header WebView and handed to the more and share screens.
     */
    private String strDetail = "";

    private boolean isLike = false;
    /**
     * Index of the current course in objList, from the extras key "position", then changed by item
     * clicks and the poller.
     */
    private int curPlayPosion = 0;
    private String course_id = "";
    /**
     * Ids the user has collected; flag 4 replaces the whole list, flag 2 toggles subject_id in it,
     * and iv_like chooses "1" or "0" from it.
     */
    private List<String> collectIds = new ArrayList<>();
    /**
     * Number of play URL responses handled; the poller compares it with endedIndex.
     */
    private int playIndex = 0;

    @Override
    public void setRootView() {
        // Set before the layout is inflated so the base activity shows its back button.
        isShowBackBtn = true;
        setContentView(R.layout.activity_course_play_vedio1);
    }


    @Override
    public void initData() {
        super.initData();
        // Every successful response is routed to doLogic together with the flag of its request.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int flag) {
                doLogic(flag, obj);
            }
        };
        requestCallBackError = new requestCallBackError() {
            @Override
            public void onSuccess(Object obj, int falg) {
                // A failed play-address request removes the auto-advance poller, so the next course
                // is no longer started automatically; other failures leave it running.
                if (falg == 3) {
                    handler.removeCallbacks(runnable);
                }
            }
        };
        // Without extras nothing is requested and the poller is never started.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            isPay = bundle.getBoolean("isPay", false);
            Object obj = bundle.getSerializable("coureDetailBean");
            // Without a serialized bean only subject_id and position are read; the rest waits for
            // the detail response (flag 5), which repeats the steps of the else branch.
            if (obj == null) {
                subject_id = bundle.getString("subject_id", "");
                curPlayPosion = bundle.getInt("position", 0);
                getDetail();
            } else {
                curPlayPosion = bundle.getInt("position", 0);
                coureDetailBean = (CoureDetailBean) bundle.getSerializable("coureDetailBean");
                // The bean's course list becomes objList, so position must index into it before
                // getPlayUrl runs.
                objList = coureDetailBean.getCourses();
                subject_id = coureDetailBean.getId();
                strPlayUrl = bundle.getString("strPlayUrl", "");
                strDetail = coureDetailBean.getDetail();
                strPic = bundle.getString("strPic", "");
                GISharedPreUtil.setValue(activity, "strPlayPic", strPic);
                getCollectId();
                initRecyclerView();
                if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
                    getLastPlay();
                }
                getCommentList();
                // Stops the background player service before this screen requests its own play
                // URL.
                PlayerService.stopPlayerService();
                getPlayUrl();
            }
            // Starts the auto-advance poller in both branches; it reschedules itself until
            // removed.
            handler.postDelayed(runnable, 1 * 1000);
        }
    }

    @Override
    public void onResume() {
        // Comments are reloaded on every resume, for example after returning from
        // DynamicListActivity.
        super.onResume();
        getCommentList();
        // Marks the Jzvd Wi-Fi tip dialog as already shown.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
    }

    private void getDetail() {
        // The loading dialog is closed by doLogic, which does this for any successful flag.
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().getCourseDetail(subject_id), 5);
    }

    private void getLastPlay() {
        // Flag 6; only requested when a login session is set.
        doRequestNormal(ApiManager.getInstance().getPlayRecords(DefineUtil.Login_session,
                subject_id), 6);
    }

    private void doLogic(int flag, Object obj) {
        prgDialog.closePrgDialog();
        switch (flag) {
            case 0:
                ReplyListBean replyBean = (ReplyListBean) obj;
                if (adapterCommet != null) {
                    adapterCommet.clear();
                    // At most four comments are shown; a list of 7 shows items 0 to 3, and the
                    // rest are reached through the footer.
                    if (replyBean.getList().size() > 4) {
                        adapterCommet.addAll(replyBean.getList().subList(0, 4));
                    } else {
                        adapterCommet.addAll(replyBean.getList());
                    }
                    adapterCommet.notifyDataSetChanged();
                }
                break;
            case 1:
                showToast("评论成功");
                // Reloads the list so the new comment appears.
                getCommentList();
                break;
            case 2:
                // The response body is not read; the toggle follows the local collectIds, e.g. an
                // uncollected subject becomes collected and its icon switches to the pressed one.
                if (!collectIds.contains(subject_id)) {
                    ivLike.setImageDrawable(getResources().getDrawable(R.mipmap.icon_footbar_collect_press));
                    showToast("收藏成功");
                    collectIds.add(subject_id);
                } else {
                    showToast("取消收藏成功");
                    ivLike.setImageDrawable(getResources().getDrawable(R.mipmap.icon_collect));
                    collectIds.remove(subject_id);
                }
                break;
            case 3:
                SimpleBean simpleBean = (SimpleBean) obj;
                GISharedPreUtil.setValue(activity, "strpic", strPic);
                // Playback starts only here, with the URL from the response; the name recorded is
                // that of the course at curPlayPosion when the response arrives.
                SuperPlayerModel superPlayerModel=new SuperPlayerModel();
                superPlayerModel.url=simpleBean.getUrl();
                video_player.playWithModel(superPlayerModel);
                DefineUtil.nowPlayName = objList.get(curPlayPosion).getName();
                DefineUtil.nowPlayId = subject_id;
                DefineUtil.nowPlayPosion = curPlayPosion;
                // A new playIndex lets the poller handle the end of this newly started video.
                playIndex++;
                break;
            case 4:
                SimpleBean simpleBeanCollect = (SimpleBean) obj;
                // Replaces the local list with the server's, then sets the icon from it.
                collectIds = simpleBeanCollect.getList();
                if (collectIds.contains(subject_id)) {
                    ivLike.setImageDrawable(getResources().getDrawable(R.mipmap.icon_footbar_collect_press));
                } else {
                    ivLike.setImageDrawable(getResources().getDrawable(R.mipmap.icon_collect));
                }
                break;
            case 5:
                coureDetailBean = (CoureDetailBean) obj;
                objList = coureDetailBean.getCourses();
                subject_id = coureDetailBean.getId();
                // Takes the course URL at curPlayPosion, so the position from the extras must lie
                // within the fetched course list.
                strPlayUrl = coureDetailBean.getCourses().get(curPlayPosion).getUrl();
                strDetail = coureDetailBean.getDetail();
                strPic = coureDetailBean.getPic();
                GISharedPreUtil.setValue(activity, "strPlayPic", strPic);
                getCollectId();
                initRecyclerView();
                if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
                    getLastPlay();
                }
                getCommentList();
                PlayerService.stopPlayerService();
                getPlayUrl();
                break;
            case 6:
                List<CoureDetailBean.Course> list = ((PlayRecordBean) obj).getList();
                // Copies the played state onto the matching courses by id. The objects in objList
                // are updated in place and the course list is redrawn.
                for (CoureDetailBean.Course course : list) {
                    for (CoureDetailBean.Course course1 : objList) {
                        if (course1.getId().equals(course.getId())) {
                            course1.setPlayed(course.getPlayed());
                        }
                    }
                }
                // The course adapter exists here because initRecyclerView runs before getLastPlay
                // in both paths.
                adapter.notifyDataSetChanged();
                break;
            case 7:
                showToast("点赞成功");
                break;
        }
    }


    /**
     * A count of -1 on a later page skips the setup. Otherwise the listener requests the next page
     * while allCount exceeds curPage times 10: with 25 on page 2, 25 > 20 loads page 3, and on
     * page 3, 25 > 30 is false, so loading stops.
     */
    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) {
            recyclerView.setEmptyView(R.layout.view_erv_empty);
            adapterCommet.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    if (allCount > curPage * 10) {
                        adapter.setNoMore(R.layout.view_erv_nomore);
                        curPage++;
                        getCommentList();
                    } else {
                        adapter.setNoMore(null);
                        adapter.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {

                }
            });
            // Comments are cleared only on the first page when a real count is known.
            if (curPage == 1 && allCount != -1) {
                adapterCommet.clear();
            }
        }
    }

    /**
     * Header of the comment list holding the description page.
     */
    RecyclerArrayAdapter.ItemView itemView = new RecyclerArrayAdapter.ItemView() {
        @Override
        public View onCreateView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_webview, parent, false);
            webView = view.findViewById(R.id.webview);
            return view;
        }

        @Override
        public void onBindView(View headerView) {
            // Settings are applied again and the detail URL is reloaded each time the header is
            // bound.
            initWebView();
            webView.loadUrl(strDetail);
        }
    };

    /**
     * Footer that opens DynamicListActivity for this subject, the same target as iv_discuss.
     */
    RecyclerArrayAdapter.ItemView footView = new RecyclerArrayAdapter.ItemView() {
        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_more_comment, parent, false);
        }

        @Override
        public void onBindView(View headerView) {
            TextView tv_more = headerView.findViewById(R.id.tv_more);
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("subj_id", subject_id);
                    showActivity(activity, DynamicListActivity.class, bundle);
                }
            });
        }
    };

    /**
     * Builds both lists; it needs objList set and must run before the flag 6 response uses the
     * course adapter.
     */
    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 1, 10);
        adapter = new CourseDeatailListAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selecting a course moves the highlight at once, but the video changes only when
                // the flag 3 response arrives.
                curPlayPosion = position;
                adapter.setPosition(curPlayPosion);
                adapter.notifyDataSetChanged();
                getPlayUrl();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setPosition(curPlayPosion);
        adapter.setPay(isPay);
        adapter.addAll(objList);
        adapter.notifyDataSetChanged();

        // Comment list setup; the header and footer are added before the adapter is attached and
        // filled.
        Utils.initEasyRecyclerView(activity, recyclerViewCommet, false, false, R.color.transparent, 0, 10);
        adapterCommet = new NewsComment_RVAdapter(this);
        adapterCommet.setStrType("1");
        adapterCommet.addHeader(itemView);
        adapterCommet.addFooter(footView);
        adapterCommet.setOnPartClick(onPartClick);
        recyclerViewCommet.setAdapter(adapterCommet);
        adapterCommet.addAll(objListCommet);
        adapterCommet.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // One bundle is shared by every branch below; each fills only the keys its target reads.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_more:
                // Uses coureDetailBean, which is null until the detail response arrives when the
                // screen was opened with only subject_id, so until then it does nothing. The same
                // holds for tv_share.
                if (coureDetailBean == null) {
                    break;
                }
                bundle.putSerializable("coureDetailBean", coureDetailBean);
                bundle.putString("detail_url", coureDetailBean.getDetail());
                showActivity(activity, PageTextActivity.class, bundle);
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.iv_like:
                // Collected subjects send "0" and others "1"; collectIds changes only when the
                // flag 2 response arrives.
                if (!collectIds.contains(subject_id)) {
                    doCollect("1");
                } else {
                    doCollect("0");
                }
                break;
            case R.id.detail_page_do_comment:
                myDialog = new MyDialog(activity, R.style.MyDialogStyleBottom1);
                myDialog.setOnItemClickListener(new MyDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(View v, EditText et, String data) {
                        // Blank input keeps the dialog open with a prompt; other text closes the
                        // dialog and posts the reply (flag 1).
                        if (GIStringUtil.isNotBlank(data)) {
                            et.setEnabled(true);
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);
                            et.requestFocus();
                            myDialog.dismiss();
                            doReply(data);
                        } else {
                            showToast("请输入评论内容");
                        }
                    }
                });
                myDialog.show();
                // Sets the activity window background to the translucent colour while the dialog
                // is shown.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#11000000")));
                break;
            case R.id.ll_desc:
                // The description tab shows the comment list and hides the course list, swapping
                // the two text colours; ll_course does the reverse.
                recyclerViewCommet.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvDesc.setTextColor(getResources().getColor(R.color.font_list_main));
                tvCourse.setTextColor(getResources().getColor(R.color.font_source));
                break;
            case R.id.ll_course:
                recyclerViewCommet.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tvDesc.setTextColor(getResources().getColor(R.color.font_source));
                tvCourse.setTextColor(getResources().getColor(R.color.font_list_main));
                break;
            case R.id.tv_share:
                if (coureDetailBean == null) {
                    break;
                }
                bundle.putString("url", coureDetailBean.getDetail());
                bundle.putString("title", coureDetailBean.getName());
                bundle.putString("content", coureDetailBean.getDesc());
                bundle.putString("pic", coureDetailBean.getPic());
                bundle.putString("type", "web");
                showActivity(activity, PopupShareListActivity.class, bundle);
                break;
            case R.id.iv_discuss:
                bundle.putString("subj_id", subject_id);
                showActivity(activity, DynamicListActivity.class, bundle);
                break;
        }
    }

    private void getCommentList() {
        // Chooses the anonymous or the logged-in comment endpoint by whether Login_session is
        // blank; both use flag 0.
        if (GIStringUtil.isBlank(DefineUtil.Login_session))
            doRequestNormal(ApiManager.getInstance().getCommentListServlet(subject_id, curPage + ""), 0);
        else
            doRequestNormal(ApiManager.getInstance().getLoginCommentListServlet(DefineUtil.Login_session,
                    subject_id, curPage + ""), 0);
    }

    private void doReply(String strComment) {
        // Flag 1; the success handler reloads the comments.
        doRequestNormal(ApiManager.getInstance().replyServlet(DefineUtil.Login_session,
                subject_id, strComment), 1);
    }

    private void doCollect(String strCollect) {
        // Flag 2; "1" collects and "0" removes.
        doRequestNormal(ApiManager.getInstance().collectServlet(DefineUtil.Login_session, subject_id, strCollect), 2);
    }

    private void getPlayUrl() {
        // Reads the course at curPlayPosion, so objList must be non-empty and the index in range;
        // the request is flag 3.
        course_id = objList.get(curPlayPosion).getId();
        doRequestNormal(ApiManager.getInstance().getPlayUrl(
                DefineUtil.Login_session, course_id, subject_id), 3);
    }

    private void getCollectId() {
        // Flag 4; the response replaces collectIds and sets the like icon.
        doRequestNormal(ApiManager.getInstance().getCollectId(
                DefineUtil.Login_session), 4);
    }

    private OnPartClick onPartClick = new OnPartClick() {
        @Override
        public void OnPartClick(Object t, View view, int position, int jumpType) {

        }

        @Override
        public void OnPartClick(Object t, View view, int position) {
            // Only a click on a comment's ll_zan sends a like (flag 7); the four-argument overload
            // does nothing.
            if (view.getId() == R.id.ll_zan) {
                ReplyBean replyBean = (ReplyBean) t;
                setComment(replyBean.getId());
            }
        }
    };

    private void setComment(String id) {
        // Flag 7; success only shows a toast.
        doRequestNormal(ApiManager.getInstance().setComment(
                DefineUtil.Login_session, id), 7);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Entering full screen hides the tab bar, edit bar, share bar, scroll view and
        // placeholder; leaving full screen shows them again.
        video_player.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
                GILogUtil.e("11111111111111111111111");
                llTa.setVisibility(View.GONE);
                llEdit.setVisibility(View.GONE);
                ll_share.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                findViewById(R.id.place).setVisibility(View.GONE);
            }

            @Override
            public void onStopFullScreenPlay() {
                llTa.setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                findViewById(R.id.place).setVisibility(View.VISIBLE);
            }



            @Override
            public void onClickFloatCloseBtn() {
            }

            @Override
            public void onClickSmallReturnBtn() {
            }

            @Override
            public void onStartFloatWindowPlay() {
            }
        });
    }

    private void initWebView() {
        // Enables JavaScript and DOM storage, fits wide pages to the screen in one column, and
        // turns off cross-origin access from file URLs.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setLongClickable(true);
        // Returning true marks every long press as handled.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop, so older versions keep their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Created with the activity on the main thread, so the poller runs on the main thread and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * playIndex of the video whose end the poller has handled, so each end is acted on once.
     */
    private int endedIndex = 0;
    /**
     * Polls every second and moves to the next course when playback has reached the duration. The
     * non-zero check keeps a player that has not started (progress 0, duration 0) from counting as
     * finished. An end is handled once: while the next play URL is on its way, or after the last
     * course, the finished video is not counted again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            GILogUtil.d("111111111111");
            // With playIndex 2, endedIndex 1 and progress equal to duration, endedIndex becomes 2
            // and the next course is requested. Later ticks skip until flag 3 raises playIndex to
            // 3.
            if (video_player.getCurProgress() != 0 &&
                    video_player.getCurProgress() == video_player.getmDuration() && endedIndex != playIndex) {
                endedIndex = playIndex;
                if (curPlayPosion < objList.size() - 1) {
                    curPlayPosion += 1;
                    adapter.setPosition(curPlayPosion);
                    adapter.notifyDataSetChanged();
                    getPlayUrl();
                } else {
                    showToast("全部播放完毕");
                }
            }
            // Reschedules itself, so the poller runs until removeCallbacks stops it.
            handler.postDelayed(this, 1 * 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and stops the poller so no tick reaches the destroyed views.
        video_player.resetPlayer();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Pauses the video before the base class handles the pause.
        video_player.onPause();
        super.onPause();
    }

}
