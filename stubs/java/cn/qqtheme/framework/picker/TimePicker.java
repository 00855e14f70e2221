// Working replacement of the AndroidPicker library: hour/minute picker within a range, answering two-digit strings.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

public class TimePicker extends WheelPicker {
    public static final int HOUR_24 = 3;
    private final WheelView hourWheel, minuteWheel;
    private int startHour, startMinute, endHour = 23, endMinute = 59, firstMinute;
    private OnTimePickListener listener;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    // Only the 24-hour mode is used.
    public TimePicker(Activity activity, int mode) {
        // The mode argument is ignored and hours are always 24-hour, whereas AndroidPicker also
        // has a 12-hour mode.
        super(activity);
        hourWheel = addWheel();
        minuteWheel = addWheel();
        hourWheel.setOnValueChangedListener((p, o, n) -> fillMinutes());
        fillHours();
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
        fillHours();
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
        fillHours();
    }

    // Unit labels after the wheels; the app passes none.
    public void setLabel(String hourLabel, String minuteLabel) {
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    private void fillHours() {
        List<String> hours = new ArrayList<>();
        for (int h = startHour; h <= endHour; h++) {
            hours.add(String.format("%02d", h));
        }
        hourWheel.setItems(hours, 0);
        fillMinutes();
    }

    private void fillMinutes() {
        int hour = startHour + hourWheel.getValue();
        firstMinute = hour == startHour ? startMinute : 0;
        int last = hour == endHour ? endMinute : 59;
        List<String> minutes = new ArrayList<>();
        for (int m = firstMinute; m <= last; m++) {
            minutes.add(String.format("%02d", m));
        }
        minuteWheel.setItems(minutes, 0);
    }

    @Override
    protected void onSubmit() {
        listener.onTimePicked(String.format("%02d", startHour + hourWheel.getValue()),
                String.format("%02d", firstMinute + minuteWheel.getValue()));
    }
}
