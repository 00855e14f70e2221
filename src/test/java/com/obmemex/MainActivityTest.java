/*
 * Robolectric tests that start the app through its launcher screen and check the bottom tabs. The
 * home tab shows MainFragment, and tab 2 shows MyFragment. Without a session, tab 1 starts
 * LoginActivity instead. After a login against the test backend, a fresh launch shows
 * CardMainFragment on tab 1.
 */
package com.obmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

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
        // MyApplication hands out the application the test runner built, and the WeChat api
        // already exists after startup.
        assertSame(app, MyApplication.getContext());
        assertNotNull(MyApplication.api);
        ViewGroup tabs = main.findViewById(R.id.pager_bottom_tab);
        assertEquals(3, tabs.getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof MainFragment);

        tab(main, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof MyFragment);
    }

    @Test
    public void clockInTabAsksForLoginThenOpensForAUser() throws Exception {
        MainActivity main = launch();
        tab(main, 1);
        // With no session set, tapping the clock-in tab only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // login stores the session both in preferences and in DefineUtil.Login_session.
        login("13900000001");
        // Launches again so the new main screen starts with the session already set.
        main = launch();
        tab(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof CardMainFragment);
    }
}
