// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): called as the time picker's wheels turn.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
