/*
 * Robolectric test that taps the first category button on the home screen and follows it into that
 * category's course list. It checks the header title, then checks that paging stops once all
 * eleven courses are shown: the first page holds ten and the second holds one. It then taps the
 * last row and checks that it opens the course detail with the right subject id. The session,
 * launch, polling and next-screen steps come from the inherited AppTestCase helpers.
 */
package com.obmemex.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.AppTestCase;
import com.obmemex.MainActivity;
import com.obmemex.R;

import org.junit.Test;

/** J4: the course list of a category, page by page. */
public class CourseListActivityTest extends AppTestCase {

    @Test
    public void categoryButtonListsItsCoursesPageByPage() throws Exception {
        login("13900010003");   // with a session the paid ids come first, then the first page
        MainActivity main = launch();
        ViewGroup buttons = main.findViewById(R.id.ll_btn);
        // The category buttons are filled in after the home data arrives, so the test waits for
        // all three before tapping one.
        waitFor(() -> buttons.getChildCount() == 3);
        buttons.getChildAt(0).findViewById(R.id.iv_img).performClick();
        CourseListActivity list = next(main, CourseListActivity.class);
        // The first button's category name becomes the list screen's header title.
        assertEquals("家庭教育", ((TextView) list.findViewById(R.id.tv_head_title)).getText());

        RecyclerView rv = ((EasyRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerView();
        RecyclerArrayAdapter<?> courses = (RecyclerArrayAdapter<?>) rv.getAdapter();
        // The adapter holds ten items after the first page, so this also shows the page size.
        waitFor(() -> courses.getAllData().size() == 10);   // 11 courses in this category
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);   // the list end shows: page 2
        // Scrolling to the end asks for page 2, which holds the eleventh course, giving 10 + 1 =
        // 11.
        waitFor(() -> courses.getAllData().size() == 11);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);   // the end again: no page 3
        // This wait passes at once if nothing changes; the assert after it is what shows that a
        // third page added no rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals(11, courses.getAllData().size());

        // The eleventh row has a view holder only after the scroll has been laid out, so the test
        // waits before reading it.
        waitFor(() -> rv.findViewHolderForAdapterPosition(10) != null);
        assertEquals("青春期沟通课", ((TextView) rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tv_name)).getText());
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The eleventh course carries subject id "11", which the row passes to the detail screen
        // as a string extra.
        assertEquals("11", detail.getStringExtra("subject_id"));
    }
}
