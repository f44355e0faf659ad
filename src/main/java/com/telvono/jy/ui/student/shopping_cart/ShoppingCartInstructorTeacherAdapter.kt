/*
 * Binds one instructor entry of a shopping-cart list to the row layout passed in as the layout
 * resource. convert runs for each bound row: it loads the teacher avatar into the circular image
 * view and sets the teacher name.
 */
package com.telvono.jy.ui.student.shopping_cart

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.InstructorTeacherEntity
import com.telvono.jy.comment.BooleanExt
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData
import de.hdodenhof.circleimageview.CircleImageView

class ShoppingCartInstructorTeacherAdapter(layoutResId: Int) : BaseQuickAdapter<InstructorTeacherEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: InstructorTeacherEntity) {

        item?.let {
            // The avatar is loaded only when the URL has at least one character; with an empty URL
            // the image view is not touched and the name is still set.
            val ext: BooleanExt<Unit> = if (it.teacherAvatarUrl.length > 0) {
                val imageView = helper.getView<CircleImageView>(R.id.iv_teacher_avatar_item_instructor_shopping_cart)
                GlideEngine.loadImage(imageView, it.teacherAvatarUrl)
                TransferData(Unit)
            } else {
                Otherwise
            }

            helper.setText(R.id.tv_teacher_name_item_instructor_shopping_cart, it.teacherName)
        }
    }
}
