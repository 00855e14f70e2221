/*
 * Robolectric tests run the video course player and the comment list screen, using
 * CourseDetailActivityTest's helpers for rows, texts, toasts and launched screens. Comments are
 * seeded through replyServlet before a screen opens, while the screens' own comment dialog is
 * driven by enter, which takes the latest dialog. The video test records each ShadowMediaPlayer as
 * it is created, so the last one in the list is the player in use, and registers 2000 ms media so
 * that idling the main looper carries each video to its end. DefineUtil.nowPlayId and
 * nowPlayPosion are set by the player screen and read to see which course and position play.
 */
package com.obmemex.course;

import static com.obmemex.course.CourseDetailActivityTest.row;
import static com.obmemex.course.CourseDetailActivityTest.started;
import static com.obmemex.course.CourseDetailActivityTest.text;
import static com.obmemex.course.CourseDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.AppTestCase;
import com.obmemex.R;
import com.obmemex.adapter.NewsComment_RVAdapter;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J7 video course, J10 comment list. */
public class CourseDetailplayActivityTest extends AppTestCase {

    /** Posts a comment by the backend, as another screen would have. */
    private static void comment(String session, String subject, String text) throws Exception {
        // execute runs the request synchronously, so the comment exists before the screen loads
        // its list.
        ApiManager.getInstance().replyServlet(session, subject, text).execute();
    }

    /** Enters a comment in the bottom input dialog that the screen has just opened. */
    private static void enter(String text) {
        // The latest dialog must be the input dialog just opened, or the text goes to another
        // dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        // Confirm checks the content: blank text keeps the dialog open and shows a toast.
        input.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void paidVideoPlaysAdvancesAtTheEndAndSwitchesCourse() throws Exception {
        String session = login("13900020010");
        // the confirmation ZFBPayActivity sends once the Alipay stand-in reports paid
        String order = ApiManager.getInstance().getPayMsg(session, "1", "4").execute().body().getData().getOrder_id();
        ApiManager.getInstance().getSelectCard(session, order).execute();
        // This user's comment gives the list a row below the detail page row.
        comment(session, "4", "好课");
        // Cleared so that the wait below passes only once this screen sets it.
        DefineUtil.nowPlayId = null;
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every shadow is collected as its player is created; the last one is the current player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String media = app.getString(R.string.base_url) + "media/40";
        for (int i = 1; i <= 3; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + i + ".mp4"), new ShadowMediaPlayer.MediaInfo(2000, 0));

        // isPay true, as the course list passes for a bought course.
        Intent intent = new Intent(app, CourseDetailplayActivity.class).putExtra("subject_id", "4").putExtra("isPay", true);
        CourseDetailplayActivity play = Robolectric.buildActivity(CourseDetailplayActivity.class, intent).setup().get();
        waitFor(() -> "4".equals(DefineUtil.nowPlayId));
        assertEquals(0, DefineUtil.nowPlayPosion);
        // Position 0 plays 401.
        assertEquals(DataSource.toDataSource(media + "1.mp4"), players.get(players.size() - 1).getDataSource());

        // a refused like leaves the auto-advance running
        EasyRecyclerView comments = play.findViewById(R.id.recyclerView_commet);
        waitFor(() -> !((NewsComment_RVAdapter) comments.getRecyclerView().getAdapter()).getAllData().isEmpty());
        // Row 1 is the seeded comment; a second like of it is refused with its own toast.
        row(comments, 1).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        row(comments, 1).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "已经赞过了".equals(toast()));

        // 2 s of video; the screen checks every second whether the player is at its end, and moves
        // on once while the next address is on its way
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the end the position moves to 1 and a new player plays 402.
        waitFor(() -> DefineUtil.nowPlayPosion == 1);
        assertEquals(DataSource.toDataSource(media + "2.mp4"), players.get(players.size() - 1).getDataSource());

