/*
 * Drives the search screen as a user would. It opens the screen from the main screen's top search
 * bar, types into et_search, fires the editor's search action, and then polls the two
 * EasyRecyclerView lists: recyclerView for results and recyclerViewtop for history. The first test
 * checks that results arrive page by page as the list end scrolls into view, and that a query with
 * no match shows the empty-result text. The second test checks the history's order, checks that
 * tapping a keyword runs it again and moves it to the front, and checks that clearing leaves
 * nothing for a later open.
 */
package com.obmemex;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** J3: search with paging, and the search history (save, tap, clear). */
public class OverSearchListActivityTest extends AppTestCase {

    /**
     * The click on ll_top_search starts the search activity, and next takes that started activity
     * from main. Each call therefore yields a new instance, which is how the history test sees
     * what an earlier instance saved.
     */
    private static OverSearchListActivity open(MainActivity main) {
        main.findViewById(R.id.ll_top_search).performClick();
        return next(main, OverSearchListActivity.class);
    }

    /**
     * Both lists are EasyRecyclerView wrappers, and only the inner RecyclerView has the adapter
     * positions and view holders the tests read.
     */
    private static RecyclerView list(OverSearchListActivity s, int id) {
        return ((EasyRecyclerView) s.findViewById(id)).getRecyclerView();
    }

    private static void search(OverSearchListActivity s, String text) {
        EditText et = s.findViewById(R.id.et_search);
        et.setText(text);
        et.onEditorAction(3);   // the keyboard's search key
    }

    /**
     * The view holder is null until its row is laid out, so callers wait for layout before reading
     * a position.
     */
    private static String row(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void resultsLoadPageByPageUpToTheTotal() throws Exception {
        login("13900010005");   // a user's search carries the session
        OverSearchListActivity s = open(launch());
        RecyclerView rv = list(s, R.id.recyclerView);
        RecyclerArrayAdapter<?> results = (RecyclerArrayAdapter<?>) rv.getAdapter();
        search(s, "课");   // 11 courses match: pages of 10
        // Of the 11 matches, the first request fills the page size of 10, and the 11th can only
        // come from a second page.
        waitFor(() -> results.getAllData().size() == 10);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);   // the list end shows: page 2
        waitFor(() -> results.getAllData().size() == 11);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);   // the end again: all 11 are there, no more
        // This waits on the adapter's item count rather than the data size, so it only passes once
        // no extra row such as a loading footer is left past the 11 results.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals(11, results.getAllData().size());
        // A query with no match must end in exactly one view in the whole window that carries the
        // empty-result text.
        search(s, "无此课程");
        waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            s.getWindow().getDecorView().findViewsWithText(found, "没有找到相关课程", View.FIND_VIEWS_WITH_TEXT);
            return found.size() == 1;
        });
    }

    @Test
    public void historyKeepsNewestFirstAndClears() {
        // One main activity hosts both opens, so the second search screen sees the keywords the
        // first one saved.
        MainActivity main = launch();
        OverSearchListActivity first = open(main);
        search(first, "课");
        search(first, "习惯");
        OverSearchListActivity s = open(main);
        RecyclerView top = list(s, R.id.recyclerViewtop);
        // The history rows are a title at position 0, the keywords from position 1, and the clear
        // button last, so two keywords give four children.
        waitFor(() -> top.getChildCount() == 4);   // title, two keywords, clear button
        assertEquals("习惯", row(top, 1));
        assertEquals("课", row(top, 2));

        // Tapping the keyword at position 2 puts it in the search field and runs the search, which
        // brings back a first page of 10.
        top.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("课", ((EditText) s.findViewById(R.id.et_search)).getText().toString());
        RecyclerArrayAdapter<?> results = (RecyclerArrayAdapter<?>) list(s, R.id.recyclerView).getAdapter();
        waitFor(() -> results.getAllData().size() == 10);
        search(s, "");   // a blank search shows the history again, the tapped keyword first
        waitFor(() -> results.getAllData().isEmpty() && s.findViewById(R.id.recyclerViewtop).getVisibility() == View.VISIBLE);
        // Rows are rebound after the history reloads, so the test waits until position 2 exists
        // and position 1 holds the tapped keyword, now ahead of the keyword searched later.
        waitFor(() -> top.findViewHolderForAdapterPosition(2) != null && row(top, 1).equals("课"));
        assertEquals("习惯", row(top, 2));

        // Position 3 is the clear button, and it asks for confirmation in a dialog before
        // clearing.
        top.findViewHolderForAdapterPosition(3).itemView.performClick();
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确认", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();   // the button, after the question
        // After clearing, the empty hint replaces the history list, and a newly opened screen has
        // no history rows at all, not even the title or the clear button.
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.recyclerViewtop).getVisibility());
        assertEquals(0, list(open(main), R.id.recyclerViewtop).getAdapter().getItemCount());
    }
}
