// Working replacement of the calendar library (com.example.library_calendar): day taps and month paging; month is 0-based.
package com.example.library_calendar;

public interface OnCalendarClickListener {
    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
