/*
 * Empty adapter for String items using item_home_chat; its convert leaves every row as inflated,
 * and the class is marked deprecated.
 */
package com.telvono.jy.ui.student.home.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;

@Deprecated
public class HomeChatAdapter extends BaseSingleAdapter<String, BaseViewHolder> {

    public HomeChatAdapter() {
        super(R.layout.item_home_chat, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String data) {

    }
}
