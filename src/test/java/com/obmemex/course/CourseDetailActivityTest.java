/*
 * Robolectric tests drive the course detail screen and the payment screens it leads to, end to end
 * against the backend reached through ApiManager. They log in through the base class's login and
 * use its waitFor to wait for answers that arrive asynchronously. The static helpers row, text,
 * toast, detail and started are shared with the other course test files, so every test reaches
 * list rows, fields and launched screens the same way. detail waits until the price text gains its
 * 元 suffix, which is how a test knows the detail request has come back. started consumes the next
 * started intent, so successive calls check successive launches in order. The tests change static
 * state in DefineUtil and PayTask and reset the parts they rely on.
 */
package com.obmemex.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.AppTestCase;
import com.obmemex.R;
import com.obmemex.bean.LoginBean;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.wxapi.WXPayEntryActivity;
import com.obmemex.wxapi.ZFBPayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5 course detail, J6 payment screen. */
public class CourseDetailActivityTest extends AppTestCase {

    /** Lays the screen out as the window does, scrolls one adapter position into view as a user would, and gives its row, which must show on screen. */
    static View row(EasyRecyclerView list, int position) {
        RecyclerView rv = list.getRecyclerView();
        View screen = rv.getRootView();
        DisplayMetrics size = rv.getResources().getDisplayMetrics();
        // scrollToPosition only takes effect at the next layout, so the second pass lays the list
        // out at the requested position; with one pass the view holder of an off-screen position
        // can be missing and the lookup below would throw.
        for (int pass = 0; pass < 2; pass++) {
            // Measuring from the root view at exactly the display size gives the list the height
            // the window would give it.
            screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, size.widthPixels, size.heightPixels);
            rv.scrollToPosition(position);
        }
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // Immediate mode, so that a row left partly shown after scrollToPosition is moved fully
        // into view before it is checked and clicked.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        int[] at = new int[2];
        // at[1] is the row's top in the window; the assertion fails when the row has no height or
        // its top lies outside the display, e.g. at[1] = -10 or at[1] = heightPixels.
        row.getLocationInWindow(at);
        assertTrue(row.getHeight() > 0 && at[1] >= 0 && at[1] < size.heightPixels);
        return row;
    }

    static String text(Activity a, int id) {
        // The cast means the id must name a TextView or a subclass such as EditText.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Only the most recent toast is seen, so an earlier toast with the expected text still
        // matches until a newer one replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The detail screen as the course lists open it, once its detail has arrived. */
    static CourseDetailActivity detail(String subject) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("subject_id", subject);
        // setup runs create, start, resume and visible, so the screen has already sent its detail
        // request.
        final CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_price).contains("元"));
        return detail;
    }

    static Bundle started(Activity from, Class<?> type) {
        // The intent is removed from the queue, so each call checks the next launch; when nothing
        // was started the result is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The extras are what the launched screen would receive; callers read them to check ids,
        // addresses and prices.
        return intent.getExtras();
    }

    @Test
    public void detailShowsPriceTabsAndLeadsToTrialBuyAndShare() throws Exception {
        CourseDetailActivity detail = detail("2");
        assertEquals("正面管教入门课", text(detail, R.id.tv_title));
        // The list price later reaches the pay screen as "129"; the member price is only shown
        // here.
        assertEquals("购买课程：129元 会员价49.0元", text(detail, R.id.tv_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_free).getVisibility());
        EasyRecyclerView courses = detail.findViewById(R.id.recyclerView);
        // The screen opens on the web description; the ll_course tab hides it and shows the lesson
        // list instead.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, courses.getVisibility());
        detail.findViewById(R.id.ll_course).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, courses.getVisibility());
        // Two lessons; rows 0 and 1 are clicked further down.
        assertEquals(2, courses.getRecyclerView().getAdapter().getItemCount());

        // Not yet logged in, so the trial button leads to LoginActivity rather than to a player.
        detail.findViewById(R.id.tv_free).performClick();
        started(detail, LoginActivity.class);
        detail.findViewById(R.id.tv_share).performClick();
        Bundle share = started(detail, PopupShareListActivity.class);
        // The share address is base_url, then page/subject/, then the course id.
        assertEquals(app.getString(R.string.base_url) + "page/subject/2", share.getString("url"));
        assertEquals("正面管教入门课", share.getString("title"));

        // Logged in, the same buttons behave differently, so the rest of the test runs the screen
        // again.
        login("13900020001");
        // share and price show from the start; before the detail is in they do nothing
        CourseDetailActivity early = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra("subject_id", "2")).create().get();
        // The test only needs these clicks not to throw while the detail is still missing.
        early.findViewById(R.id.btn_goto).performClick();
        early.findViewById(R.id.tv_price).performClick();
        detail = detail("2");
        detail.findViewById(R.id.tv_free).performClick();
        Bundle trial = started(detail, CourseDetailplayActivity.class);
        // The trial opens the video player at position 0 with the first lesson's media address.
        assertEquals(app.getString(R.string.base_url) + "media/201.mp4", trial.getString("strPlayUrl"));
        assertEquals(0, trial.getInt("position"));
        detail.findViewById(R.id.ll_course).performClick();
        // Lesson 0 is playable without purchase, so its row starts the player with the same
        // address as the trial.
        row(detail.findViewById(R.id.recyclerView), 0).performClick();
        Bundle lesson = started(detail, CourseDetailplayActivity.class);
        assertEquals(app.getString(R.string.base_url) + "media/201.mp4", lesson.getString("strPlayUrl"));
        assertEquals(0, lesson.getInt("position"));
        // Lesson 1 is locked: its row goes to the pay screen with the course id and the list
        // price, both as strings.
        row(detail.findViewById(R.id.recyclerView), 1).performClick();
        Bundle buy = started(detail, PayActivity.class);
        assertEquals("2", buy.getString("strSubId"));
        assertEquals("129", buy.getString("strPrice"));
    }

    @Test
    public void payFormChecksFieldsPicksRegionAndPaymentsFailUnlessPaid() throws Exception {
        String session = login("13900020002");
        // Saves a profile through the API with a name and a phone number and the other fields
        // empty, so the form below can prefill the name yet still has no region.
        ApiManager.getInstance().modifyAdress(session, "", "", "", "张三", "", "13900020002").execute();
        CourseDetailActivity detail = detail("6");
        // The price is the buy route; next gives the screen that this click started.
        detail.findViewById(R.id.tv_price).performClick();
        final PayActivity pay = next(detail, PayActivity.class);
        assertEquals("家庭阅读启蒙课", text(pay, R.id.tv_name));
        assertEquals("69", text(pay, R.id.tv_price));
        // ll_ad is visible for this course and GONE in the last test.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_ad).getVisibility());
        // The saved name reaches the form asynchronously, so nothing is submitted before this
        // wait.
        waitFor(() -> text(pay, R.id.et_name).equals("张三"));
        // Validation goes in order: the region is checked first, the street address afterwards.
        pay.findViewById(R.id.tv_btn).performClick();
        assertEquals("请选择所在地区", toast());

        pay.findViewById(R.id.ll_adress).performClick();
        // The region picker is a dialog; its views are only reached once it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The picker is walked by child index, so a change to the dialog's layout breaks this
        // path.
        ViewGroup top = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) top.getChildAt(0)).getChildAt(2).performClick();   // 确定 on the first region
        // Confirming without scrolling takes the first province, city and district, joined into
        // one text.
        assertEquals("北京市东城区", text(pay, R.id.et_address));
        pay.findViewById(R.id.tv_btn).performClick();
        assertEquals("请填写收货地址", toast());
        ((EditText) pay.findViewById(R.id.et_recive_ad)).setText("长安街1号");
        // WeChat is chosen, so a valid submit saves the address and finishes the pay screen.
        pay.findViewById(R.id.ll_wx).performClick();
        pay.findViewById(R.id.tv_btn).performClick();
        waitFor(pay::isFinishing);
        waitFor(() -> {
            // The address is stored by the server only after submit; province, city, district and
            // street concatenate to the expected full text.
            LoginBean p = ApiManager.getInstance().getMyInfo(session).execute().body().getData();
            return (p.getAddr_prov() + p.getAddr_city() + p.getAddr_dist() + p.getAddr_addr()).equals("北京市东城区长安街1号");
        });

        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled reply to the WeChat result screen counts as a failure: that screen finishes
        // and shows the failure toast.
        assertTrue(weChatReply(WXPayEntryActivity.class, cancelled).isFinishing());
        assertEquals("支付失败", toast());

        detail.findViewById(R.id.tv_price).performClick();
        final PayActivity alipay = next(detail, PayActivity.class);
        // The saved region now prefills the second pay form, and the street address must be
        // prefilled too, since submit passes without typing it.
        waitFor(() -> text(alipay, R.id.et_address).equals("北京市东城区"));
        alipay.findViewById(R.id.tv_btn).performClick();
        waitFor(alipay::isFinishing);
        // With no WeChat click, submit goes to ZFBPayActivity for Alipay.
        final ZFBPayActivity zfb = next(alipay, ZFBPayActivity.class);
        waitFor(zfb::isFinishing);
        assertEquals("支付失败", toast());
        // PayTask was not told to report paid, so the flag stays false and the server lists no
        // paid course for this user.
        assertFalse(DefineUtil.isPay);
        assertTrue(ApiManager.getInstance().getPayCourseId(session).execute().body().getData().getList().isEmpty());
    }

    @Test
    public void paidAlipayUnlocksTheCourseSoTheListOpensThePlayer() throws Exception {
        String session = login("13900020003");
        // Static flags outlive a test in the same JVM, so they are reset before any screen reads
        // them.
        DefineUtil.isPay = false;
        DefineUtil.nowPlayId = null;
        Intent intent = new Intent(app, CourseListActivity.class).putExtra("category_id", "1").putExtra("strTitle", "亲子");
        ActivityController<CourseListActivity> listScreen = Robolectric.buildActivity(CourseListActivity.class, intent).setup();
        final EasyRecyclerView list = listScreen.get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() > 2);
        // Row 1 of category 1 is course 2, as the paid-course check below shows.
        row(list, 1).performClick();
        Intent toDetail = shadowOf(listScreen.get()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        ActivityController<CourseDetailActivity> detailScreen = Robolectric.buildActivity(CourseDetailActivity.class, toDetail).setup();
        waitFor(() -> text(detailScreen.get(), R.id.tv_price).contains("元"));
        detailScreen.get().findViewById(R.id.tv_price).performClick();
        final PayActivity pay = next(detailScreen.get(), PayActivity.class);
        // ll_ad is GONE on this route, so no address has to be filled before paying.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_ad).getVisibility());
        // paidForTest makes the Alipay call answer as paid; it is static, so finally clears it
        // even when a wait fails, or later tests would pay without asking.
        PayTask.paidForTest = true;
        try {
            pay.findViewById(R.id.tv_btn).performClick();
            waitFor(pay::isFinishing);
            final ZFBPayActivity zfb = next(pay, ZFBPayActivity.class);
            waitFor(zfb::isFinishing);
        } finally {
            PayTask.paidForTest = false;
        }
        // A paid answer sets DefineUtil.isPay, and the server records course 2 as bought.
        assertTrue(DefineUtil.isPay);
        assertTrue(ApiManager.getInstance().getPayCourseId(session).execute().body().getData().getList().contains("2"));
        // Resumed while isPay is set, the detail screen finishes itself.
        detailScreen.pause().resume();
        assertTrue(detailScreen.get().isFinishing());

        listScreen.pause().resume();
        // Resuming the list clears isPay; the wait makes sure that has happened before the row is
        // clicked again.
        waitFor(() -> !DefineUtil.isPay);
        row(list, 1).performClick();
        // The same row now opens the player directly, passing isPay true, instead of the detail
        // screen.
        Intent toPlayer = shadowOf(listScreen.get()).getNextStartedActivity();
        assertEquals(CourseDetailplayActivity.class.getName(), toPlayer.getComponent().getClassName());
        assertTrue(toPlayer.getBooleanExtra("isPay", false));
        final CourseDetailplayActivity player = Robolectric.buildActivity(CourseDetailplayActivity.class, toPlayer).setup().get();
        // The player sets nowPlayId to the course id once its data has loaded.
        waitFor(() -> "2".equals(DefineUtil.nowPlayId));
        // Set to 0 so that the wait below can only pass through the click on lesson row 1.
        DefineUtil.nowPlayPosion = 0;
        player.findViewById(R.id.ll_course).performClick();
        row(player.findViewById(R.id.recyclerView), 1).performClick();
        waitFor(() -> DefineUtil.nowPlayPosion == 1);
    }
}
