package com.obmemex.course;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoActivityTest {
    @Test
    public void startsAndClicksDoNothing() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        activity.onClick(null);
        assertFalse(activity.isFinishing());
    }
}
