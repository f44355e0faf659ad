/*
 * Binds each string in the list as the text of the comment-status TextView in the footer layout
 * that the caller passes in, one row per string.
 */
package com.telvono.jy.ui.student.learn.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R

class CourseDetailsFooterAdapter(layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: String) {
        item?.let {
            helper.setText(R.id.tv_comment_status_footer_course_details, it)
        }
    }
}