        // The course tab lists the lessons; row 2 jumps to 403.
        play.findViewById(R.id.ll_course).performClick();
        row(play.findViewById(R.id.recyclerView), 2).performClick();
        waitFor(() -> DefineUtil.nowPlayPosion == 2);
        assertEquals(DataSource.toDataSource(media + "3.mp4"), players.get(players.size() - 1).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 403 is the last: at its end the all-played toast shows and the position stays 2.
        assertEquals("全部播放完毕", toast());
        assertEquals(2, DefineUtil.nowPlayPosion);
        // Counted so that the next idle can prove that no further toast is shown.
        int told = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(told, ShadowToast.shownToastCount());   // the end of the last course is told once

        // a course the server no longer has: without its detail, share and text do nothing
        CourseDetailplayActivity gone = Robolectric.buildActivity(CourseDetailplayActivity.class,
                new Intent(app, CourseDetailplayActivity.class).putExtra("subject_id", "999")).setup().get();
        waitFor(() -> "课程不存在".equals(toast()));
        gone.findViewById(R.id.tv_share).performClick();
        gone.findViewById(R.id.tv_more).performClick();
        // Null means neither click started a screen.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void trialPlayerPreviewsCommentsPostsLikesFavouritesSharesAndShowsText() throws Exception {
        final String session = login("13900020011");
        // Five comments; the player previews only the newest four, 评论5 first.
        for (int i = 1; i <= 5; i++) comment(session, "9", "评论" + i);
        CourseDetailActivity detail = CourseDetailActivityTest.detail("9");
        detail.findViewById(R.id.tv_free).performClick();
        CourseDetailplayActivity play = next(detail, CourseDetailplayActivity.class);
        EasyRecyclerView list = play.findViewById(R.id.recyclerView_commet);
        final NewsComment_RVAdapter comments = (NewsComment_RVAdapter) list.getRecyclerView().getAdapter();
        waitFor(() -> comments.getAllData().size() == 4 && comments.getItem(0).getContent().equals("评论5"));
        row(list, 5).performClick();   // after the detail page and four comments: the "more" row
        // The more row opens DynamicListActivity with the course id under subj_id.
        assertEquals("9", started(play, DynamicListActivity.class).getString("subj_id"));

        play.findViewById(R.id.detail_page_do_comment).performClick();
        // Whitespace only is refused: the toast shows and the dialog stays open for another try.
        enter("  ");
        assertEquals("请输入评论内容", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enter("讲得真好");
        // Real text is posted and the list reloads with it first.
        waitFor(() -> comments.getItem(0).getContent().equals("讲得真好"));
        // Row 1 is that new comment, the newest; the server's first item on page 1 then has
        // is_like "1".
        row(list, 1).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals("1", ApiManager.getInstance().getLoginCommentListServlet(session, "9", "1").execute()
                .body().getData().getList().get(0).getIs_like());

        play.findViewById(R.id.iv_like).performClick();
        // The favourite toggles: a first click adds course 9 on the server, a second removes it.
        waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(ApiManager.getInstance().getCollectId(session).execute().body().getData().getList().contains("9"));
        play.findViewById(R.id.iv_like).performClick();
        waitFor(() -> "取消收藏成功".equals(toast()));
        assertFalse(ApiManager.getInstance().getCollectId(session).execute().body().getData().getList().contains("9"));

        String page = app.getString(R.string.base_url) + "page/subject/9";
        play.findViewById(R.id.tv_share).performClick();
        // Share passes the public course page as its url extra; the text screen loads the same
        // page in its WebView under the course title.
        assertEquals(page, started(play, PopupShareListActivity.class).getString("url"));
        play.findViewById(R.id.tv_more).performClick();
        PageTextActivity textPage = next(play, PageTextActivity.class);
        assertEquals("幼小衔接全攻略课", text(textPage, R.id.tv_head_title));
        assertEquals(page, shadowOf((WebView) textPage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void commentListPagesLikesOnceAndPosts() throws Exception {
        String session = login("13900020012");
        // Eleven comments, so the list needs a second page; total comes from the server, counting
        // every comment course 13 has.
        for (int i = 1; i <= 11; i++) comment(session, "13", "留言" + i);
        final int total = ApiManager.getInstance().getLoginCommentListServlet(session, "13", "1").execute()
                .body().getData().getPage().getTotal_count();
        Intent intent = new Intent(app, DynamicListActivity.class).putExtra("subj_id", "13");
        DynamicListActivity screen = Robolectric.buildActivity(DynamicListActivity.class, intent).setup().get();
        EasyRecyclerView list = screen.findViewById(R.id.recyclerView);
        final NewsComment_RVAdapter comments = (NewsComment_RVAdapter) list.getRecyclerView().getAdapter();
        // The first page holds 10.
        waitFor(() -> comments.getAllData().size() == 10);
        row(list, 10);   // the "more" row comes into view
        // Bringing the more row into view loads the next page, after which every comment is
        // listed.
        waitFor(() -> comments.getAllData().size() == total);

        row(list, 0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        // A second like of the same comment is refused with its own toast.
        row(list, 0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "已经赞过了".equals(toast()));

        screen.findViewById(R.id.detail_page_do_comment).performClick();
        enter("最新留言");
        // Posting reloads from the first page: 10 items, the new comment first, and the success
        // toast.
        waitFor(() -> comments.getAllData().size() == 10 && comments.getItem(0).getContent().equals("最新留言"));
        assertEquals("评论成功", toast());
    }
}
