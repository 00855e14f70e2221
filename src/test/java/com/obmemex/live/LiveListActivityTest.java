/*
 * Robolectric test of the webcasts list, reached from the home screen's third category button, and
 * of a finished webcast's detail screen. It checks the status and viewer-count text of the first
 * three rows. It then checks that a guest tapping a live webcast is sent to login, and that a
 * logged-in user gets a room URL carrying the session. Last, it opens an ended webcast's detail,
 * switches its tabs, and copies its link from the share sheet.
 */
package com.obmemex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.AppTestCase;
import com.obmemex.H5WebViewActivity;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.dialog.PopupShareListActivity;
import com.obmemex.login.LoginActivity;

import org.junit.Test;

/** J11: the webcasts list and a webcast's detail. */
public class LiveListActivityTest extends AppTestCase {

    /**
     * Taps the third category button, takes the started list screen, and waits until row 2 has a
     * view holder, so callers can read the first three rows straight away.
     */
    private static RecyclerView open(MainActivity main) {
        ViewGroup buttons = main.findViewById(R.id.ll_btn);
        waitFor(() -> buttons.getChildCount() == 3);
        buttons.getChildAt(2).findViewById(R.id.iv_img).performClick();
        LiveListActivity list = next(main, LiveListActivity.class);
        RecyclerView rv = ((EasyRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(() -> rv.findViewHolderForAdapterPosition(2) != null);
        return rv;
    }

    private static String text(RecyclerView rv, int position, int id) {
        // Reads the text of view id in the row at the given adapter position. The row must already
        // be laid out, because a missing holder is not checked for.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void liveWebcastNeedsLoginAndOthersOpenTheirDetail() throws Exception {
        MainActivity main = launch();
        RecyclerView rv = open(main);
        assertEquals("待开始", text(rv, 0, R.id.tv_state));
        assertEquals("直播中", text(rv, 1, R.id.tv_state));
        // The count text is the number, two spaces, then the label, just as the row formats it.
        assertEquals("1580  人次观看", text(rv, 2, R.id.tv_count));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();   // a guest taps the live one
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String session = login("13900010004");
        // The list is opened again from main after logging in, so the new screen loads with the
        // session.
        rv = open(main);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A logged-in tap on a live row starts a web screen whose "strUrl" extra is the room page.
        String room = shadowOf(main).getNextStartedActivity().getStringExtra("strUrl");
        // The URL carries the webcast id, its room id and the session id as query parameters. The
        // message argument prints the actual URL if the check fails.
        assertTrue(room, room.endsWith("live_video.html?webcast_id=2&room_id=1002&session_id=" + session));
        assertTrue(room, room.startsWith("https://"));   // the session travels encrypted

        rv.findViewHolderForAdapterPosition(2).itemView.performClick();   // an ended one
        LiveDetailActivity detail = next(main, LiveDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        // The title is filled in after the detail request returns, so the test waits for non-empty
        // text.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("睡前故事怎么讲", title.getText());
        assertEquals("主讲：孙悦", ((TextView) detail.findViewById(R.id.tv_teacher)).getText());
        WebView intro = detail.findViewById(R.id.webviewleft), teacher = detail.findViewById(R.id.webviewright);
        assertEquals(app.getString(R.string.base_url) + "page/webcast/3", shadowOf(intro).getLastLoadedUrl());
        // The intro and teacher web views load the webcast and teacher pages for id 3.
        assertEquals(app.getString(R.string.base_url) + "page/teacher/3", shadowOf(teacher).getLastLoadedUrl());
        detail.findViewById(R.id.ll_course).performClick();
        assertEquals(View.GONE, intro.getVisibility());
        // Tapping the course tab hides the intro view and shows the teacher view.
        assertEquals(View.VISIBLE, teacher.getVisibility());

        detail.findViewById(R.id.btn_two).performClick();
        // btn_two opens the share sheet for this webcast.
        PopupShareListActivity sheet = next(detail, PopupShareListActivity.class);
        sheet.findViewById(R.id.tv_link).performClick();
        // Here the copied link is the webcast page, not a course page.
        assertEquals(app.getString(R.string.base_url) + "page/webcast/3",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }
}
