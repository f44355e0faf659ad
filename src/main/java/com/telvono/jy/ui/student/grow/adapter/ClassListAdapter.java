/*
 * Adapter over strings for the item_grow_class_list layout whose bind writes nothing to the row;
 * it only logs the current time twice, once through Date.toLocaleString and once through a
 * SimpleDateFormat pattern.
 */
package com.telvono.jy.ui.student.grow.adapter;

import android.util.Log;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassListAdapter extends BaseSingleAdapter<String, BaseViewHolder> {


    public ClassListAdapter() {
        super(R.layout.item_grow_class_list, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        Date date = new Date();
        Log.i("md","时间time为： "+date.toLocaleString());
        // A new formatter is built on every bind and uses the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒 E");
        String dateString = formatter.format(date);
        Log.i("md","时间sim为： "+dateString);

    }


}
