// Stand-in for haibin's CalendarLayout (com.haibin.calendarview, not served): holds the
// CalendarView and switches it between the whole month (expanded) and one week (shrunk).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
        }
        return null;
    }

    public boolean isExpand() {
        CalendarView view = calendarView();
        return view == null || view.isMonthView();
    }

    /**
     * Switches at once in this stub; the library's CalendarLayout animates between month and week.
     */
    public void expand() {
        if (calendarView() != null) {
            calendarView().setMonthView(true);
        }
    }

    public void shrink() {
        if (calendarView() != null) {
            calendarView().setMonthView(false);
        }
    }
}
