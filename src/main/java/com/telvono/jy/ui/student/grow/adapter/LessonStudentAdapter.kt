/*
 * Binds each ClassCourseStudentBean to one view_student_head_item row: nickName fills tv_title,
 * and avatar, turned into a string with toString, is passed with the iv_icon ImageView to
 * PicassoLoadHelper.displayAvatarImage.
 */
package com.telvono.jy.ui.student.grow.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.base.adapter.BaseSingleAdapter
import com.telvono.jy.R
import com.telvono.jy.bean.ClassCourseStudentBean
import com.telvono.jy.comment.loader.PicassoLoadHelper

class LessonStudentAdapter : BaseSingleAdapter<ClassCourseStudentBean, BaseViewHolder>(R.layout.view_student_head_item) {

    override fun convert(helper: BaseViewHolder, item: ClassCourseStudentBean) {
        helper.setText(R.id.tv_title, item.nickName)
        PicassoLoadHelper.displayAvatarImage(item.avatar.toString(), helper.getView(R.id.iv_icon))
    }
}
