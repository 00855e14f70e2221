/*
 * Runs the habit clock-in feature end to end against the in-process BackendServer. The flows
 * covered are habit set-up and custom habits, daily clock-in with its share card and QR code,
 * calendar reminders, records with a month calendar, plan deletion, and medals. Each test logs in
 * its own user and builds state either by tapping through the UI or by calling ApiManager
 * directly, then checks the screens and reads the backend back through ApiManager. Tab 1 of the
 * main screen shows the set-up fragment while the user has no plan and today's list otherwise, so
 * counts that one main launch saves to shared preferences are awaited before a later launch opens
 * the tab. The helpers at the end walk view trees, find the enclosing list row, pick the last
 * shown dialog of a type, decode QR bitmaps, and use reflection to move a backend plan's start
 * date and to read the calendar's marked days.
 */
package com.obmemex.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.example.library_calendar.month.MonthCalendarView;
import com.obmemex.AppTestCase;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.bean.CardMainBean;
import com.obmemex.course.CourseDetailActivity;
import com.obmemex.dialog.CardRemindDialog;
import com.obmemex.dialog.CardSuccsussDialog;
import com.obmemex.dialog.MedalShareDialog;
import com.obmemex.dialog.MyEditDaysDialog;
import com.obmemex.my.MyCardRecordActivity;
import com.obmemex.my.MyMedalActivity;
import com.obmemex.my.MyMedalDetailActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.server.BackendServer;
import com.obmemex.utils.DefineUtil;
import com.obmemex.view.GalleryCycleImageView;
import com.obmemex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J17-J19, J26: clock-in set-up, daily clock-in, records and calendar, medals. */
public class ClockInTest extends AppTestCase {

