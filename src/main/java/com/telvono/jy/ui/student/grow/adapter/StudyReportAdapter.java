/*
 * Binds CourseBean.ListBean items to item_grow_study_report rows, showing the assistant name, the
 * room name, and the teacher and start time behind fixed Chinese label prefixes.
 */
package com.telvono.jy.ui.student.grow.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.common.base.adapter.BaseSingleAdapter;
import com.telvono.jy.R;
import com.telvono.jy.bean.CourseBean;

public class StudyReportAdapter extends BaseSingleAdapter<CourseBean.ListBean, BaseViewHolder> {


    public StudyReportAdapter() {
        super(R.layout.item_grow_study_report, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseBean.ListBean item) {
        // The view named tv_class_type receives the assistant name, and the time view later
        // receives the start-time string, not a duration.
        holder.setText(R.id.tv_class_type,item.getAssistantName());
        holder.setText(R.id.tv_class_name,item.getRoomname());
        holder.setText(R.id.tv_class_teacher,"教师: "+item.getTeacherName());
        holder.setText(R.id.tv_class_time,"时间:"+item.getStarttime_str());
    }


}
