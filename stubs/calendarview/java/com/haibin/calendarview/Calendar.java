// Stand-in for haibin's CalendarView (com.haibin.calendarview, not served): one day, with the
// mark ("scheme") a caller puts on it.
package com.haibin.calendarview;

public class Calendar {
    private int year, month, day;
    private String scheme;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** The day as yyyyMMdd, the key of setSchemeDate's map. */
    @Override
    public String toString() {
        return String.format("%04d%02d%02d", year, month, day);
    }
}
