// Working replacement of the calendar library: a month grid marking days finished/unfinished/absent ("yyyy-MM-dd" lists); swipe pages, tap picks a day.
package com.example.library_calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.library_calendar.OnCalendarClickListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthCalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Calendar month = Calendar.getInstance();
    private final Set<Integer> finished = new HashSet<>(), unfinished = new HashSet<>(), absent = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private OnCalendarClickListener listener;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int day = dayAt(e.getX(), e.getY());
                if (day > 0 && listener != null) {
                    listener.onClickDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    month.add(Calendar.MONTH, vx < 0 ? 1 : -1);
                    invalidate();
                    if (listener != null) {
                        listener.onPageChange(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
                    }
                }
                return true;
            }
        });
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    public void setFinished(List<String> days) {
        mark(finished, days);
    }

    public void setUnfinished(List<String> days) {
        mark(unfinished, days);
    }

    public void setAbsent(List<String> days) {
        mark(absent, days);
    }

    // Days as yyyymmdd numbers; the server's lists may be missing (null).
    private static void mark(Set<Integer> set, List<String> days) {
        set.clear();
        if (days != null) {
            for (String day : days) {
                String[] parts = day.split("\\D+");
                set.add(Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]));
            }
        }
    }

    private int offset() {
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int dayAt(float x, float y) {
        int row = (int) (y / (getHeight() / 7f)), col = (int) (x / (getWidth() / 7f));
        int day = (row - 1) * 7 + col - offset() + 1;
        return row > 0 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 6 / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 7f, h = getHeight() / 7f, textDy = -(paint.ascent() + paint.descent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], (i + 0.5f) * w, h / 2 + textDy, paint);
        }
        int base = month.get(Calendar.YEAR) * 10000 + (month.get(Calendar.MONTH) + 1) * 100;
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            int cell = offset() + day - 1;
            float cx = (cell % 7 + 0.5f) * w, cy = (cell / 7 + 1.5f) * h;
            int mark = finished.contains(base + day) ? 0xFFFF9800 : unfinished.contains(base + day) ? 0xFFBDBDBD
                    : absent.contains(base + day) ? 0xFFF44336 : 0;
            if (mark != 0) {
                paint.setColor(mark);
                canvas.drawCircle(cx, cy, Math.min(w, h) * 0.4f, paint);
            }
            paint.setColor(mark != 0 ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, cy + textDy, paint);
        }
    }
}
