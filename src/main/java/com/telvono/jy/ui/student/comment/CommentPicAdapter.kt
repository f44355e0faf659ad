/*
 * Binds each picture URL to a cell and loads it with GlideEngine. The owner sets the real total
 * through setTotalCount, which returns the adapter for chaining.
 */
package com.telvono.jy.ui.student.comment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R

/**
 * 课程评论图片适配器
 */
class CommentPicAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    //课程评论图总数
    private var mTotalCountPic = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        val position = helper.adapterPosition
        item?.run {
            GlideEngine.loadImage(helper.getView(R.id.iv_pic_item_comment_pic), item)
            //总图片数大于4且当前图片索引为3，则展示"多图"标志
            if (mTotalCountPic > 4 && position == 3) {
                helper.setText(R.id.tv_multiple_pic_item_comment_pic,
                    String.format(context.getString(R.string.format_total_count_pic), mTotalCountPic))
            }
        }
    }

    fun setTotalCount(count: Int): CommentPicAdapter {
        mTotalCountPic = count
        return this
    }
}
