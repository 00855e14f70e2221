// Working replacement of the AndroidPicker library: one wheel column of a picker (a NumberPicker over text items).
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {
    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    // Shows the items (one empty row when there are none) and selects the one at index.
    public void setItems(List<String> items, int index) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.size() - 1, 0));
        setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        setValue(index);
    }

    // Divider look of the library's wheels; the NumberPicker keeps its own divider.
    public static class DividerConfig {
        public DividerConfig setColor(int color) {
            return this;
        }

        public DividerConfig setThick(float thick) {
            return this;
        }
    }
}
