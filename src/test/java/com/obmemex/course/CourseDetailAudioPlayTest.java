/*
 * Robolectric tests run the audio course screen, which plays through PlayerService, whose static
 * AudioPlayer mp and static time are replaced before each test. host must run before a screen
 * opens: it registers a length for lessons 101 to 103 with ShadowMediaPlayer and makes bindService
 * hand the screen the binder of a created PlayerService. freeLesson then goes from the course
 * detail's free button to the audio screen and waits until lesson 101 plays. Time moves only when
 * tick idles the main looper, so track ends, progress labels and the sleep timer are driven by
 * explicit millisecond counts. SpeedShadow gives MediaPlayer a playback speed that can be set and
 * read back.
 */
package com.obmemex.course;

import static com.obmemex.course.CourseDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.AppTestCase;
import com.obmemex.R;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.ReplyBean;
import com.obmemex.dialog.PopupPlayListActivity;
import com.obmemex.dialog.PopupSpeedListActivity;
import com.obmemex.dialog.PopupTimeListActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.play.AudioPlayer;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

/** J8: the audio course screen with its player service and popups; its play modes, ends, sleep timer, locked lessons. */
@Config(shadows = CourseDetailAudioPlayTest.SpeedShadow.class)
public class CourseDetailAudioPlayTest extends AppTestCase {

    /** Host: Robolectric's MediaPlayer keeps no playback speed. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Starts at normal speed, matching the option the speed popup marks before any change;
         * each MediaPlayer has its own shadow and so its own value.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Kept as given, so getPlaybackParams returns whatever was last set.
            this.params = params;
        }
    }

    @Before
    public void freshPlayer() {
        // PlayerService keeps its player and time in static fields that survive from one test to
        // the next; a fresh AudioPlayer and a zero time keep an earlier test's track and timer
        // out.
        PlayerService.mp = new AudioPlayer();
        PlayerService.time = 0;
    }

    /** Host: the lessons of course 1 are media of ms length, and bindService reaches a created PlayerService. */
    public static ServiceController<PlayerService> host(Application app, int ms) {
        // Each of 101, 102 and 103 gets the given duration and no preparation delay.
        for (int i = 1; i <= 3; i++)
            ShadowMediaPlayer.addMediaInfo(source("10" + i), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Created only, never started, so the binding registered below is the service's only
        // client.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        // Every bindService for PlayerService's component now gets this binder; calling host again
        // replaces the registration, as the leaving test does after destroying the first service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.get().onBind(null));
        return service;
    }

    static DataSource source(String lesson) {
        // The address the screen plays, e.g. lesson 102 gives base_url + media/102.mp3.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "media/" + lesson + ".mp3");
    }

    public static MediaPlayer player() {
        // Null until the AudioPlayer has created its MediaPlayer, which is why waitPlaying checks
        // for null first.
        return PlayerService.mp.getMediaPlayer();
    }

    private static void waitPlaying(String lesson) {
        // All three must hold, so a player still on the previous track does not count as playing
        // the lesson.
        waitFor(() -> player() != null && player().isPlaying() && shadowOf(player()).getDataSource().equals(source(lesson)));
    }

    private static void tick(long ms) {
        // Runs the main-looper tasks due while the clock advances, which drives the screen's
        // periodic updates and the shadow player's end of track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens course 1 and its free trial lesson, the way the course list and detail screens do. */
    public static CourseDetailAudioPlay openFreeLesson(Application app) {
        return freeLesson(app).get();
    }

    /** As openFreeLesson, giving the player screen's controller. */
    static ActivityController<CourseDetailAudioPlay> freeLesson(Application app) {
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra("subject_id", "1")).setup().get();
        View free = detail.findViewById(R.id.tv_free);
        // The free button shows only once the detail has arrived, so this wait is also the load
        // wait.
        waitFor(() -> free.getVisibility() == View.VISIBLE);
        free.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseDetailAudioPlay.class.getName(), intent.getComponent().getClassName());
        // setup binds the screen to the service registered by host, which starts lesson 101.
        ActivityController<CourseDetailAudioPlay> play = Robolectric.buildActivity(CourseDetailAudioPlay.class, intent).setup();
        waitPlaying("101");
        return play;
    }

