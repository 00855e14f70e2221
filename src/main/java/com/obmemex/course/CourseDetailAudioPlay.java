/*
 * Runs the audio player screen for one course. It gets the course from the serialized detail in
 * the Intent extras, or fetches it with request code 5, then hands the lesson list and start index
 * to the static player `PlayerService.mp` and starts and binds the service. `runnable` polls that
 * player every 100 ms to refresh the time labels, seek bar, title and play icon. Every network
 * result comes back through `requestCallBack` into `doLogic`, which switches on the request code.
 * Player changes made elsewhere (speed, timer, list pick, track change) arrive as EventBus
 * `MainActivityEvent`s on the main thread in `handleEvent`.
 */
package com.obmemex.course;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.OnPartClick;
import com.obmemex.R;
import com.obmemex.adapter.NewsComment_RVAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.bean.PlayRecordBean;
import com.obmemex.bean.ReplyBean;
import com.obmemex.bean.ReplyListBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.dialog.MyDialog;
import com.obmemex.dialog.PopupPlayListActivity;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.dialog.PopupSpeedListActivity;
import com.obmemex.dialog.PopupTimeListActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.play.AudioPlayer;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频播放页面
 */
public class CourseDetailAudioPlay extends BaseActivity {
    //===播放状态
    private PlayerService playerService;
    /**
     * Set to true only after `bindServiceConnection` has called `bindService`; `onDestroy` unbinds
     * only when it is true.
     */
    private boolean isBound;
    private CoureDetailBean coureDetailBean;
    /**
     * The course's lessons in play order, replaced from `coureDetailBean.getCourses()`. The same
     * list and `curIndex` are passed to the static player, so positions here and in the player
     * must refer to the same lessons.
     */
    private ArrayList<CoureDetailBean.Course> playList = new ArrayList<>();
    private List<String> mpsList = new ArrayList<>();
    private float index;
    private MediaPlayer mediaPlayer;
    private Drawable drawablePlay, drawablePause;
    private boolean isSeekBarChanging;
    @BindView(id = R.id.current)
    private TextView tvCurrent;
    @BindView(id = R.id.total)
    private TextView tvTotal;
    @BindView(id = R.id.seek_progress)
    private SeekBar seekBar;
    private Timer timer;
    //评论列表
    @BindView(id = R.id.recyclerView_commet)
    private EasyRecyclerView recyclerViewCommet;
    private NewsComment_RVAdapter adapterCommet;
    private ArrayList<ReplyBean> objListCommet = new ArrayList<>();
    /**
     * One-based comment page sent to the server. On page 1 `doLogic` clears the adapter before
     * adding; later pages append.
     */
    private int curPage = 1;
    @BindView(click = true, id = R.id.tv_close)
    private TextView tvClose;
    @BindView(id = R.id.iv_img)
    private ImageView ivImg;
    @BindView(click = true, id = R.id.tv_text)
    private TextView tvText;
    @BindView(click = true, id = R.id.tv_speed)
    private TextView tvSpeed;
    @BindView(click = true, id = R.id.tv_share)
    private TextView tvShare;
    @BindView(click = true, id = R.id.tv_more)
    private TextView tvMore;
    @BindView(click = true, id = R.id.tv_play)
    private TextView tvPlay;
    @BindView(click = true, id = R.id.tv_next)
    private TextView tvNext;
    @BindView(click = true, id = R.id.tv_previous)
    private TextView tvPrevious;
    @BindView(id = R.id.title)
    private TextView tvTitle;
    @BindView(click = true, id = R.id.tv_under)
    private TextView tvUnder;
    @BindView(click = true, id = R.id.tv_play_list)
    private TextView tvPlayList;
    @BindView(click = true, id = R.id.tv_clock)
    private TextView tvClock;
    @BindView(click = true, id = R.id.detail_page_do_comment)
    private TextView detail_page_do_comment;
    @BindView(click = true, id = R.id.iv_like)
    private ImageView ivLike;
    @BindView(click = true, id = R.id.iv_discuss)
    private ImageView iv_discuss;
    /**
     * Course ids the user has collected, as filled by request 4 and kept in step by request 2.
     * Whether `subject_id` is present decides the like icon and whether a tap sends "1" or "0".
     */
    private List<String> collectIds = new ArrayList<>();
    private MyDialog myDialog;
    private TelephonyManager manager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On connect, replaces `playerService` with the running service's own instance, taken from the
     * binder. On disconnect, clears it to null.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }

    };

    /**
     * `startService` comes first so the service keeps running after `onDestroy` unbinds.
     * `bindService` with `BIND_AUTO_CREATE` then delivers the instance to `sc` asynchronously.
     */
    private void bindServiceConnection() {
        Intent intent = new Intent(this, PlayerService.class);
        startService(intent); // 启动服务
        bindService(intent, sc, BIND_AUTO_CREATE); // 绑定通信
        isBound = true;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_course_play_audio);
    }

    /**
     * Course id from the extras. It is used by every course-scoped request and is the key looked
     * up in `collectIds`.
     */
    private String subject_id = "";
    /**
     * Position in `playList` of the current lesson. It is set from the extras, from the first
     * unplayed lesson, from the player's now-playing lesson, or from events, and it guards
     * previous/next at the list ends.
     */
    private int curIndex = 0;
    /**
     * True when the screen opens on a course that may already be playing. Detail handling then
     * resumes the now-playing lesson instead of starting at the first unplayed one.
     */
    private boolean isPlay = false;
    private String strPic;
    /**
     * Sleep-timer length in milliseconds. It drives the on-screen countdown and is passed to the
     * timer picker.
     */
    private long allTime;
    private CountDownTimer countDownTimer;

    /**
     * Detail is fetched when `isPlay` is set, or when no serialized bean came but `subject_id` is
     * not blank. Otherwise the screen starts from the extras alone. For example, extras
     * {subject_id "12", isPlay false, bean, curIndex 3} queue lesson 3 and start playback with no
     * detail request. With no extras nothing loads.
     */
    @Override
    public void initData() {
        // Paired with the unregister in `onDestroy`.
        EventBus.getDefault().register(this);
        super.initData();
        // Every successful `doRequestNormal` result goes to `doLogic`, together with the request
        // code passed at the call.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                doLogic(requestCode, result);
            }
        };
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subject_id = bundle.getString("subject_id", "");
            isPlay = bundle.getBoolean("isPlay", false);
            if (isPlay) {
                getDetail();
            } else {
                if (bundle.getSerializable("coureDetailBean") == null && GIStringUtil.isNotBlank(subject_id)) {
                    getDetail();
                } else {
                    // The start index comes from the caller here; in the fetch path `doLogic`
                    // derives it instead.
                    curIndex = bundle.getInt("curIndex", 0);
                    strPic = bundle.getString("strPic", "");
                    coureDetailBean = (CoureDetailBean) bundle.getSerializable("coureDetailBean");
                    playList = coureDetailBean.getCourses();
                    getCollectId();
                    // Bounds are set because `setCompoundDrawables` draws with the bounds already
                    // on the drawable; left at zero, the icons would not show.
                    drawablePlay = getResources().getDrawable(R.mipmap.icon_audio_play);
                    drawablePlay.setBounds(0, 0, drawablePlay.getMinimumWidth(), drawablePlay.getMinimumHeight());
                    drawablePause = getResources().getDrawable(R.mipmap.icon_audio_pause);
                    drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
                    playerService = new PlayerService();
                    playerService.setStrPic("");
                    GISharedPreUtil.setValue(activity, "strPlayPic", strPic);
                    // The queue and course id go to the static player before the service is
                    // started, so the service plays the chosen lesson.
                    PlayerService.mp.setQueueAndIndex(playList, curIndex);
                    PlayerService.mp.setCourseId(subject_id);
                    bindServiceConnection();
                    // Starts the 100 ms polling loop that keeps the controls in step with the
                    // player.
                    handler.post(runnable);
                    initRecyclerView();
                    getLastPlay();
                    getCommentList();
                    seekBar.setOnSeekBarChangeListener(new MySeekBar());
                    playerService.startPlayerService();
                    allTime = PlayerService.time;
                    countDownTimer = playerService.getTimer();
                    // Ticks once a second, passing the whole seconds left to
                    // `GIDateUtils.getMMss`: 90,500 ms left gives 90. When it finishes, the label
                    // returns to its idle text.
                    countDownTimer = new CountDownTimer(allTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvClock.setText(GIDateUtils.getMMss(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            tvClock.setText("定时关闭");
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * 获取详情
     */
    private void getDetail() {
        // The loading dialog is closed by `doLogic` and also on each polling tick. The result
        // arrives as request code 5.
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().getCourseDetail(subject_id), 5);
    }


    /**
     * Seeks only when a drag is released. The polling runnable replaces this listener on its first
     * run with one that seeks on every user-made change.
     */
    public class MySeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in milliseconds, because the polling runnable sets the bar's max to the
            // track duration.
            PlayerService.mp.seekTo(seekBar.getProgress());
        }
    }

    public Handler handler = new Handler();
    /**
     * Formats millisecond positions as minutes and seconds.
     */
    private SimpleDateFormat mmss = new SimpleDateFormat("mm:ss");

    {
        // Runs after the field initializer above, so `mmss` already exists. UTC keeps the device's
        // zone offset from shifting the displayed fields.
        mmss.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Each run reads position, duration and now-playing from the static player, then re-posts
     * itself. This gives about ten refreshes a second until `onDestroy` removes it. It also closes
     * the loading dialog every run.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            prgDialog.closePrgDialog();
            // The millisecond count is formatted as an instant in UTC, so only its minute and
            // second fields show. Anything of an hour or more wraps: 3,725,000 ms (62:05) shows as
            // 02:05.
            tvCurrent.setText(mmss.format(PlayerService.mp.getCurrentPosition()));
            seekBar.setMax(PlayerService.mp.getDuration());
            tvTotal.setText(mmss.format(PlayerService.mp.getDuration()));
            seekBar.setProgress(PlayerService.mp.getCurrentPosition());
            if (PlayerService.mp.getNowPlaying() != null) {
                tvTitle.setText(PlayerService.mp.getNowPlaying().getName());
            }
            // A position of 0 always shows the play icon without asking the MediaPlayer. Any other
            // position shows pause or play according to `isPlaying`.
            if (PlayerService.mp.getCurrentPosition() == 0) {
                tvPlay.setCompoundDrawables(null, drawablePlay, null, null);

            } else {
                if (PlayerService.mp.getMediaPlayer().isPlaying()) {
                    tvPlay.setCompoundDrawables(null, drawablePause, null, null);
                } else {
                    tvPlay.setCompoundDrawables(null, drawablePlay, null, null);
                }
            }
            // Re-installed on every tick. The `fromUser` check keeps this runnable's own
            // `setProgress` call from causing a seek.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    if (fromUser) {

                        PlayerService.mp.seekTo(seekBar.getProgress());

                    }

                }
            });


            handler.postDelayed(runnable, 100);// 每0.1秒发送一次
        }
    };

    /**
     * Single sink for all request results, keyed by the code given at each `doRequestNormal` call:
     * 0 comments, 1 reply posted, 2 collect toggled, 3 like, 4 collect ids, 5 detail, 6 play
     * records.
     */
    private void doLogic(int requestCode, Object result) {
        prgDialog.closePrgDialog();
        switch (requestCode) {
            case 0:
                ReplyListBean replyListBean = (ReplyListBean) result;
                // The load-more footer is set up from the server's total before the rows are
                // added.
                setRecyclerViewLoadMore(replyListBean.getPage().getTotal_count());
                // Later pages are appended to what is shown.
                if (curPage == 1) {
                    adapterCommet.clear();
                }
                // At most the first four comments of each response are shown; a page of 10 adds 4
                // rows. The footer links to the full list.
                if (replyListBean.getList().size() > 4) {
                    adapterCommet.addAll(replyListBean.getList().subList(0, 4));
                } else {
                    adapterCommet.addAll(replyListBean.getList());
                }
                adapterCommet.notifyDataSetChanged();
                break;
            case 1:
                // Reloads comments at the current `curPage` so the new reply can appear.
                showToast("评论成功");
                getCommentList();
                break;
            case 2:
                // The local list tells which way the toggle went. If `subject_id` was absent,
                // `onClick` sent "1", so the icon turns pressed and the id is added; otherwise "0"
                // was sent and it is removed.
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
                showToast("点赞成功");
                break;
            case 4:
                // Replaces the local list with the server's, then sets the like icon from it.
                collectIds = ((SimpleBean) result).getList();
                if (collectIds.contains(subject_id)) {
                    ivLike.setImageDrawable(getResources().getDrawable(R.mipmap.icon_footbar_collect_press));
                } else {
                    ivLike.setImageDrawable(getResources().getDrawable(R.mipmap.icon_collect));
                }
                break;
            case 5:
                // Same setup as the extras path in `initData`, but the cover comes from the
                // fetched detail and the start index is derived below.
                coureDetailBean = (CoureDetailBean) result;
                strPic = coureDetailBean.getPic();
                playList = coureDetailBean.getCourses();
                getCollectId();
                drawablePlay = getResources().getDrawable(R.mipmap.icon_audio_play);
                drawablePlay.setBounds(0, 0, drawablePlay.getMinimumWidth(), drawablePlay.getMinimumHeight());
                drawablePause = getResources().getDrawable(R.mipmap.icon_audio_pause);
                drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
                playerService = new PlayerService();
                playerService.setStrPic("");
                GISharedPreUtil.setValue(activity, "strPlayPic", strPic);
                handler.post(runnable);
                initRecyclerView();
                getLastPlay();
                getCommentList();
                seekBar.setOnSeekBarChangeListener(new MySeekBar());
                allTime = PlayerService.time;
                countDownTimer = new CountDownTimer(allTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvClock.setText(GIDateUtils.getMMss(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        tvClock.setText("定时关闭");
                    }
                };
                countDownTimer.start();
                // Starts at the first lesson whose played flag is not "1". For flags "1","1","0"
                // `curIndex` becomes 2. If all are played, `curIndex` keeps its earlier value, 0
                // by default.
                if (!isPlay) {
                    for (CoureDetailBean.Course item : playList) {
                        if (!"1".equals(item.getPlayed())) {
                            curIndex = playList.indexOf(item);
                            break;
                        }
                    }
                    PlayerService.mp.setQueueAndIndex(playList, curIndex);
                    PlayerService.mp.setCourseId(subject_id);
                    bindServiceConnection();
                    playerService.startPlayerService();
                } else {
                    // Finds the now-playing lesson by id in the fresh list, so the rebuilt queue
                    // points at it and `contiuePlayerService` carries on rather than restarting.
                    // If nothing matches, `curIndex` is unchanged.
                    if (PlayerService.mp.getNowPlaying() != null) {
                        for (CoureDetailBean.Course item : playList) {
                            if (item.getId().equals(PlayerService.mp.getNowPlaying().getId())) {
                                curIndex = playList.indexOf(item);
                                break;
                            }
                        }
                    }
                    GILogUtil.e("mmmmmm", curIndex + "");
                    PlayerService.mp.setQueueAndIndex(playList, curIndex);
                    PlayerService.mp.setCourseId(subject_id);
                    bindServiceConnection();
                    playerService.contiuePlayerService();
                }
                break;
            case 6:
                // Copies each record's played flag onto the lesson with the same id; lessons with
                // no record keep their flag.
                List<CoureDetailBean.Course> list = ((PlayRecordBean) result).getList();
                for (CoureDetailBean.Course item : list) {
                    for (CoureDetailBean.Course item1 : playList) {
                        if (item1.getId().equals(item.getId())) {
                            item1.setPlayed(item.getPlayed());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置更多加载
     */
    private void setRecyclerViewLoadMore(final int allCount) {
        if (curPage == 1 || allCount != -1) {
            adapterCommet.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
                @Override
                public void onMoreShow() {
                    if (allCount > (curPage * 10)) {
                        adapterCommet.setNoMore(R.layout.view_erv_nomore);
                        curPage = curPage + 1;
                        getCommentList();
                    } else {
                        adapterCommet.setNoMore(null);
                        adapterCommet.stopMore();
                    }
                }

                @Override
                public void onMoreClick() {
                }
            });
            // Page 1 with a known total starts from an empty adapter.
            if (curPage == 1 && allCount != -1) {
                adapterCommet.clear();
            }
        }

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerViewCommet, false, false, R.color.transparent, 0, 10);
        adapterCommet = new NewsComment_RVAdapter(this);
        adapterCommet.setStrType("1");
        // The footer's "more" link opens the full comment list for this course.
        adapterCommet.addFooter(footView);
        adapterCommet.setOnPartClick(onPartClick);
        recyclerViewCommet.setAdapter(adapterCommet);
        adapterCommet.addAll(objListCommet);
        adapterCommet.notifyDataSetChanged();
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // No session uses the anonymous endpoint, a session the logged-in one. Both return as code
        // 0 for `curPage`.
        if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
            doRequestNormal(ApiManager.getInstance().getCommentListServlet(subject_id, curPage + ""), 0);
        } else {
            doRequestNormal(ApiManager.getInstance().getLoginCommentListServlet(DefineUtil.Login_session, subject_id, curPage + ""), 0);
        }
    }

    /**
     * `type` is "1" to collect and "0" to uncollect, as chosen in `onClick`. The result comes back
     * as code 2.
     */
    private void doCollect(String type) {
        doRequestNormal(ApiManager.getInstance().collectServlet(DefineUtil.Login_session, subject_id, type), 2);
    }

    /**
     * 点击事件监听
     */
    private OnPartClick onPartClick = new OnPartClick() {
        @Override
        public void OnPartClick(Object o, View view, int position) {
            if (view.getId() == R.id.ll_zan) {
                ReplyBean bean = (ReplyBean) o;
                setComment(bean.getId());
            }

        }

        @Override
        public void OnPartClick(Object o, View view, int position, int postion1) {

        }

    };
    /**
     * 查看更多
     */
    RecyclerArrayAdapter.ItemView footView = new RecyclerArrayAdapter.ItemView() {
        @Override
        public View onCreateView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_more_comment, parent, false);
        }

        @Override
        public void onBindView(View view) {
            TextView tvMore = view.findViewById(R.id.tv_more);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("subj_id", subject_id);
                    showActivity(activity, DynamicListActivity.class, bundle);
                }
            });

        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_discuss:
                bundle.putString("subj_id", subject_id);
                showActivity(activity, DynamicListActivity.class, bundle);
                break;
            // Sends the opposite of the current state: collect when `subject_id` is not in
            // `collectIds`, uncollect when it is.
            case R.id.iv_like:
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
                    public void onItemClick(View v, EditText editText, String remark) {
                        // Only non-blank text is posted and closes the dialog; blank input leaves
                        // it open and shows a prompt.
                        if (GIStringUtil.isNotBlank(remark)) {
                            editText.setEnabled(true);
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            doReply(remark);
                            myDialog.dismiss();
                        } else {
                            showToast("请输入评论内容");
                        }
                    }
                });
                myDialog.show();
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#11000000")));
                break;
            case R.id.tv_clock:
                bundle.putLong("allTime", allTime);
                showActivity(activity, PopupTimeListActivity.class, bundle);
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_more:
                bundle.putSerializable("coureDetailBean", coureDetailBean);
                bundle.putString("detail_url", coureDetailBean.getDetail());
                showActivity(activity, PageTextActivity.class, bundle);
                break;
            case R.id.tv_speed:
                showActivity(activity, PopupSpeedListActivity.class);
                break;
            // Three cases. With no MediaPlayer yet, playback starts behind a loading dialog that
            // the polling runnable closes. While playing, it pauses and shows the play icon at
            // once. Otherwise it resumes, and the pause icon appears on the next poll.
            case R.id.tv_play:
                if (PlayerService.mp.getMediaPlayer() == null) {
                    Log.e("iiii", "开始播放-----");
                    prgDialog.showLoadDialog();
                    playerService.startPlayerService();
                } else if (PlayerService.mp.getMediaPlayer() != null && PlayerService.mp.getMediaPlayer().isPlaying()) {
                    Log.e("iiii", "停止播放-----");
                    tvPlay.setCompoundDrawables(null, drawablePlay, null, null);
                    PlayerService.pausePlayerService();
                } else {
                    Log.e("iiii", "继续播放-----");
                    playerService.contiuePlayerService();
                }
                break;
            case R.id.tv_play_list:
                bundle.putSerializable("objList", playList);
                bundle.putInt("curindex", curIndex);
                // The list's choice comes back as an `EVENT_PLAY_INDEX` event, not through
                // `onActivityResult`.
                showActivity(activity, PopupPlayListActivity.class, bundle, 0);
                overridePendingTransition(R.anim.push_bottom_in, 0);
                break;
            case R.id.tv_previous:
                // Only ORDER mode stops at the ends. With 5 lessons and `curIndex` 0 in ORDER, the
                // user gets a toast; in the other modes the service decides what comes before.
                if (curIndex == 0 && PlayerService.mp.getPlayMode() == AudioPlayer.PlayMode.ORDER) {
                    showToast("已经是第一条音频");
                } else {
                    playerService.playerPreviousService();
                }
                break;
            case R.id.tv_next:
                // Same rule at the end: with 5 lessons, `curIndex` 4 in ORDER shows the last-item
                // toast.
                if (curIndex == playList.size() - 1 && PlayerService.mp.getPlayMode() == AudioPlayer.PlayMode.ORDER) {
                    showToast("已经是最后一条音频");
                } else {
                    playerService.playerNextService();
                }
                break;
            case R.id.tv_share:
                bundle.putString("url", coureDetailBean.getDetail());
                bundle.putString("title", coureDetailBean.getName());
                bundle.putString("content", coureDetailBean.getDesc());
                bundle.putString("pic", coureDetailBean.getPic());
                bundle.putString("type", "web");
                showActivity(activity, PopupShareListActivity.class, bundle);
                break;
            case R.id.tv_text:
                bundle.putSerializable("coureDetailBean", coureDetailBean);
                // Opens the current lesson's own text, where `tv_more` opens the course's detail
                // page.
                bundle.putString("detail_url", playList.get(curIndex).getDetail_url());
                showActivity(activity, PageTextActivity.class, bundle);
                break;
            case R.id.tv_under:
                Drawable drawable;
                // Cycles ORDER to LOOP to REPEAT and back to ORDER, updating the label and icon to
                // match.
                if (PlayerService.mp.getPlayMode() == AudioPlayer.PlayMode.ORDER) {
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_listloop);
                    PlayerService.mp.setPlayMode(AudioPlayer.PlayMode.LOOP);
                    tvUnder.setText("列表循环");
                } else if (PlayerService.mp.getPlayMode() == AudioPlayer.PlayMode.LOOP) {
                    PlayerService.mp.setPlayMode(AudioPlayer.PlayMode.REPEAT);
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_single);
                    tvUnder.setText("单曲循环");
                } else {
                    PlayerService.mp.setPlayMode(AudioPlayer.PlayMode.ORDER);
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_sequence);
                    tvUnder.setText("顺序播放");
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvUnder.setCompoundDrawables(null, drawable, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * 点赞
     */
    private void setComment(String id) {
        doRequestNormal(ApiManager.getInstance().setComment(DefineUtil.Login_session, id), 3);
    }

    /**
     * 发表评论
     */
    private void doReply(String content) {
        doRequestNormal(ApiManager.getInstance().replyServlet(DefineUtil.Login_session, subject_id, content), 1);
    }

    /**
     * 获取收藏Id
     */
    private void getCollectId() {
        doRequestNormal(ApiManager.getInstance().getCollectId(DefineUtil.Login_session), 4);
    }

    /**
     * 获取最后播放记录
     */
    private void getLastPlay() {
        doRequestNormal(ApiManager.getInstance().getPlayRecords(DefineUtil.Login_session, subject_id), 6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding does not stop the started service. Without a detail, nothing was bound.
        if (isBound) {
            unbindService(sc);
        }
        // The polling loop and the countdown end with the screen.
        handler.removeCallbacks(runnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MainActivityEvent event) {
        if (event.getEventType() == DefineUtil.EVENT_PLAY_STOP) {
            // Playback stopped: only the icon changes.
            tvPlay.setCompoundDrawables(null, drawablePlay, null, null);
        } else if (event.getEventType() == DefineUtil.EVENT_PLAY_INDEX) {
            // A lesson picked from the play list: the queue is rebuilt at that index and playback
            // starts there.
            curIndex = event.getIndex();
            PlayerService.mp.setQueueAndIndex(playList, event.getIndex());
            playerService.startPlayerService();
        } else if (event.getEventType() == DefineUtil.EVENT_PLAY_SPEED) {
            // `PlaybackParams` exists only from API 23. Below that the speed is not applied, but
            // the icon still changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlayerService.mp.getMediaPlayer().setPlaybackParams(PlayerService.mp.getMediaPlayer().getPlaybackParams()
                        .setSpeed(event.getSpeed()));
            }
            Drawable drawable = null;
            if (event.getSpeed() == 0.75f) {
                drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_075x);
            } else if (event.getSpeed() == 1.0f) {
                drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_1x);
            } else if (event.getSpeed() == 1.25f) {
                drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_125x);
            } else if (event.getSpeed() == 1.5f) {
                drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_15x);
            } else if (event.getSpeed() == 2.0f) {
                drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_2x);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSpeed.setCompoundDrawables(null, drawable, null, null);
        } else if (event.getEventType() == DefineUtil.EVENT_PLAY_TIME) {
            // Only when `isSetTimer` is true is the time passed to the service; the on-screen
            // countdown restarts either way. Cancelling the old countdown first keeps just one
            // writing to `tvClock`.
            if (event.isSetTimer()) {
                playerService.setTimer(event.getTime());
            }
            allTime = event.getTime();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(allTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvClock.setText(GIDateUtils.getMMss(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    tvClock.setText("定时关闭");
                }
            };
            countDownTimer.start();
        } else if (event.getEventType() == DefineUtil.EVENT_CT_PLAy) {
            // The playing lesson changed: title, seek bar range, cover and speed icon follow the
            // new index. The speed is read back from the player.
            curIndex = event.getIndex();
            tvTitle.setText(playList.get(curIndex).getName());
            seekBar.setMax(playList.get(curIndex).getLength());
            GIImageUtil.loadImg(activity, ivImg, playList.get(curIndex).getCourse_pic(), 0);
            Drawable drawable = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlayerService.mp.getMediaPlayer().getPlaybackParams().getSpeed() == 0.75f) {
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_075x);
                } else if (PlayerService.mp.getMediaPlayer().getPlaybackParams().getSpeed() == 1.0f) {
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_1x);
                } else if (PlayerService.mp.getMediaPlayer().getPlaybackParams().getSpeed() == 1.25f) {
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_125x);
                } else if (PlayerService.mp.getMediaPlayer().getPlaybackParams().getSpeed() == 1.5f) {
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_15x);
                } else if (PlayerService.mp.getMediaPlayer().getPlaybackParams().getSpeed() == 2.0f) {
                    drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_2x);
                }
            }
            // below API 23 there is no speed icon to size
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tvSpeed.setCompoundDrawables(null, drawable, null, null);
        } else {
            // Any other event type does the same as a lesson change, except the speed icon resets
            // to 1x.
            curIndex = event.getIndex();
            tvTitle.setText(playList.get(curIndex).getName());
            seekBar.setMax(playList.get(curIndex).getLength());
            GIImageUtil.loadImg(activity, ivImg, playList.get(curIndex).getCourse_pic(), 0);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_audio_speed_1x);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSpeed.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
