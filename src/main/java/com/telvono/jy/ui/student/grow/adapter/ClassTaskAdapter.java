/*
 * Deprecated adapter over strings for the item_grow_class_task layout that ignores each item's
 * value and styles rows by position alone. Position 0 shows the submitted status with a green
 * badge and makes the excellent views visible. Position 1 shows the not-submitted status in
 * orange, and every later position shows the ended status in gray.
 */
package com.telvono.jy.ui.student.grow.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;

@Deprecated
public class ClassTaskAdapter extends BaseSingleAdapter<String, BaseViewHolder> {


    public ClassTaskAdapter() {
        super(R.layout.item_grow_class_task, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // The three excellent-related views are hidden first so that every recycled row starts
        // hidden; only the position 0 case turns them back on.
        holder.setGone(R.id.iv_line,true);
        holder.setGone(R.id.iv_excellent,true);
        holder.setGone(R.id.layout_excellent,true);

        // In each case the same status string goes to both the iv_type badge and the tv_type
        // label.
        switch (holder.getAdapterPosition()){
            case 0:
                holder.setText(R.id.iv_type,getContext().getResources().getString(R.string.task_status_submit_yes));
                holder.setBackgroundResource(R.id.iv_type,R.mipmap.iv_study_type_green);
                holder.setText(R.id.tv_type,getContext().getResources().getString(R.string.task_status_submit_yes));

                holder.setGone(R.id.iv_line,false);
                holder.setGone(R.id.iv_excellent,false);
                holder.setGone(R.id.layout_excellent,false);
                break;
            case 1:

                holder.setText(R.id.iv_type,getContext().getResources().getString(R.string.task_status_submit_no));
                holder.setBackgroundResource(R.id.iv_type,R.mipmap.iv_study_type_orange);
                holder.setText(R.id.tv_type,getContext().getResources().getString(R.string.task_status_submit_no));
                break;
            default:
                holder.setText(R.id.iv_type,getContext().getResources().getString(R.string.task_status_end));
                holder.setBackgroundResource(R.id.iv_type,R.mipmap.iv_study_type_gray);
                holder.setText(R.id.tv_type,getContext().getResources().getString(R.string.task_status_end));
                break;
        }
    }



}