    /** Paid by test code: the order is confirmed the way the pay screen confirms a paid answer. */
    private void buy(String subject) throws Exception {
        // getPayMsg creates an order for the subject and getSelectCard confirms it by order id,
        // after which the server counts the course as bought.
        String order = ApiManager.getInstance().getPayMsg(DefineUtil.Login_session, "1", subject).execute().body().getData().getOrder_id();
        ApiManager.getInstance().getSelectCard(DefineUtil.Login_session, order).execute();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPausesSeeksChangesSpeedAndPicksFromThePlayList() throws Exception {
        login("13900030001");
        // Bought first, so picking lesson 3 from the play list plays instead of being refused as
        // in the locked-lesson test.
        buy("1");
        // 300000 ms is five minutes, shown as 05:00.
        host(app, 300_000);
        CourseDetailAudioPlay play = openFreeLesson(app);
        // 200 ms lets the screen's update set the title and time labels.
        tick(200);
        assertEquals("第1讲 为什么要好好说话", text(play, R.id.title));
        assertEquals("05:00", text(play, R.id.total));
        View button = play.findViewById(R.id.tv_play);
        // One button toggles: the first click pauses, the second resumes.
        button.performClick();
        assertFalse(player().isPlaying());
        button.performClick();
        assertTrue(player().isPlaying());

        // one step of the seek bar forward is a twentieth of the track
        SeekBar bar = play.findViewById(R.id.seek_progress);
        // A DPAD right press moves the bar by its key step and the screen seeks the player to that
        // progress; on a 300000 ms track the step lands at 15000 ms, shown as 00:15 after the next
        // update.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        tick(200);
        assertEquals("00:15", text(play, R.id.current));

        play.findViewById(R.id.tv_speed).performClick();
        PopupSpeedListActivity speed = next(play, PopupSpeedListActivity.class);
        // The popups mark the current choice in main_orange.
        int orange = app.getResources().getColor(R.color.main_orange);
        assertEquals(orange, ((TextView) speed.findViewById(R.id.tv_normal)).getCurrentTextColor());
        // ll_15 sets speed 1.5 on the player and closes the popup.
        speed.findViewById(R.id.ll_15).performClick();
        assertEquals(1.5f, player().getPlaybackParams().getSpeed(), 0);
        assertTrue(speed.isFinishing());

        play.findViewById(R.id.tv_play_list).performClick();
        PopupPlayListActivity list = next(play, PopupPlayListActivity.class);
        EasyRecyclerView rows = list.findViewById(R.id.recyclerView);
        // Row 0 is the lesson now playing, so it is the one marked.
        assertEquals(orange, ((TextView) row(rows, 0).findViewById(R.id.tv_title)).getCurrentTextColor());
        // Row 2 is lesson 103.
        row(rows, 2).performClick();
        waitPlaying("103");
        tick(200);
        assertEquals("第3讲 如何回应孩子的情绪", text(play, R.id.title));
    }

    @Test
    public void favouritesCommentsLikesAndOpensTheLessonText() throws Exception {
        String session = login("13900030002");
        host(app, 300_000);
        CourseDetailAudioPlay play = openFreeLesson(app);
        // Nothing is bought here: favouriting, comments and the text page all work on the free
        // lesson.
        play.findViewById(R.id.iv_like).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server lists course 1, and only it, as a favourite.
        assertEquals(Collections.singletonList("1"), ApiManager.getInstance().getCollectId(session).execute().body().getData().getList());
        play.findViewById(R.id.iv_like).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ApiManager.getInstance().getCollectId(session).execute().body().getData().getList().isEmpty());

        // The comment button opens an input dialog, reached as the latest dialog.
        play.findViewById(R.id.detail_page_do_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("每天睡前听一讲");
        dialog.findViewById(R.id.tv_confirm).performClick();
        EasyRecyclerView comments = play.findViewById(R.id.recyclerView_commet);
        // The new comment is item 0 once the list has reloaded, newest first.
        waitFor(() -> "每天睡前听一讲".equals(((RecyclerArrayAdapter<ReplyBean>) comments.getRecyclerView().getAdapter()).getItem(0).getContent()));
        assertEquals("每天睡前听一讲", ((TextView) row(comments, 0).findViewById(R.id.tv_content)).getText().toString());
        // The like is sent for the row's comment; the server then reports is_like "1" for it.
        row(comments, 0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        ReplyBean mine = ApiManager.getInstance().getLoginCommentListServlet(session, "1", "1").execute().body().getData().getList().get(0);
        assertEquals("每天睡前听一讲", mine.getContent());
        assertEquals("1", mine.getIs_like());

        play.findViewById(R.id.tv_text).performClick();
        Intent text = shadowOf(play).getNextStartedActivity();
        assertEquals(PageTextActivity.class.getName(), text.getComponent().getClassName());
        // The text page gets the lesson page of the lesson now playing, 101.
        assertEquals(app.getString(R.string.base_url) + "page/lesson/101", text.getStringExtra("detail_url"));
    }

    @Test
    public void playModesDecideWhatFollowsAtTheEndsAndAtTheEndOfATrack() throws Exception {
        login("13900030003");
        buy("1");
        // Ten-second lessons, so a tick of 10100 ms, 100 ms past the length, carries a track past
        // its end.
        host(app, 10_000);
        CourseDetailAudioPlay play = openFreeLesson(app);
        View previous = play.findViewById(R.id.tv_previous), next = play.findViewById(R.id.tv_next), mode = play.findViewById(R.id.tv_under);
        // ORDER: stops at both ends, a finished track moves on
        previous.performClick();
        // In the first lesson, previous is refused with a toast and the track plays on.
        assertEquals("已经是第一条音频", ShadowToast.getTextOfLatestToast());
        tick(10_100);
        // The end of 101 moves on to 102.
        waitPlaying("102");
        next.performClick();
        waitPlaying("103");
        next.performClick();
        // At 103, next is refused; the end of 103 then stops playback and leaves 103 as the
        // source.
        assertEquals("已经是最后一条音频", ShadowToast.getTextOfLatestToast());
        tick(10_100);
        waitFor(() -> !player().isPlaying());
        assertEquals(source("103"), shadowOf(player()).getDataSource());

        // LOOP: both ends wrap round
        mode.performClick();
        assertEquals("列表循环", text(play, R.id.tv_under));
        // From 103, next wraps to 101, previous wraps back to 103, and the end of 103 wraps to
        // 101.
        next.performClick();
        waitPlaying("101");
        previous.performClick();
        waitPlaying("103");
        tick(10_100);
        waitPlaying("101");

        // REPEAT: a finished track plays again
        mode.performClick();
        assertEquals("单曲循环", text(play, R.id.tv_under));
        // The end of 101 starts 101 again rather than 102.
        tick(10_100);
        waitPlaying("101");
        mode.performClick();
        assertEquals("顺序播放", text(play, R.id.tv_under));
    }

    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        login("13900030004");
        // A twenty-minute track outlasts the fifteen-minute timer, so only the timer can stop it.
        host(app, 1_200_000);
        CourseDetailAudioPlay play = openFreeLesson(app);
        play.findViewById(R.id.tv_clock).performClick();
        PopupTimeListActivity timer = next(play, PopupTimeListActivity.class);
        // With no timer set, tv_no is the marked option.
        assertEquals(app.getResources().getColor(R.color.main_orange), ((TextView) timer.findViewById(R.id.tv_no)).getCurrentTextColor());
        timer.findViewById(R.id.tv_15).performClick();
        // At 14 minutes the track still plays; 61 s later, past 15 minutes, it is paused and the
        // clock label is back to its resting text.
        tick(14 * 60_000);
        assertTrue(player().isPlaying());
        tick(61_000);
        assertFalse(player().isPlaying());
        assertEquals("定时关闭", text(play, R.id.tv_clock));
    }

    @Test
    public void leavingEndsTheScreensLoopAndCountdownAndAnEndedServiceItsSleepTimer() throws Exception {
        login("13900030006");
        ServiceController<PlayerService> service = host(app, 1_200_000);
        ActivityController<CourseDetailAudioPlay> screen = freeLesson(app);
        CourseDetailAudioPlay play = screen.get();
        play.findViewById(R.id.tv_clock).performClick();
        next(play, PopupTimeListActivity.class).findViewById(R.id.tv_15).performClick();
        // Two seconds in, the clock label shows a running countdown, kept to compare after the
        // screen is gone.
        tick(2_000);
        String clock = text(play, R.id.tv_clock);
        // Destroying the screen must remove its runnable from its handler; the label then stays
        // the same through further ticks.
        screen.pause().stop().destroy();
        assertFalse(play.handler.hasCallbacks(play.runnable));
        tick(2_000);
        assertEquals(clock, text(play, R.id.tv_clock));

        // the service ends (stopped, nothing bound) before its sleep timer: a later lesson plays on past it
        service.destroy();
        // A new service and registration; the timer set on the destroyed service must not fire, so
        // at 16 minutes the new lesson still plays.
        host(app, 1_200_000);
        openFreeLesson(app);
        tick(16 * 60_000);
        assertTrue(player().isPlaying());

        // opened without a course, the screen binds nothing, so leaving it unbinds nothing (Android refuses that)
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        Robolectric.buildActivity(CourseDetailAudioPlay.class).setup().destroy();
    }

    @Test
    public void lockedLessonIsRefusedByTheServer() throws Exception {
        // Nothing is bought: only the free lesson 101 may play.
        String session = login("13900030005");
        host(app, 300_000);
        CourseDetailAudioPlay play = openFreeLesson(app);
        // Next asks the server for lesson 102, which refuses it with a toast, and the player does
        // not play.
        play.findViewById(R.id.tv_next).performClick();
        waitFor(() -> "请先购买该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player().isPlaying());
        // Play records mark 101 as played with "1" and every other lesson "0", so the refused
        // lesson was not recorded.
        for (CoureDetailBean.Course c : ApiManager.getInstance().getPlayRecords(session, "1").execute().body().getData().getList())
            assertEquals(c.getId().equals("101") ? "1" : "0", c.getPlayed());
    }
}
