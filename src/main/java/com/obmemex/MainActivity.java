/*
 * Hosts the app's three bottom tabs (home, clock-in and the user's own page) and swaps one
 * Fragment at a time into R.id.frameLayout. initData wires the request callback, registers for
 * EventBus and reads the starting tab from the intent. When a session exists it also fetches
 * profile and last-play data, then builds the fragment list before the tab bar that indexes it.
 * onResume and the tab listener share currentIndex to decide which fragment to show and whether
 * the quick play control is visible; that control stays hidden on the clock-in tab. Network
 * results come back through doLogic, and MainActivityEvent posts can rebuild the fragment list.
 */
package com.obmemex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.LoginBean;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.bean.PlayRecordBean;
import com.obmemex.card.CardMainFragment;
import com.obmemex.card.CardMainMyFragment;
import com.obmemex.course.MainFragment;
import com.obmemex.dialog.UpdateVersionDialog;
import com.obmemex.login.LoginActivity;
import com.obmemex.my.MyFragment;
import com.obmemex.net.ApiManager;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Bound through the BindView annotation to the pager_bottom_tab view of activity_main.
     */
    @BindView(id = R.id.pager_bottom_tab)
    private PageNavigationView Tab_PageBottomTabLayout;

    /**
     * Selected tab: 0 home, 1 clock-in, 2 own page. It is also the index into mFragments, so it
     * must stay in 0 to 2.
     */
    private int currentIndex = 0;
    /**
     * Holds three entries in tab order. Slot 1 is CardMainMyFragment when the stored
     * current_clockins count is above zero, otherwise CardMainFragment; handleEvent may replace
     * the whole list.
     */
    private List<Fragment> mFragments;

    private NavigationController navigationController;
    private UpdateVersionDialog updateVersionDialog;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        // Forwards successful results to doLogic, whose switch expects flag 0 from getMyInfo and 1
        // from getLastPlay; the share request's flag 99 has no case there.
        requestCallBack = new BaseActivity.requestCallBack() {
            @Override
            public void onSuccess(Object object, int flag) {
                doLogic(flag, object);
            }
        };
        setCanExitApp(true);
        // Registered here and unregistered in onDestroy, so handleEvent receives posts for the
        // life of this activity.
        EventBus.getDefault().register(activity);
        Bundle bundle = getIntent().getExtras();
        // Without extras the starting tab stays 0; with extras but no index key, Bundle.getInt
        // also yields 0.
        if (bundle != null) {
            currentIndex = bundle.getInt("index");
        }

        // Both requests need the session id, so a logged-out start skips them.
        if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            getMyInfo();
            getLastPlay();
        }
        // The fragment list has to exist before initBottomTab, because the tab listener indexes
        // into it.
        initFragment();
        initBottomTab();
    }

    @Override
    public void onResume() {

        // The quick control is left alone on the clock-in tab. Elsewhere it shows while
        // PlayerService runs or while nowPlayId records a non-service item.
        if (currentIndex != 1) {
            if (Utils.isServiceWork(activity, "com.obmemex.play.PlayerService") || GIStringUtil.isNotBlank(DefineUtil.nowPlayId)) {
                showQuickControl(true);
            } else {
                showQuickControl(false);
            }
        }

        // A clock-in tab chosen while logged out, for example after backing out of LoginActivity,
        // falls back to home. After a successful login it stays on 1 and its fragment is shown
        // below.
        if (GIStringUtil.isBlank(DefineUtil.Login_session) && currentIndex == 1) {
            currentIndex = 0;
        }
        if (currentIndex == 1) {

            GILogUtil.e("111111", DefineUtil.isShare);
            // Returning to the clock-in tab after a share posts the share-points request once;
            // clearing isShare stops it from repeating on the next resume.
            if (DefineUtil.isShare && GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
                doRequestNormal(ApiManager.getInstance().shareIntergal(DefineUtil.Login_session, "2"), 99);
                DefineUtil.isShare = false;
            }
        }
        // Re-applies the fragment and tab for currentIndex on every resume. This is how a tab
        // switch that went to LoginActivity completes once the user returns.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, mFragments.get(currentIndex));
        ft.commitAllowingStateLoss();
        navigationController.setSelect(currentIndex);
        // Refreshes the cached profile on each resume while logged in.
        if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            getMyInfo();
        }
        super.onResume();

    }

    /**
     * Builds the list in tab order. It adds, rather than replaces, the starting fragment into the
     * empty frame; onResume later replaces it with the same entry.
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        mFragments.add(new MainFragment());
        // Reads the clock-in count that doLogic stores from the profile response: a count of 3
        // gives CardMainMyFragment and 0 gives CardMainFragment.
        int count = GISharedPreUtil.getInt(activity, "current_clockins");
        if (count > 0) {
            mFragments.add(new CardMainMyFragment());
        } else {
            mFragments.add(new CardMainFragment());
        }
        mFragments.add(new MyFragment());
        // 默认页显示
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frameLayout, mFragments.get(currentIndex));
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds one tab view: drawable1 is shown unchecked and drawable2 checked. The label uses
     * font_content color when idle and view_head_bg when selected.
     */
    private BaseTabItem newItem(int drawable1, int drawable2, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable1, drawable2, text);
        normalItemView.setTextDefaultColor(getResources().getColor(R.color.font_content));
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.view_head_bg));
        return normalItemView;
    }

    /**
     * Tab order here must match mFragments order, because the listener uses the tab position
     * directly as the list index.
     */
    private void initBottomTab() {
        navigationController = Tab_PageBottomTabLayout.custom()
                .addItem(newItem(R.mipmap.icon_footbar_homepage_normal_n, R.mipmap.icon_footbar_homepage_press_n, "首页"))
                .addItem(newItem(R.mipmap.icon_footbar_clockin_normal_n, R.mipmap.icon_footbar_clockin_press_n, "打卡"))
                .addItem(newItem(R.mipmap.icon_footbar_mypage_normal_n, R.mipmap.icon_footbar_mypage_press_n, "我的"))

                .build();
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int i, int i1) {
                // currentIndex is updated before the login check, so a logged-out tap on tab 1
                // leaves it at 1 and onResume settles it afterwards.
                currentIndex = i;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, mFragments.get(i));
                if (i == 1) {
                    // Returning before commit drops the transaction, so the previous fragment
                    // stays visible while LoginActivity opens.
                    if (GIStringUtil.isBlank(DefineUtil.Login_session)) {
                        showActivity(activity, LoginActivity.class);
                        return;
                    } else {
                        showQuickControl(false);
                    }
                } else {
                    if (Utils.isServiceWork(activity, "com.obmemex.play.PlayerService") || GIStringUtil.isNotBlank(DefineUtil.nowPlayId)) {
                        showQuickControl(true);
                    }
                }
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onRepeat(int i) {

            }
        });
        // Highlights the starting tab taken from the intent.
        navigationController.setSelect(currentIndex);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(activity);
    }

    private void getMyInfo() {
        doRequestNormal(ApiManager.getInstance().getMyInfo(DefineUtil.Login_session), 0);
    }

    private void getLastPlay() {
        doRequestNormal(ApiManager.getInstance().getPlayRecords(DefineUtil.Login_session, "0"), 1);
    }

    /**
     * Closes the progress dialog for every result, then handles the result by flag.
     */
    private void doLogic(int flag, Object object) {
        prgDialog.closePrgDialog();
        switch (flag) {
            case 0:
                // Caches the profile in shared preferences; initFragment and handleEvent read
                // current_clockins back to pick the clock-in fragment.
                LoginBean loginBean = (LoginBean) object;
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
                GISharedPreUtil.setValue(activity, "strAName", loginBean.getAddr_name());
                GISharedPreUtil.setValue(activity, "province", loginBean.getProvince());
                GISharedPreUtil.setValue(activity, "city", loginBean.getCity());
                GISharedPreUtil.setValue(activity, "district", loginBean.getDistrict());
                GISharedPreUtil.setValue(activity, "Aprovince", loginBean.getAddr_prov());
                GISharedPreUtil.setValue(activity, "Acity", loginBean.getAddr_city());
                GISharedPreUtil.setValue(activity, "Adistrict", loginBean.getAddr_dist());
                GISharedPreUtil.setValue(activity, "Adress", loginBean.getAddr_addr());
                GISharedPreUtil.setValue(activity, "agent_id", loginBean.getAgent_id());
                GISharedPreUtil.setValue(activity, "vipendTime", loginBean.getVip_end_time());

                break;
            case 1:
                PlayRecordBean playRecord = (PlayRecordBean) object;
                // No last course, or a course id of 0, means there is nothing to resume, so the
                // quick control is left as it is.
                if (playRecord.getLast_course() == null || playRecord.getLast_course().getCourse_id().equals("0")) {
                    return;
                } else {
                    // Resource type 1 is queued as a single-item list at index 0 and played
                    // through PlayerService. Any other type is only recorded in nowPlayId and
                    // nowPlayName, which onResume and the tab listener check to show the quick
                    // control.
                    if (playRecord.getLast_course().getResource_type().equals("1")) {
                        new PlayerService();
                        CoureDetailBean.Course course = new CoureDetailBean.Course();
                        course.setId(playRecord.getLast_course().getCourse_id());
                        course.setName(playRecord.getLast_course().getCourse_name());
                        ArrayList<CoureDetailBean.Course> urls = new ArrayList<>();
                        urls.add(course);
                        GISharedPreUtil.setValue(activity, "strPlayPic", playRecord.getLast_course().getCourse_pic());
                        PlayerService.mp.setCourseId(playRecord.getLast_course().getSubject_id());
                        PlayerService.mp.setQueueAndIndex(urls, 0);
                        startService(new Intent(this, PlayerService.class));
                        showQuickControl(true);

                    } else {
                        DefineUtil.nowPlayId = playRecord.getLast_course().getSubject_id();
                        DefineUtil.nowPlayName = playRecord.getLast_course().getCourse_name();
                        GISharedPreUtil.setValue(activity, "strPlayPic", playRecord.getLast_course().getCourse_pic());
                        showQuickControl(true);

                    }
                    // Keeps the clock-in tab free of the quick control even after a last play was
                    // found.
                    if (currentIndex == 1) {
                        showQuickControl(false);
                    }
                }
                break;

        }
    }

    /**
     * Delivered on the main thread, where the fragment transactions below run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MainActivityEvent event) {
        // Types 1 and 2 force the clock-in slot to CardMainMyFragment or CardMainFragment, and 3
        // and 4 choose it from the stored clock-in count. Types 1 to 3 show the clock-in slot and
        // 4 shows home; none of them change currentIndex or the tab highlight.
        if (event.getEventType() == DefineUtil.EVENT_CHANGE_PAGE) {
            if (event.getStrType().equals("1")) {
                mFragments = new ArrayList<>();
                mFragments.add(new MainFragment());
                mFragments.add(new CardMainMyFragment());
                mFragments.add(new MyFragment());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, mFragments.get(1));
                ft.commitAllowingStateLoss();
            } else if (event.getStrType().equals("2")) {
                mFragments = new ArrayList<>();
                mFragments.add(new MainFragment());
                mFragments.add(new CardMainFragment());
                mFragments.add(new MyFragment());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, mFragments.get(1));
                ft.commitAllowingStateLoss();

            } else if (event.getStrType().equals("3")) {
                mFragments = new ArrayList<>();
                mFragments.add(new MainFragment());
                int count = GISharedPreUtil.getInt(activity, "current_clockins");
                if (count > 0) {
                    mFragments.add(new CardMainMyFragment());
                } else {
                    mFragments.add(new CardMainFragment());
                }
                mFragments.add(new MyFragment());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, mFragments.get(1));
                ft.commitAllowingStateLoss();
            } else if (event.getStrType().equals("4")) {
                mFragments = new ArrayList<>();
                mFragments.add(new MainFragment());
                int count = GISharedPreUtil.getInt(activity, "current_clockins");
                if (count > 0) {
                    mFragments.add(new CardMainMyFragment());
                } else {
                    mFragments.add(new CardMainFragment());
                }
                mFragments.add(new MyFragment());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, mFragments.get(0));
                ft.commitAllowingStateLoss();
            }
        }
    }
}