    @Test
    public void setUpSavesPickedAndCustomHabitsAndHintsOnlyOnce() throws Exception {
        String sess = login("13900050001");
        ActivityController<MainActivity> mc = launchMain();
        MainActivity main = mc.get();
        // Tab 1 is the clock-in tab. For a user with no plan it first shows the CardRemindDialog
        // hint, which is confirmed here before the set-up list is used.
        tab(main, 1);
        Dialog hint = shown(CardRemindDialog.class);
        hint.findViewById(R.id.tv_confirm).performClick();
        View setUp = current(main).getView();
        // Habits load from the backend, so every find is polled, and clicking a habit's row
        // selects it.
        waitFor(() -> find(setUp, "一日体验打卡") != null);
        row(find(setUp, "一日体验打卡")).performClick();
        // Tab 1 of the set-up's own TabLayout holds a second group of habits, so 确定 saves one
        // habit from each group.
        selectTab(setUp, 1);
        waitFor(() -> find(setUp, "亲子共读") != null);
        row(find(setUp, "亲子共读")).performClick();
        find(setUp, "确定").performClick();

        // Saving swaps the tab's fragment to CardMainMyFragment, whose list groups today's habits
        // under the headings 孩子习惯 and 家长习惯.
        waitFor(() -> current(main) instanceof CardMainMyFragment);
        View today = current(main).getView();
        waitFor(() -> find(today, "亲子共读") != null);
        assertNotNull(find(today, "一日体验打卡"));
        assertNotNull(find(today, "孩子习惯"));
        assertNotNull(find(today, "家长习惯"));

        // a custom habit, added from today's list
        today.findViewById(R.id.btn_two).performClick();
        // The main activity is paused while CardMainActivity is in front and resumed once that
        // activity finishes, so the today list can pick up the new habit when it comes back into
        // view.
        mc.pause();
        CardMainActivity add = next(main, CardMainActivity.class);
        View custom = add.findViewById(R.id.frameLayout);
        waitFor(() -> find(custom, "一日体验打卡") != null);
        // Tab 2 of the add screen is the custom-habit form, and tv_parent puts the habit in the
        // parent group, which is where getParent() later finds it.
        selectTab(custom, 2);
        custom.findViewById(R.id.tv_parent).performClick();
        // The period starts at 30 days, and the dialog sets it to 7, after which the label reads
        // 7天.
        find(custom, "30天").performClick();
        Dialog days = shown(MyEditDaysDialog.class);
        ((EditText) days.findViewById(R.id.et_content)).setText("7");
        days.findViewById(R.id.tv_confirm).performClick();
        assertNotNull(find(custom, "7天"));
        ((EditText) custom.findViewById(R.id.et_discuss)).setText("g5晨读");
        // The 4/16 counter counts the four characters of g5晨读 against the 16 shown as the limit.
        assertNotNull(find(custom, "4/16"));
        find(custom, "保存").performClick();
        waitFor(add::isFinishing);
        mc.resume();
        // Scrolling to position 2 on every poll keeps the new row laid out, because find only
        // matches views that are shown.
        RecyclerView plans = first(today, RecyclerView.class);
        waitFor(() -> {
            plans.scrollToPosition(2);
            return find(today, "g5晨读") != null;
        });
        // The backend holds the custom habit as the second entry of its parent list, and the
        // user's first record carries the target of 7 days.
        assertEquals("g5晨读", ApiManager.getInstance().getMyCardListServlet(sess).execute().body().getData().getParent().get(1).getName());
        assertEquals("7", ApiManager.getInstance().getCardRecordList(sess, "1", "0").execute().body().getData().getList().get(0).getTarget());

        // The hint must have appeared only once, although the tab's fragment was replaced and the
        // main activity was paused and resumed.
        int hints = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CardRemindDialog) hints++;
        assertEquals(1, hints);
    }

    @Test
    public void todayListClocksInWithShareCardAndSetsReminder() throws Exception {
        String sess = login("13900050002");
        // This saves habits 3 and 6 as plans and opens today's list once 2 current clock-ins are
        // stored.
        ActivityController<MainActivity> mc = todayTab(sess, "3|6", 2);
        MainActivity main = mc.get();
        CardMainMyFragment f = (CardMainMyFragment) current(main);
        View today = f.getView();
        waitFor(() -> find(today, "亲子共读") != null);
        // Before today's clock-in the main button reads 打卡, and after it the button reads 分享.
        assertEquals("打卡", f.getTvBtn().getText().toString());
        // 去学习 on a habit row starts CourseDetailActivity with that habit's subject, 6 in this
        // case.
        find(row(find(today, "亲子共读")), "去学习").performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("6", course.getStringExtra("subject_id"));
        // tv_check ticks the habit and the button clocks in what is ticked, so the card lists 亲子共读
        // alone.
        row(find(today, "亲子共读")).findViewById(R.id.tv_check).performClick();
        f.getTvBtn().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardSuccsussDialog);
        Dialog card = shown(CardSuccsussDialog.class);
        // One habit done on the user's first day gives counts of 1 item and 1 day.
        assertEquals("今日完成：1项", ((TextView) card.findViewById(R.id.tv_count1)).getText().toString());
        assertEquals("共坚持：1天", ((TextView) card.findViewById(R.id.tv_count2)).getText().toString());
        ViewGroup done = card.findViewById(R.id.ll_content);
        assertEquals(1, done.getChildCount());
        assertNotNull(find(done, "亲子共读"));
        // The QR code is decoded from the card's bitmap and must point to the share-invite page
        // with an agent id.
        assertTrue(qr(card).startsWith("http://app.example/html/shareInvite.htm?agentId="));
        card.findViewById(R.id.tv_weixin).performClick();
        idle();
        // This delivers the reply WeChat would send on return. After it, DefineUtil.isShare is
        // set, the card is closed, and the button reads 分享.
        weChatReply(WXEntryActivity.class, new SendMessageToWX.Resp());
        assertTrue(DefineUtil.isShare && !card.isShowing());
        assertEquals("分享", f.getTvBtn().getText().toString());
        // A pause and resume of the main activity consumes the isShare flag, which reads false
        // afterwards.
        mc.pause().resume();
        assertFalse(DefineUtil.isShare);
        CardMainBean held = ApiManager.getInstance().getMyCardListServlet(sess).execute().body().getData();
        assertEquals("1", held.getParent().get(0).getState());
        assertEquals("2", held.getChild().get(0).getState());

        // later in the same run, back on the tab (by way of home), the plan still open is clocked in too
        tab(main, 0);
        tab(main, 1);
        View now = f.getView();
        waitFor(() -> find(now, "一日体验打卡") != null);
        // The habit still open is ticked and clocked in on the same day. Closing that card through
        // ll_bottom moves the child habit's state from 2 to 4 while the parent habit stays at 1.
        row(find(now, "一日体验打卡")).findViewById(R.id.tv_check).performClick();
        f.getTvBtn().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardSuccsussDialog && ShadowDialog.getLatestDialog().isShowing());
        shown(CardSuccsussDialog.class).findViewById(R.id.ll_bottom).performClick();
        held = ApiManager.getInstance().getMyCardListServlet(sess).execute().body().getData();
        assertEquals("1", held.getParent().get(0).getState());
        assertEquals("4", held.getChild().get(0).getState());

        // The permissions are granted and a cursor is faked for the calendars query, whose every
        // column reads 1, so the reminder code finds a calendar account to write events to.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            // the phone's calendar account: the host has no calendar provider
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 1;
            }

            @Override
            public void close() {
            }
        });
        // tv_remind opens a time picker. Its first NumberPicker is set to 7 and 存储 saves the time,
        // which then shows as 07:00 in tv_time, is kept in strRemindTime, and hides the remind
        // button.
        now.findViewById(R.id.tv_remind).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(picker, NumberPicker.class).setValue(7);
        find(picker, "存储").performClick();
        assertEquals("07:00", ((TextView) now.findViewById(R.id.tv_time)).getText().toString());
        assertFalse(now.findViewById(R.id.tv_remind).isShown());
        assertEquals("07:00", GISharedPreUtil.getString(app, "strRemindTime"));
        // a changed time replaces the reminder: one event is left, at the new time
        now.findViewById(R.id.tv_time).performClick();
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(picker, NumberPicker.class).setValue(6);
        find(picker, "存储").performClick();
        assertEquals("06:00", GISharedPreUtil.getString(app, "strRemindTime"));
        // The expected start is today at 06:00 in the default time zone, as epoch milliseconds.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(GIDateUtils.getTodayDate() + " 06:00").getTime();
        List<Long> events = new ArrayList<>();
        // This replays the resolver's statements on the events URI: a delete empties the list and
        // an insert adds its DTSTART. What remains are the events alive at the end, and a single
        // one at 06:00 proves the 07:00 event was removed before the new one was added.
        for (ShadowContentResolver.Statement s : shadowOf(app.getContentResolver()).getStatements())
            if (s.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                if (s instanceof ShadowContentResolver.DeleteStatement) events.clear();
                else events.add(((ShadowContentResolver.InsertStatement) s).getContentValues().getAsLong(CalendarContract.Events.DTSTART));
            }
        assertEquals(Collections.singletonList(at), events);

        // 删除 in the picker removes the reminder. The last statement is a delete on the events URI,
        // and the remind button shows again, also on a fresh main screen.
        now.findViewById(R.id.tv_time).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        assertTrue(now.findViewById(R.id.tv_remind).isShown());
        List<ShadowContentResolver.Statement> all = shadowOf(app.getContentResolver()).getStatements();
        ShadowContentResolver.Statement last = all.get(all.size() - 1);
        assertTrue(last instanceof ShadowContentResolver.DeleteStatement && last.getUri().equals(CalendarContract.Events.CONTENT_URI));
        main = launchMain().get();
        tab(main, 1);
        assertTrue(current(main).getView().findViewById(R.id.tv_remind).isShown());
    }

    @Test
    public void secondClockInOnTheSameDayOnlySharesAgain() throws Exception {
        String sess = login("13900050003");
        // This saves habit 1 as the only plan and opens today's list.
        MainActivity main = todayTab(sess, "1", 1).get();
        CardMainMyFragment f = (CardMainMyFragment) current(main);
        assertEquals("打卡", f.getTvBtn().getText().toString());
        f.getTvBtn().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardSuccsussDialog);
        // ll_bottom closes the card without sharing, and the button still turns to 分享 because
        // today's clock-in is done.
        shown(CardSuccsussDialog.class).findViewById(R.id.ll_bottom).performClick();
        idle();
        assertEquals("分享", f.getTvBtn().getText().toString());

        // A new main screen built from the backend shows 已坚持1天 and the share button. Pressing the
        // button only shows the card again, and the record's progress stays at 1, so no second
        // clock-in is counted.
        main = launchMain().get();
        tab(main, 1);
        CardMainMyFragment again = (CardMainMyFragment) current(main);
        waitFor(() -> find(again.getView(), "已坚持1天") != null);
        assertEquals("分享", again.getTvBtn().getText().toString());
        again.getTvBtn().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardSuccsussDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", ApiManager.getInstance().getCardRecordList(sess, "1", "0").execute().body().getData().getList().get(0).getProgress());
    }

    @Test
    public void recordsAndCalendarMarkDaysAndDeleteAPlan() throws Exception {
        String sess = login("13900050004");
        // The state is built through the API alone: habit 1 is saved, clocked in once, and its
        // start is moved two days back, so the two days before today were missed.
        ApiManager.getInstance().saveCardList(sess, "1").execute();
        ApiManager.getInstance().doCard(sess).execute();
        agePlan(ApiManager.getInstance().getCardRecordList(sess, "1", "0").execute().body().getData().getList().get(0).getId(), 2);
        MainActivity main = launchMain().get();
        // The main launch stores current_clockins from the backend, and a value of 1 shows the
        // plan is live before tab 2 is used.
        waitFor(() -> GISharedPreUtil.getInt(app, "current_clockins") == 1);
        tab(main, 2);
        main.findViewById(R.id.ll_car_recore).performClick();
        MyCardRecordActivity records = next(main, MyCardRecordActivity.class);
        View list = records.findViewById(R.id.recyclerView);
        waitFor(() -> find(list, "早睡早起") != null);
        assertNotNull(find(list, "进行中"));
        row(find(list, "早睡早起")).performClick();
        CardDetailCanderActivity cal = next(records, CardDetailCanderActivity.class);
        // The calendar screen loads asynchronously, so the test waits for its completion-rule text
        // before reading the marks.
        waitFor(() -> find(cal.getWindow().getDecorView(), "完成条件：打卡周期内完成18天及以上打卡") != null);
        MonthCalendarView days = cal.findViewById(R.id.mcvCalendar);
        // Marks are compared as yyyymmdd integers built by days(). Today is the only finished day,
        // the two days before it are absent after agePlan, and the 18 days after today are all
        // unfinished.
        LocalDate t = LocalDate.now();
        assertNotNull(find(cal.getWindow().getDecorView(), t.getYear() + "/" + t.getMonthValue()));
        assertEquals(days(t), marks(days, "finished"));
        assertEquals(days(t.minusDays(2), t.minusDays(1)), marks(days, "absent"));
        assertEquals(18, marks(days, "unfinished").size());
        assertTrue(marks(days, "unfinished").containsAll(days(t.plusDays(1), t.plusDays(18))));

        // delete it from the clock-in tab's detail list
        main = launchMain().get();
        // btn_goto on today's list starts CardDetailListActivity. open builds it from that intent
        // and keeps its controller, so it can be paused and resumed around the calendar screen.
        tab(main, 1);
        current(main).getView().findViewById(R.id.btn_goto).performClick();
        ActivityController<CardDetailListActivity> lc = open(main, CardDetailListActivity.class);
        View plans = lc.get().findViewById(R.id.recyclerView);
        // The row's 1/18 text is awaited as the sign that the plans have loaded.
        waitFor(() -> find(plans, "1/18") != null);
        row(find(plans, "早睡早起")).performClick();
        lc.pause();
        CardDetailCanderActivity del = next(lc.get(), CardDetailCanderActivity.class);
        // On this calendar screen btn_goto deletes the plan after a 确定 confirmation. The screen
        // then finishes, the resumed list drops the row, and the backend record's state becomes 3.
        del.findViewById(R.id.btn_goto).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(del::isFinishing);
        lc.resume();
        waitFor(() -> find(plans, "早睡早起") == null);
        assertEquals("3", ApiManager.getInstance().getCardRecordList(sess, "1", "0").execute().body().getData().getList().get(0).getState());

        // with no plan left the clock-in tab is the set-up again
        launchMain();
        waitFor(() -> GISharedPreUtil.getInt(app, "current_clockins") == 0);
        main = launchMain().get();
        tab(main, 1);
        assertTrue(current(main) instanceof CardMainFragment);
    }

    @Test
    public void finishingAPlanEarnsAMedalShownInDetailShareCardAndMedalWall() throws Exception {
        String sess = login("13900050005");
        // Habit 3 is saved as the only plan, and a single clock-in finishes it and earns the medal
        // checked below.
        ActivityController<MainActivity> mc = todayTab(sess, "3", 1);
        MainActivity main = mc.get();
        CardMainMyFragment f = (CardMainMyFragment) current(main);
        assertEquals("打卡", f.getTvBtn().getText().toString());
        f.getTvBtn().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardSuccsussDialog);
        shown(CardSuccsussDialog.class).findViewById(R.id.ll_bottom).performClick();
        View today = f.getView();
        // The medal line appears in the plan's row after the card closes, and 去查看 on that row
        // opens MyMedalDetailActivity.
        waitFor(() -> find(today, "获得好习惯宝宝「铜牌」勋章") != null);
        View plan = row(find(today, "一日体验打卡"));
        find(plan, "去查看").performClick();
        MyMedalDetailActivity detail = next(main, MyMedalDetailActivity.class);
        View medal = detail.getWindow().getDecorView();
        waitFor(() -> find(medal, "铜牌") != null);
        assertNotNull(find(medal, "完成1个好习惯宝宝打卡计划"));
        // 分享 opens MedalShareDialog with its own invite QR code, and tv_weixin closes the dialog
        // before the WeChat reply is delivered.
        find(medal, "分享").performClick();
        idle();
        Dialog card = shown(MedalShareDialog.class);
        assertEquals("好习惯宝宝 铜牌 勋章", ((TextView) card.findViewById(R.id.tv_medal)).getText().toString());
        assertTrue(qr(card).startsWith("http://app.example/html/shareInvite.htm?agentId="));
        card.findViewById(R.id.tv_weixin).performClick();
        idle();
        assertFalse(card.isShowing());
        weChatReply(WXEntryActivity.class, new SendMessageToWX.Resp());
        ((GalleryCycleImageView) detail.findViewById(R.id.gallery_cycle_image)).getmViewPager().setCurrentItem(1);
        assertNotNull(find(medal, "银牌"));
        find(medal, "去获得").performClick();
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("index", 0));
        mc.pause().resume(); // back on the clock-in tab the share is reported
        assertFalse(DefineUtil.isShare);

        // the finished plan leaves today's list, its record stays
        plan.findViewById(R.id.tv_check).performClick();
        idle();
        assertNull(find(today, "一日体验打卡"));
        waitFor(() -> ApiManager.getInstance().getMyCardListServlet(sess).execute().body().getData().getChild().isEmpty());
        assertEquals("2", ApiManager.getInstance().getCardRecordList(sess, "1", "0").execute().body().getData().getList().get(0).getState());

        // Tab 2 fetches the medal count into strmMedals, and the wall shows one earned medal.
        // getOwnerList() has one entry, with id 2, in the first group and none after tv_parent
        // switches the group.
        tab(main, 2);
        waitFor(() -> "1".equals(GISharedPreUtil.getString(app, "strmMedals")));
        main.findViewById(R.id.ll_medal).performClick();
        MyMedalActivity wall = next(main, MyMedalActivity.class);
        View all = wall.getWindow().getDecorView();
        assertNotNull(find(all, "已获得 1 枚"));
        waitFor(() -> find(all, "学习小达人") != null && wall.getOwnerList().size() == 1);
        assertEquals("2", wall.getOwnerList().get(0).getId());
        wall.findViewById(R.id.tv_parent).performClick();
        waitFor(() -> find(all, "榜样家长") != null && wall.getOwnerList().isEmpty());
    }

    @Test
    public void setUpRefusesEmptyTakenOrInvalidChoices() throws Exception {
        login("13900050006");
        ActivityController<MainActivity> mc = launchMain();
        tab(mc.get(), 1);
        View v = current(mc.get()).getView();
        waitFor(() -> find(v, "一日体验打卡") != null);
        // The first plan is set up so the add screen can be reached. Picking the habit that is
        // already a plan and confirming there gets 请选择打卡计划, so it did not count as a choice.
        row(find(v, "一日体验打卡")).performClick();
        find(v, "确定").performClick();
        waitFor(() -> current(mc.get()) instanceof CardMainMyFragment);
        current(mc.get()).getView().findViewById(R.id.btn_two).performClick();
        CardMainActivity add = next(mc.get(), CardMainActivity.class);
        View a = add.findViewById(R.id.frameLayout);
        waitFor(() -> find(a, "一日体验打卡") != null);
        row(find(a, "一日体验打卡")).performClick();
        find(a, "确定").performClick();
        assertEquals("请选择打卡计划", ShadowToast.getTextOfLatestToast());

        // On the custom form, saving with no name is refused with 请输入目标名称.
        selectTab(a, 2);
        find(a, "保存").performClick();
        assertEquals("请输入目标名称", ShadowToast.getTextOfLatestToast());
        find(a, "30天").performClick();
        Dialog days = shown(MyEditDaysDialog.class);
        ((EditText) days.findViewById(R.id.et_content)).setText("7");
        days.findViewById(R.id.tv_confirm).performClick();
        find(a, "7天").performClick();
        days = shown(MyEditDaysDialog.class);
        EditText count = days.findViewById(R.id.et_content);
        assertEquals("7", count.getText().toString());
        // A blank day count is refused and the dialog stays open. A count of 0 gets past the
        // dialog, but the save is then refused by the 1 to 365 day rule, and the add screen stays
        // open.
        count.setText(" ");
        days.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入持续周期", ShadowToast.getTextOfLatestToast());
        assertTrue(days.isShowing());
        count.setText("0");
        days.findViewById(R.id.tv_confirm).performClick();
        ((EditText) a.findViewById(R.id.et_discuss)).setText("g5零天");
        find(a, "保存").performClick();
        waitFor(() -> "打卡天数应为1到365天".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    // ---- helpers

    /** The launcher's way in, keeping MainActivity's controller to pause and resume it. */
    /** Saves the habits as the user's plans and opens the clock-in tab on today's list, once the counts its load asks for are in. */
    private ActivityController<MainActivity> todayTab(String sess, String habits, int plans) throws Exception {
        // The first launch only serves to refresh current_clockins. The tab is opened on the
        // second launch after the wait, and strCount1 being non-empty shows today's list has
        // loaded its counts.
        ApiManager.getInstance().saveCardList(sess, habits).execute();
        launchMain();
        waitFor(() -> GISharedPreUtil.getInt(app, "current_clockins") == plans);
        ActivityController<MainActivity> mc = launchMain();
        tab(mc.get(), 1);
        waitFor(() -> !GISharedPreUtil.getString(app, "strCount1").isEmpty());
        return mc;
    }

    /**
     * getNextStartedActivity consumes the intent that from last started, and setup() takes the new
     * activity through create, start and resume, so it is visible.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Lets days pass since the backend began a plan. */
    static void agePlan(String id, int days) throws Exception {
        // This reaches BackendServer's static running instance and its plans list by field name.
        // Every plan whose id matches has its start LocalDate moved back by the given number of
        // days, so a plan begun today reads as begun that many days ago.
        Field running = BackendServer.class.getDeclaredField("running"), plans = BackendServer.class.getDeclaredField("plans");
        running.setAccessible(true);
        plans.setAccessible(true);
        for (Object pl : (List<?>) plans.get(running.get(null))) {
            Field pid = pl.getClass().getDeclaredField("id"), start = pl.getClass().getDeclaredField("start");
            pid.setAccessible(true);
            start.setAccessible(true);
            if (id.equals(pid.get(pl))) start.set(pl, ((LocalDate) start.get(pl)).minusDays(days));
        }
    }

    /** The days the calendar marks of one kind, as yyyymmdd. */
    @SuppressWarnings("unchecked")
    static Set<Integer> marks(MonthCalendarView v, String kind) throws Exception {
        // kind names the field read from the calendar view, and the tests pass finished, absent or
        // unfinished.
        Field f = MonthCalendarView.class.getDeclaredField(kind);
        f.setAccessible(true);
        return (Set<Integer>) f.get(v);
    }

    /**
     * The range runs from from through to[0] inclusive, or covers just from when no end is given,
     * and an end before from gives an empty set. Each day becomes year*10000 + month*100 + day, so
     * equal sets mean the same calendar days.
     */
    static Set<Integer> days(LocalDate from, LocalDate... to) {
        Set<Integer> s = new HashSet<>();
        for (LocalDate d = from; !d.isAfter(to.length > 0 ? to[0] : from); d = d.plusDays(1))
            s.add(d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth());
        return s;
    }

    static void idle() {
        // This runs every task queued on the main looper, so posted UI work such as fragment
        // changes or dialog closes is done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(MainActivity main) {
        // frameLayout holds the selected tab's fragment. On tab 1 that is CardMainFragment for
        // set-up or CardMainMyFragment for today's list.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    static void selectTab(View root, int i) {
        // Each tab has a custom view, so the click goes to its parent tab view, which selects the
        // tab. The looper is then idled so the switch runs.
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        idle();
    }

    /** The last dialog of this type, which must be showing. */
    static Dialog shown(Class<? extends Dialog> type) {
        Dialog last = null;
        // Dialogs are walked in the order they were shown, so the newest of the type wins, and the
        // assert fails if there is none or it is hidden.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) last = d;
        assertTrue(last != null && last.isShowing());
        return last;
    }

    /** The first shown TextView reading text. */
    static TextView find(View v, String text) {
        // The search is depth-first in child order with an exact text match, and isShown skips
        // views that are hidden themselves or sit under a hidden parent.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static <T extends View> T first(View v, Class<T> type) {
        // This uses the same depth-first order as find, but with no visibility check, and the root
        // itself is tested first.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** The text of the QR code the dialog shows in iv_code, whose every pixel is opaque. */
    static String qr(Dialog d) throws Exception {
        // The drawable must be a BitmapDrawable. All pixels are read row by row, each is asserted
        // fully opaque, and ZXing's QRCodeReader decodes them through a HybridBinarizer.
        Bitmap b = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int p : px) assertEquals(0xFF, Color.alpha(p));
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** The list item holding v. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop climbs parents until the parent is the RecyclerView, so the view returned is
        // the list item itself.
        return v;
    }
}
