// Working replacement of the giframe library (com.gavin.giframe): the open activities, so the app can be quit at once.
package com.gavin.giframe.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GIActivityStack {
    private static final GIActivityStack INSTANCE = new GIActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static GIActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    // called from onDestroy: the activity is already going away, it only leaves the stack
    public void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
