/*
 * Robolectric tests of the home tab and of the web page screen it can open. They launch
 * MainActivity, poll until server data has filled the banner, category buttons, first webcast and
 * subject lists, and then tap through to the screens these open, checking the intent extras. Other
 * tests cover the update prompt on an older installed version, the region prompt for a logged-in
 * user without a region, and a pull-to-refresh that picks up a new view count. The static helpers
 * find a showing dialog, read the first course's view count, drag a NumberPicker, and tap the
 * banner page currently in view.
 */
package com.obmemex.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gavin.giframe.utils.GISharedPreUtil;
import com.obmemex.AppTestCase;
import com.obmemex.H5WebViewActivity;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.bean.LoginBean;
import com.obmemex.dialog.ChooseAdreesDialog;
import com.obmemex.dialog.UpdateVersionDialog;
import com.obmemex.live.LiveDetailActivity;
import com.obmemex.net.ApiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** J2: the home tab (banner, category buttons, first webcast, subjects, refresh, prompts); J12: the web page screen. */
public class MainFragmentTest extends AppTestCase {

    /**
     * Searches every dialog Robolectric recorded as shown and returns the first of the given type
     * that is still showing, or null. The isShowing check skips dialogs that were already
     * dismissed.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    /**
     * Reads the view count text of the first course in the first subject row. It returns "" while
     * the outer row or the inner course list has not been laid out yet, so waitFor can poll it
     * without a null check.
     */
    private static String views(MainActivity main) {
        ViewGroup row = (ViewGroup) ((ListView) main.findViewById(R.id.listview)).getChildAt(0);
        ListView inner = row == null ? null : row.findViewById(R.id.listview);
        return inner == null || inner.getChildCount() == 0 ? "" : ((TextView) inner.getChildAt(0).findViewById(R.id.tv_user_count)).getText().toString();
    }

    /** A finger drags the wheel by dy. */
    private static void drag(View wheel, int dy) {
        // The gesture starts at mid-height of the wheel. The first 20-pixel move only gets the
        // drag past the touch slop, so the second move scrolls by dy.
        int y = wheel.getHeight() / 2;
        // The event times are seconds apart, so the drag is slow and ends without a fling; the
        // wheel moves by the drag alone.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - 20, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 10, y - 20 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, 10, y - 20 + dy, 0));
    }

