/*
 * Deprecated placeholder adapter over strings that inflates item_grow_class_task_details for each
 * item and binds nothing, so every row shows only the layout's default content.
 */
package com.telvono.jy.ui.student.grow.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;

@Deprecated
public class ClassTaskDetailsAdapter extends BaseSingleAdapter<String, BaseViewHolder> {


    public ClassTaskDetailsAdapter() {
        super(R.layout.item_grow_class_task_details, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }



}
