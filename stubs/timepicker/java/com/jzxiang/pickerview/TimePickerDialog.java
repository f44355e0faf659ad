// Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview, not served): the wheel
// picker becomes the platform's date and time pickers, with the builder's title, buttons,
// colour and earliest moment.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener callBack;
    private String cancel = "Cancel", sure = "Sure", title = "";
    private long minMillseconds;
    private int themeColor = 0xFF333333;

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancel = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sure = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.title = text;
            return this;
        }

        /**
         * Ignored: the platform pickers never wrap around, while the library's wheels do when this
         * is true.
         */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /**
         * Ignored: date and time of day are always both shown, where the library's type picks
         * which wheels appear.
         */
        public Builder setType(Type type) {
            return this;
        }

        /**
         * Ignored, as no wheels are drawn.
         */
        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextColor(themeColor);
        DatePicker date = new DatePicker(requireContext());
        TimePicker time = new TimePicker(requireContext());
        time.setIs24HourView(true);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Math.max(minMillseconds, System.currentTimeMillis()));
        date.setMinDate(minMillseconds);
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        time.setHour(start.get(Calendar.HOUR_OF_DAY));
        time.setMinute(start.get(Calendar.MINUTE));
        LinearLayout buttons = new LinearLayout(requireContext());
        Button cancelButton = new Button(requireContext());
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        Button sureButton = new Button(requireContext());
        sureButton.setText(sure);
        sureButton.setTextColor(themeColor);
        sureButton.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute());
            if (callBack != null) {
                // The time picker has no lower bound, so an earlier pick is raised to the minimum
                // here; the library's wheels offer none.
                callBack.onDateSet(this, Math.max(picked.getTimeInMillis(), minMillseconds));
            }
            dismiss();
        });
        buttons.addView(cancelButton);
        buttons.addView(sureButton);
        layout.addView(titleView);
        layout.addView(date);
        layout.addView(time);
        layout.addView(buttons);
        dialog.setContentView(layout);
        return dialog;
    }
}
