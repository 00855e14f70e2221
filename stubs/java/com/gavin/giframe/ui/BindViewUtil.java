// Working replacement of the giframe library (com.gavin.giframe): fills @BindView fields and sets the target as click listener.
package com.gavin.giframe.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class BindViewUtil {
    public static void initBindView(Activity activity) {
        initBindView(activity, activity.getWindow().getDecorView());
    }

    public static void initBindView(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) {
                continue;
            }
            View view = root.findViewById(bind.id());
            field.setAccessible(true);
            try {
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (bind.click() && view != null) {
                view.setOnClickListener((View.OnClickListener) target);
            }
        }
    }
}
