/*
 * Robolectric tests of the screens opened from the "mine" tab: VIP centre with card purchase,
 * bought, favourite and study-record lists with deletion, own comments, points log, and gift-code
 * redemption. Each test sets up server state through the shared ApiManager instance, then opens
 * the tab with mine and a screen with open. It reads rows through rows and row, and checks both
 * what is shown and the server's state afterwards. Study records come from play, which plays a
 * subject's first lesson. Lists are read from the EasyRecyclerView's adapter and its laid-out
 * children.
 */
package com.obmemex.my;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.AppTestCase;
import com.obmemex.H5WebViewActivity;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.bean.ClassListBean;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.course.PayActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.net.IRequestApi;
import com.obmemex.wxapi.ZFBPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J22-J25, J27: the screens the "mine" tab opens (VIP centre, study records, comments, points, gift code). */
public class MyPagesTest extends AppTestCase {
    /**
     * All direct server calls in these tests go through this one ApiManager instance.
     */
    private final IRequestApi api = ApiManager.getInstance();

    @Test
    public void vipCardPaidInVipCentreShowsInPurchaseRecordsAndMakesTheProfileVip() throws Exception {
        String s = login("13900060001");
        MainActivity main = mine();
        main.findViewById(R.id.ll_vip).performClick();
        // The VIP centre is built from the intent main started, through a controller, so it can be
        // paused and resumed after payment.
        ActivityController<VipCenterActivity> vc = Robolectric.buildActivity(VipCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        VipCenterActivity vip = vc.get();
        TextView buy = vip.findViewById(R.id.tv_btn);
        assertEquals("开通会员 199元/12个月", buy.getText().toString());
        buy.performClick();
        PayActivity pay = next(vip, PayActivity.class);
        assertEquals("年度会员卡", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        // PayTask.paidForTest is static, so it is switched off in finally even when the payment
        // steps fail, to keep it from reaching later tests.
        PayTask.paidForTest = true;
        try {
            pay.findViewById(R.id.tv_btn).performClick();
            waitFor(pay::isFinishing);
            // Once payment finishes, the pay screen starts ZFBPayActivity, which finishes on its
            // own.
            ZFBPayActivity zfb = next(pay, ZFBPayActivity.class);
            waitFor(zfb::isFinishing);
        } finally {
            PayTask.paidForTest = false;
        }
        // The resume reloads the VIP state, and a VIP no longer sees the buy button.
        vc.pause().resume();
        assertEquals(View.INVISIBLE, buy.getVisibility());

        // goto_Button is the screen's header action, which here opens the purchase records.
        vip.goto_Button.performClick();
        BuyRecordListActivity records = next(vip, BuyRecordListActivity.class);
        assertEquals(asList("年度会员卡"), rows(records, 1, R.id.tv_name));
        assertEquals(asList("¥199.00"), rows(records, 1, R.id.tv_value));
        assertEquals("1", api.getMyInfo(s).execute().body().getData().getIs_vip());
    }

    @Test
    public void boughtAndFavouriteCoursesListedAndACheckedStudyRecordDeleted() throws Exception {
        String s = login("13900060011");
        // Playing subjects 1 and 3 makes two study records.
        play(s, 1);
        play(s, 3);
        // bought by the test: the order is confirmed as paid
        api.getSelectCard(s, api.getPayMsg(s, "1", "4").execute().body().getData().getOrder_id()).execute();
        // Subject 5 is added to the favourites.
        api.collectServlet(s, "5", "1").execute();
        MainActivity main = mine();
        MyStudyRecordActivity bought = open(main, R.id.ll_buy_course, MyStudyRecordActivity.class);
        assertEquals(asList("孩子专注力培养课"), rows(bought, 1, R.id.tv_name));
        // The bought list offers no edit button.
        assertFalse(bought.goto_Button.isShown());
        row(bought, 0).performClick();
        Intent course = shadowOf(bought).getNextStartedActivity();
        assertEquals(CourseDetailplayActivity.class.getName(), course.getComponent().getClassName());
        // A bought course opens its play screen with isPay true.
        assertTrue(course.getBooleanExtra("isPay", false));
        MyStudyRecordActivity favourites = open(main, R.id.ll_collect, MyStudyRecordActivity.class);
        assertEquals(asList("情绪管理：父母必修课"), rows(favourites, 1, R.id.tv_name));
        assertFalse(favourites.goto_Button.isShown());   // no delete there, so the study records stay

        MyStudyRecordActivity rec = open(main, R.id.ll_study_record, MyStudyRecordActivity.class);
        // Study records are listed newest first: subject 3, then subject 1.
        assertEquals(asList("儿童睡眠习惯养成课", "高效陪伴：亲子沟通十讲"), rows(rec, 2, R.id.tv_name));
        // Edit mode turns the header button into a cancel button and shows the delete bar.
        rec.goto_Button.performClick();
        assertEquals("取消", rec.goto_Button.getText().toString());
        TextView delete = rec.findViewById(R.id.tv_delect);
        row(rec, 0).findViewById(R.id.iv_check).performClick();
        // The delete text turns orange once at least one row is checked.
        assertEquals(rec.getResources().getColor(R.color.main_orange), delete.getCurrentTextColor());
        rec.findViewById(R.id.ll_delect).performClick();
        assertEquals(asList("高效陪伴：亲子沟通十讲"), rows(rec, 1, R.id.tv_name));
        // After deleting, the edit bar is hidden again.
        assertEquals(View.GONE, rec.findViewById(R.id.ll_edit).getVisibility());
        // The server keeps only the record of subject 1.
        assertEquals(asList("1"), ids(api.MyClassServlet("1", s, "1").execute().body().getData().getList()));
    }

    @Test
    public void studyRecordsLoadMoreThenSelectAllAndDeleteRemoveExactlyTheChosenRows() throws Exception {
        String s = login("13900060012");
        // Twelve plays make twelve records, two more than one page of ten.
        for (int i = 1; i <= 12; i++) play(s, i);
        MainActivity main = mine();
        main.findViewById(R.id.ll_study_record).performClick();
        ActivityController<MyStudyRecordActivity> screen = Robolectric.buildActivity(MyStudyRecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyStudyRecordActivity rec = screen.get();
        RecyclerArrayAdapter<ClassListBean.classBean> adapter = adapter(rec);
        rows(rec, 10, R.id.tv_name);
        // Bringing position 10 on screen reaches the list end, which asks for page 2.
        row(rec, 10);   // scrolled to the end: the next page loads
        waitFor(() -> adapter.getAllData().size() == 12);
        // back from a course: the list is reloaded from its first page, each row once
        ClassListBean.classBean first = adapter.getItem(0);
        screen.pause().resume();
        waitFor(() -> adapter.getItem(0) != first);
        row(rec, 10);
        // Twelve again, not 22, so the reload from page 1 did not add rows to the old list.
        waitFor(() -> adapter.getAllData().size() == 12);
        RecyclerView list = ((EasyRecyclerView) rec.findViewById(R.id.recyclerView)).getRecyclerView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the end again: no page 3 is asked for
        shadowOf(Looper.getMainLooper()).idle();
        // Ids are newest first, subject 12 down to subject 1.
        assertEquals(asList("12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), ids(adapter.getAllData()));

        rec.goto_Button.performClick();
        rec.findViewById(R.id.iv_check_all).performClick();
        // Checking all and then unchecking row 11, subject 1, leaves eleven rows chosen.
        row(rec, 11).findViewById(R.id.iv_check).performClick();   // all but the oldest
        rec.findViewById(R.id.ll_delect).performClick();
        assertEquals(asList("高效陪伴：亲子沟通十讲"), rows(rec, 1, R.id.tv_name));
        // On the server too, only subject 1's record remains.
        assertEquals(asList("1"), ids(api.MyClassServlet("1", s, "1").execute().body().getData().getList()));
    }

    @Test
    public void myCommentDeletedOnlyAfterConfirming() throws Exception {
        String s = login("13900060021");
        api.replyServlet(s, "1", "第一条留言").execute();
        api.replyServlet(s, "3", "第二条留言").execute();
        MydynamicListActivity dyn = open(mine(), R.id.ll_dymic, MydynamicListActivity.class);
        // Comments are listed newest first.
        assertEquals(asList("第二条留言", "第一条留言"), rows(dyn, 2, R.id.tv_content));

        row(dyn, 0).findViewById(R.id.comment_item_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(withText(confirm.getWindow().getDecorView(), "确定删除该动态") != null);
        withText(confirm.getWindow().getDecorView(), "取消").performClick();
        // Cancel starts the dialog's dismissal; a second of idle time lets it finish before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(confirm.isShowing());

        row(dyn, 0).findViewById(R.id.comment_item_delete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // The confirm button removes the newest comment from the screen.
        assertEquals(asList("第一条留言"), rows(dyn, 1, R.id.tv_content));
        assertEquals("第一条留言", api.getMyCommentListServlet(s, "1").execute().body().getData().getList().get(0).getContent());
        // The server keeps exactly the older comment.
        assertEquals(1, api.getMyCommentListServlet(s, "1").execute().body().getData().getList().size());
    }

    @Test
    public void pointsLogListsEarnedPointsAndLinksToTheRules() throws Exception {
        String s = login("13900060041");
        // Two shares, for subjects 1 and 2, earn 5 points each, so the total is 10.
        api.shareIntergal(s, "1").execute();
        api.shareIntergal(s, "2").execute();
        MainActivity main = mine();
        TextView total = main.findViewById(R.id.tv_interg_count);
        waitFor(() -> "10".contentEquals(total.getText()));
        IntergelActivity points = open(main, R.id.ll_point, IntergelActivity.class);
        assertEquals(asList("分享打卡", "分享课程"), rows(points, 2, R.id.tv_title));
        assertEquals(asList("+5", "+5"), rows(points, 2, R.id.tv_point));
        // Earned points are shown in green.
        assertEquals(Color.parseColor("#09B73B"), ((TextView) row(points, 1).findViewById(R.id.tv_point)).getCurrentTextColor());
        assertEquals("10", ((TextView) points.findViewById(R.id.tv_count)).getText().toString());

        points.goto_Button.performClick();
        Intent rules = shadowOf(points).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules link opens the web screen on the points rules page.
        assertEquals(app.getString(R.string.base_url) + "page/doc/npa", rules.getStringExtra("strUrl"));
    }

    @Test
    public void giftCodeRedeemedWithTheAddressScreenThenDirectlyAndAUsedCodeRefused() throws Exception {
        String a = login("13900060031");
        api.modifyAdress(a, "", "", "", "张三", "", "13900060099").execute();   // a receiver, no address yet
        // The first code leads to the address screen, because the profile has a receiver but no
        // address.
        MyAdressActivity form = redeemWithNewAddress(mine(), "GIFT2019A");
        waitFor(form::isFinishing);
        // This gift code grants subject 2.
        assertTrue(api.getPayCourseId(a).execute().body().getData().getList().contains("2"));

        // the address is in the profile now: the next code is redeemed at once
        MainActivity main = mine();
        // The street saved by the address form has reached preferences, so the app now knows an
        // address.
        waitFor(() -> "幸福路1号".equals(GISharedPreUtil.getString(app, "Adress")));
        ExchangeCodeActivity ex = open(main, R.id.ll_redeencode, ExchangeCodeActivity.class);
        ((EditText) ex.findViewById(R.id.et_code)).setText("VIP2019A");
        ex.findViewById(R.id.tv_confirm).performClick();
        waitFor(ex::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // With an address known, redemption opens no address screen.
        assertNull(shadowOf(ex).getNextStartedActivity());
        // This code grants VIP instead of a course.
        assertEquals("1", api.getMyInfo(a).execute().body().getData().getIs_vip());

        String b = login("13900060032");
        api.modifyAdress(b, "", "", "", "张三", "", "13900060099").execute();
        main = mine();
        // The test waits until preferences hold the second user's phone, so the tab shows this
        // user's data and not the previous one's.
        waitFor(() -> "13900060032".equals(GISharedPreUtil.getString(app, "strTel")));
        form = redeemWithNewAddress(main, "GIFT2019A");
        waitFor(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // A code that was already used is refused and grants nothing to the second user.
        assertFalse(api.getPayCourseId(b).execute().body().getData().getList().contains("2"));

        // an address without a receiver's name: redeemed at once, and no name is sent
        String c = login("13900060033");
        // This profile has a region and street but an empty receiver name.
        api.modifyAdress(c, "北京市", "", "东城区", "", "幸福路2号", "13900060033").execute();
        main = mine();
        waitFor(() -> "幸福路2号".equals(GISharedPreUtil.getString(app, "Adress")));
        ex = open(main, R.id.ll_redeencode, ExchangeCodeActivity.class);
        ((EditText) ex.findViewById(R.id.et_code)).setText("GIFT2019B");
        ex.findViewById(R.id.tv_confirm).performClick();
        waitFor(ex::isFinishing);
        assertTrue(api.getPayCourseId(c).execute().body().getData().getList().contains("9"));
        // The receiver name stays empty after redemption.
        assertEquals("", api.getMyInfo(c).execute().body().getData().getAddr_name());
    }

    /** Opens the gift-code screen, enters code, and completes the address screen it leads to, which shows the stored receiver (region: the picker's first). */
    private MyAdressActivity redeemWithNewAddress(MainActivity main, String code) {
        ExchangeCodeActivity ex = open(main, R.id.ll_redeencode, ExchangeCodeActivity.class);
        ((EditText) ex.findViewById(R.id.et_code)).setText(code);
        ex.findViewById(R.id.tv_confirm).performClick();
        MyAdressActivity form = next(ex, MyAdressActivity.class);
        // The form first loads the stored receiver, so the test waits for the name before typing
        // the street.
        waitFor(() -> "张三".contentEquals(((EditText) form.findViewById(R.id.et_name)).getText()));
        assertEquals("13900060099", ((EditText) form.findViewById(R.id.et_tel)).getText().toString());
        ((EditText) form.findViewById(R.id.et_recive_ad)).setText("幸福路1号");
        form.findViewById(R.id.ll_adress).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the region picker without moving it takes its first entries, which the form
        // shows joined.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市东城区", ((TextView) form.findViewById(R.id.et_address)).getText().toString());
        form.findViewById(R.id.tv_confirm).performClick();
        return form;
    }

    /** Starts the app, waits for the home data (links, VIP card) and opens the "mine" tab. */
    private MainActivity mine() {
        MainActivity main = launch();
        tab(main, 2);
        return main;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // Clicks the view and returns the activity of the type that the click started.
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** Plays the free first lesson of a subject, which makes a study record. */
    private void play(String session, int subject) throws Exception {
        // Lesson ids are the subject followed by "01": subject 3 plays lesson "301".
        api.getPlayUrl(session, subject + "01", "" + subject).execute();
    }

    @SuppressWarnings("unchecked")
    private static <T> RecyclerArrayAdapter<T> adapter(Activity a) {
        // The cast is unchecked because the adapter's item type is not known at run time.
        return (RecyclerArrayAdapter<T>) ((EasyRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView().getAdapter();
    }

    /** Waits until the list holds n rows and late replies are in, then gives the texts of view id in the rows on screen. */
    private static List<String> rows(Activity a, int n, int id) throws InterruptedException {
        RecyclerView rv = ((EasyRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
        // Waiting for n items, then sleeping 300 ms and idling the main looper, lets late replies
        // and row binding finish. Only rows laid out on screen are read, so the list can be
        // shorter than n.
        waitFor(() -> adapter(a).getAllData().size() == n);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) r.add(t.getText().toString());
        }
        return r;
    }

    /** Scrolls the row at adapter position p (headers first) onto the screen. */
    private static View row(Activity a, int p) {
        RecyclerView rv = ((EasyRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
        // Idling after scrollToPosition lets layout run, so the view holder exists for the lookup.
        rv.scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    private static List<String> ids(List<ClassListBean.classBean> list) {
        // Maps each course to its id, keeping the list's order.
        List<String> r = new ArrayList<>();
        for (ClassListBean.classBean b : list) r.add(b.getId());
        return r;
    }

    /**
     * Depth-first search that returns the first view whose text equals text exactly, or null if
     * none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
