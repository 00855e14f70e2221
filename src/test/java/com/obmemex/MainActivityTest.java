package com.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.card.CardMainFragment;
import com.obmemex.course.MainFragment;
import com.obmemex.login.LoginActivity;
import com.obmemex.my.MyFragment;

import org.junit.Test;

/** J1: the application starts, the launcher opens the main screen with its three tabs. */
public class MainActivityTest extends AppTestCase {

    @Test
    public void startsFromLauncherOnHomeWithThreeTabs() {
        MainActivity main = launch();
        assertSame(app, MyApplication.getContext());
        assertNotNull(MyApplication.api);
        ViewGroup tabs = main.findViewById(R.id.pager_bottom_tab);
        assertEquals(3, tabs.getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof MainFragment);
        final ListView subjects = main.findViewById(R.id.listview);
        waitFor(() -> subjects.getAdapter().getCount() > 0);

        tabs.getChildAt(2).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof MyFragment);
    }

    @Test
    public void clockInTabAsksForLoginThenOpensForAUser() throws Exception {
        MainActivity main = launch();
        ((ViewGroup) main.findViewById(R.id.pager_bottom_tab)).getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("13900000001");
        main = launch();
        ((ViewGroup) main.findViewById(R.id.pager_bottom_tab)).getChildAt(1).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof CardMainFragment);
    }
}
