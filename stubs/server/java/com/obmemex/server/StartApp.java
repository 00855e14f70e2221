// The start command's host run: starts the app from its launcher under Robolectric against the backend
// stand-in, prints what the main screen shows and writes a screenshot of it (README: "Start the app").
package com.obmemex.server;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.AppTestCase;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.bean.BaseInfoBean;
import com.obmemex.bean.ClassListBean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        ListView subjects = main.findViewById(R.id.listview);
        waitFor(() -> subjects.getAdapter().getCount() > 0);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());

        System.out.println("== tabs: " + texts(main.findViewById(R.id.pager_bottom_tab), new ArrayList<>()));
        System.out.println("== category buttons: " + texts(main.findViewById(R.id.ll_btn), new ArrayList<>()));
        System.out.println("== webcast: " + texts(main.findViewById(R.id.rl_live), new ArrayList<>()));
        for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
            BaseInfoBean.subjectBean subject = (BaseInfoBean.subjectBean) subjects.getAdapter().getItem(i);
            List<String> courses = new ArrayList<>();
            for (ClassListBean.classBean course : subject.getList()) courses.add(course.getName());
            System.out.println("== " + subject.getName() + ": " + courses);
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("== screenshot: " + out);
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
