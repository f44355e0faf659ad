/*
 * Shows one instructor teacher per row. The avatar is loaded into a circular image view only when
 * its URL is non-empty, and the teacher's name is always set.
 */
package com.telvono.jy.ui.student.learn.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.InstructorTeacherEntity
import de.hdodenhof.circleimageview.CircleImageView

class InstructorTeacherAdapter(layoutResId: Int) :
    BaseQuickAdapter<InstructorTeacherEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: InstructorTeacherEntity) {
        item?.let {
            if (it.teacherAvatarUrl.isNotEmpty()) {
                GlideEngine.loadImage(
                    helper.getView<CircleImageView>(R.id.iv_teacher_avatar_item_instructor_course_details),
                    it.teacherAvatarUrl
                )
            }
            // The name is set whether or not an avatar was loaded, so a row with an empty avatar
            // URL still shows its teacher.
            helper.setText(
                R.id.tv_teacher_name_item_instructor_course_details,
                it.teacherName
            )
        }
    }
}
