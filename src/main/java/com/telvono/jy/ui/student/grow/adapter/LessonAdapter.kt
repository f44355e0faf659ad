/*
 * Binds each LessonBean to one view_classing_item row: roomname fills tv_title, and the
 * teacherAvatar value and the iv_icon ImageView are passed to
 * PicassoLoadHelper.displayLessonAvatarImage.
 */
package com.telvono.jy.ui.student.grow.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.base.adapter.BaseSingleAdapter
import com.telvono.jy.R
import com.telvono.jy.bean.LessonBean
import com.telvono.jy.comment.loader.PicassoLoadHelper

class LessonAdapter : BaseSingleAdapter<LessonBean, BaseViewHolder>(R.layout.view_classing_item) {
    override fun convert(helper: BaseViewHolder, item: LessonBean) {
        helper.setText(R.id.tv_title, item.roomname)
        PicassoLoadHelper.displayLessonAvatarImage(item.teacherAvatar, helper.getView(R.id.iv_icon))
    }
}
