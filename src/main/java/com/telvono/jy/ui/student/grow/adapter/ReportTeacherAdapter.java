/*
 * Placeholder adapter over strings that inflates item_grow_report_teacher for each item and binds
 * nothing, so every row shows only the layout's default content.
 */
package com.telvono.jy.ui.student.grow.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;

public class ReportTeacherAdapter extends BaseSingleAdapter<String, BaseViewHolder> {

    public ReportTeacherAdapter() {
        super(R.layout.item_grow_report_teacher, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }


}
