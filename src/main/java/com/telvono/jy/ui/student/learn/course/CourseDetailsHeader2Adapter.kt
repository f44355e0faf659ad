/*
 * Binds each header entity's course description, note, comment count and a formatted praise line.
 * It also registers the praise view, so taps on it reach the adapter's child-click listener
 * instead of the row click.
 */
package com.telvono.jy.ui.student.learn.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.CourseDetails2HeaderEntity

class CourseDetailsHeader2Adapter(layoutResId: Int) :
    BaseQuickAdapter<CourseDetails2HeaderEntity, BaseViewHolder>(layoutResId) {
    init {
        addChildClickViewIds(R.id.tv_praise_of_course_details)
    }

    override fun convert(helper: BaseViewHolder, item: CourseDetails2HeaderEntity) {
        item?.let {
            helper.setText(R.id.tv_course_desc_course_details, it.courseDesc)
                .setText(R.id.tv_note_course_details, it.courseNote)
                .setText(R.id.tv_comment_count_course_details, it.commentCount.toString())
                .setText(
                    R.id.tv_praise_of_course_details,
                    String.format(context.getString(R.string.format_praise_of), it.praiseOf)
                )
            // A comment count of zero or less hides the praise line. For example, commentCount 0
            // leaves only the description, the note and the count "0" on screen.
            if (it.commentCount <= 0) {
                helper.setGone(R.id.tv_praise_of_course_details, true)
            }
        }
    }
}