    /**
     * The banner pager keeps neighbouring pages as children. The page in view is the one whose
     * left edge is currentItem times the pager width, for example 2 × width for the third ad, so
     * only that page is clicked.
     */
    private static void tapShownAd(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) pager.getChildAt(i).performClick();
    }

    @Test
    public void homeShowsItsPartsAndRefreshReloadsThem() throws Exception {
        MainActivity main = launch();
        // A non-empty view count means the subject list and its inner course list are laid out, so
        // the home data has arrived.
        waitFor(() -> !views(main).isEmpty());
        ViewGroup banner = main.findViewById(R.id.convenientBanner);
        // The banner's pager is the first child of the banner view, and its adapter count is the
        // number of ads.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ViewGroup buttons = main.findViewById(R.id.ll_btn);
        assertEquals(3, buttons.getChildCount());
        assertEquals("家庭教育", ((TextView) buttons.getChildAt(0).findViewById(R.id.tv_title)).getText());
        assertEquals("开学季：如何帮孩子收心", ((TextView) main.findViewById(R.id.rl_live).findViewById(R.id.tv_title)).getText());
        assertEquals("待直播", ((TextView) main.findViewById(R.id.tv_state)).getText());
        // The outer list has one row per subject, and each row holds an inner list of courses with
        // the same id.
        assertEquals(2, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
        // Neither prompt may show for a guest on the current version: the update dialog needs an
        // older installed version, and the region dialog needs a logged-in user.
        assertNull(shown(UpdateVersionDialog.class));
        assertNull(shown(ChooseAdreesDialog.class));   // a guest is not asked for a region
        main.findViewById(R.id.rl_live).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), live.getComponent().getClassName());
        // The first webcast's id is passed to the webcast detail screen as a string extra.
        assertEquals("1", live.getStringExtra("webcast_id"));

        ViewGroup subject = (ViewGroup) ((ListView) main.findViewById(R.id.listview)).getChildAt(0);
        ListView courses = subject.findViewById(R.id.listview);
        // Clicking the first inner course goes through the list's item click handler, which opens
        // that course's detail.
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("subject_id"));
        // The subject row's "all" link opens the course list for that subject's category, with
        // category id "1".
        subject.findViewById(R.id.ll_all).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("category_id"));

        // someone plays the first lesson of the first course; pulling down shows the new count
        int before = Integer.parseInt(views(main).replaceAll("\\D", ""));
        // Another user plays lesson "101" of subject 1 through the API, which raises the first
        // course's view count on the server.
        ApiManager.getInstance().getPlayUrl(login("13900010001"), "101", "1").execute();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        // SwipeRefreshLayout keeps its refresh listener in a private field. The test reads it by
        // reflection and calls it directly, the way a pull-down gesture would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is turned on first, so the assertFalse below shows that the reload turns it
        // off again.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        // The count text has the form "N 人已学". If before was 5, the test waits for "6 人已学".
        waitFor(() -> views(main).equals((before + 1) + " 人已学"));
        assertFalse(refresh.isRefreshing());
        // Still three buttons after the reload, so refreshing replaces the category buttons
        // instead of adding them again.
        assertEquals(3, buttons.getChildCount());
    }

    @Test
    public void olderInstallIsOfferedTheUpdateInAStore() {
        // Lowering the installed versionName makes the server's version newer, which makes the app
        // show the update dialog on launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = launch();
        waitFor(() -> shown(UpdateVersionDialog.class) != null);
        Dialog d = shown(UpdateVersionDialog.class);
        assertTrue(((TextView) d.findViewById(R.id.et_content)).getText().toString().contains("优化音频播放体验"));
        // No app store is installed yet, so confirming only shows a toast and starts nothing.
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请安装对应的应用商店", ShadowToast.getTextOfLatestToast());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.xiaomi.market";
        // The store package is now known to the package manager, so the second confirm can target
        // it.
        shadowOf(app.getPackageManager()).installPackage(store);
        d.findViewById(R.id.tv_confirm).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        // The intent is a market details URI for the app's own package, aimed at the installed
        // store by setPackage.
        assertEquals("market://details?id=com.obmemex", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
    }

    @Test
    public void userWithoutRegionIsAskedForItUntilSaved() throws Exception {
        // This user has no region saved, so launching shows the region dialog at once.
        String session = login("13900010002");
        launch();
        ChooseAdreesDialog d = shown(ChooseAdreesDialog.class);
        // Confirming before a region is chosen shows a toast and leaves the dialog open.
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        d.findViewById(R.id.tv_select).performClick();
        // The region picker is a plain Dialog. The exact-class check avoids matching the region
        // dialog, which is a Dialog subclass.
        waitFor(() -> ShadowDialog.getLatestDialog().getClass() == Dialog.class);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // This path follows the picker's view layout: the province wheel is the first child of the
        // third child of the content's first child.
        NumberPicker province = (NumberPicker) ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(2)).getChildAt(0);
        drag(province, -province.getHeight() / 3);   // one row up: the next province
        ArrayList<View> ok = new ArrayList<>();
        picker.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText collects every view showing the confirm text; the first one is clicked
        // to accept the wheels.
        ok.get(0).performClick();
        // After one row down in the province wheel, the picker fills in province, city and
        // district as one string.
        assertEquals("广东省广州市天河区", ((TextView) d.findViewById(R.id.et_adress)).getText().toString());
        d.findViewById(R.id.tv_confirm).performClick();
        // The province reaches shared preferences only after the server accepts it, so this wait
        // covers the save.
        waitFor(() -> !GISharedPreUtil.getString(app, "province").isEmpty());
        LoginBean me = ApiManager.getInstance().getMyInfo(session).execute().body().getData();
        // The server profile stores the three parts separately; joined, they must match what the
        // dialog showed.
        assertEquals("广东省广州市天河区", me.getProvince() + me.getCity() + me.getDistrict());
        // With the region now saved, a second launch must not ask again.
        launch();
        assertNull(shown(ChooseAdreesDialog.class));
    }

    @Test
    public void bannerAdsOpenTheirCourseOrWebPage() {
        MainActivity main = launch();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // The test waits for all three ads and for more than one page to be laid out, so
        // tapShownAd can find the page in view by its position.
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 1);
        tapShownAd(pager);   // the first ad names course 1: a guest gets its detail page
        // Opening the course may wait on the network, so the test polls before taking the started
        // intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("subject_id"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));   // the banner turns twice, to the third ad
        // The banner started on item 0 and two turns leave it on item 2.
        assertEquals(2, pager.getCurrentItem());
        tapShownAd(pager);
        H5WebViewActivity page = next(main, H5WebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // The third ad's link is the base URL plus the VIP page path, loaded straight into the web
        // view.
        assertEquals(app.getString(R.string.base_url) + "page/doc/vip", shadowOf(web).getLastLoadedUrl());
        // The test calls the chrome client itself, standing in for the WebView, because no real
        // page loads here.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "年度会员介绍");   // the page's title arrives
        assertEquals("年度会员介绍", ((TextView) page.findViewById(R.id.tv_head_title)).getText());
        page.findViewById(R.id.btn_back).performClick();
        // The back button finishes the web page screen.
        assertTrue(page.isFinishing());
    }
}
