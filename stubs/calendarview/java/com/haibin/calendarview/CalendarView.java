// Stand-in for haibin's CalendarView (com.haibin.calendarview, not served): a month grid of day
// cells, starting on Sunday. Marked days show their mark under the number in its colour; tapping a
// day selects it and reports it; scrolling moves a month and selects its first day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls onCalendarOutOfRange, as it keeps no date range; the library calls
         * it for a tapped day outside its set range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private boolean monthView = true;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnViewChangeListener viewListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = day(getCurYear(), getCurMonth(), getCurDay());
        draw();
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewListener = listener;
    }

    /** Marks the days of the map (keyed by Calendar.toString()). */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        schemes.putAll(map);
        draw();
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    private void moveMonth(int by) {
        java.util.Calendar c = first();
        c.add(java.util.Calendar.MONTH, by);
        selected = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1);
        // Moving a month drops every mark in this stub, so the new month shows none until
        // setSchemeDate is called again; the library keeps the marks of other months in the map.
        schemes.clear();
        draw();
        if (monthListener != null) {
            monthListener.onMonthChange(selected.getYear(), selected.getMonth());
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    private java.util.Calendar first() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, 1);
        return c;
    }

    /** Month view shows every week of the month, week view only the selected day's week. */
    void setMonthView(boolean monthView) {
        this.monthView = monthView;
        draw();
        if (viewListener != null) {
            viewListener.onViewChange(monthView);
        }
    }

    boolean isMonthView() {
        return monthView;
    }

    private void draw() {
        removeAllViews();
        java.util.Calendar c = first();
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int selectedWeek = (lead + selected.getDay() - 1) / 7;
        for (int week = 0; week * 7 < lead + days; week++) {
            if (!monthView && week != selectedWeek) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                int d = week * 7 + i - lead + 1;
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                if (d >= 1 && d <= days) {
                    cell(cell, day(selected.getYear(), selected.getMonth(), d));
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    private void cell(TextView cell, Calendar day) {
        Calendar mark = schemes.get(day.toString());
        cell.setText(mark == null ? String.valueOf(day.getDay()) : day.getDay() + "\n" + mark.getScheme());
        if (mark != null) {
            cell.setTextColor(mark.getSchemeColor());
        }
        if (day.toString().equals(selected.toString())) {
            cell.setBackgroundColor(Color.LTGRAY);
        }
        cell.setOnClickListener(v -> {
            selected = mark != null ? mark : day;
            draw();
            if (selectListener != null) {
                selectListener.onCalendarSelect(selected, true);
            }
        });
    }
}
