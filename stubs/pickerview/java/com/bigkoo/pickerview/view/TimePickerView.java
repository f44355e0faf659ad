// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with the
// caller's layout over a date wheel; returnData() hands the wheel's date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final DatePicker datePicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        // This stub shows the picker as a centred Dialog, unlike Android-PickerView, which by
        // default adds it at the bottom of the decor view.
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(builder.context);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    if (builder.changeListener != null) {
                        builder.changeListener.onTimeSelectChanged(date());
                    }
                });
        // This stub puts the caller's layout above the date wheel, unlike Android-PickerView,
        // which places its wheels inside the layout's own timepicker container.
        if (builder.layoutRes != 0) {
            android.view.View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        root.addView(datePicker);
        dialog.setContentView(root);
    }

    private Date date() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    /** Hands the wheel's date to the builder's listener. */
    public void returnData() {
        builder.listener.onTimeSelect(date(), null);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
