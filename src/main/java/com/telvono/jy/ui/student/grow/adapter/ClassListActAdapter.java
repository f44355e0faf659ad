/*
 * Row adapter for plain strings on the item_grow_class_list_act layout; each bind fills in no data
 * and only registers tv_line as a child-click target.
 */
package com.telvono.jy.ui.student.grow.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;

public class ClassListActAdapter extends BaseSingleAdapter<String, BaseViewHolder> {


    public ClassListActAdapter() {
        super(R.layout.item_grow_class_list_act, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        addChildClickViewIds(R.id.tv_line);

    }


}
