/*
 * Binds ClassCourseBean items to rows of the item_grow_calendar_class_list layout, with one row
 * per course and no initial data passed to the base adapter. On each bind the row is first tinted
 * by the item's status. It is then filled with the class name, room name, teacher and duration
 * text.
 */
package com.telvono.jy.ui.student.grow.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;
import com.telvono.jy.bean.ClassCourseBean;

public class CalendarClassListAdapter extends BaseSingleAdapter<ClassCourseBean, BaseViewHolder> {


    /**
     * Kept from the constructor and used only to load the teacher and time label strings; the
     * colours are loaded through the base adapter's getContext() instead.
     */
    private Context mContext;

    public CalendarClassListAdapter(Context context) {
        super(R.layout.item_grow_calendar_class_list, null);
        mContext = context;
    }


    /**
     * Both branches set all four text colours and the background, so a recycled row never keeps
     * the tint of the item it showed before.
     */
    @Override
    protected void convert(BaseViewHolder holder, ClassCourseBean item) {

        // status 1 is shown in orange, every other status in green
        if (item.getStatus() == 1) {
            holder.setTextColor(R.id.tv_class_type, ContextCompat.getColor(getContext(),  R.color.color_FEB74B));
            holder.setTextColor(R.id.tv_class_name, ContextCompat.getColor(getContext(),  R.color.color_FEB74B));
            holder.setTextColor(R.id.tv_class_teacher, ContextCompat.getColor(getContext(),  R.color.color_FEB74B));
            holder.setTextColor(R.id.tv_class_time, ContextCompat.getColor(getContext(),  R.color.color_FEB74B));
            holder.setBackgroundResource(R.id.layout_content, R.drawable.shape_bg_round_orange_55);
        } else {
            holder.setTextColor(R.id.tv_class_type, ContextCompat.getColor(getContext(),  R.color.color_3EAA8A));
            holder.setTextColor(R.id.tv_class_name, ContextCompat.getColor(getContext(),  R.color.color_3EAA8A));
            holder.setTextColor(R.id.tv_class_teacher, ContextCompat.getColor(getContext(),  R.color.color_3EAA8A));
            holder.setTextColor(R.id.tv_class_time, ContextCompat.getColor(getContext(),  R.color.color_3EAA8A));
            holder.setBackgroundResource(R.id.layout_content, R.drawable.shape_bg_round_green_55);
        }


        // The tv_class_type view receives the class name and tv_class_name receives the room name.
        holder.setText(R.id.tv_class_type, item.getClassName());
        holder.setText(R.id.tv_class_name, item.getRoomName());
        // Each label string is joined directly to the value with no separator added here, so any
        // spacing must come from the string resource.
        holder.setText(R.id.tv_class_teacher, mContext.getString(R.string.class_course_teacher)+item.getTeacherName());
        holder.setText(R.id.tv_class_time, mContext.getString(R.string.class_course_time)+item.getDuration_str());
    }


}
