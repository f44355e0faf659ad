/*
 * Binds each picture URL in the list to the image view of item_comment_details_pic through
 * GlideEngine, one row per string. No data is passed at construction, so rows appear only once
 * data is set.
 */
package com.telvono.jy.ui.student.comment.details

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R

class CommentDetailsAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, null) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Empty strings make no load call.
        if (item != null && item.isNotEmpty()) {
            GlideEngine.loadImage(
                helper.getView<ImageView>(R.id.iv_comment_details_pic),
                item
            )
        }
    }
}
