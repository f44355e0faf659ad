/*
 * Fills the rows of other recommended courses with a cover image and title, and marks locked ones.
 * When is_lock is 1, the lock label shows and the row's clickable flag is cleared; any other value
 * hides the label and sets the flag.
 */
package com.telvono.jy.ui.student.mine.browse.player

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.RecommendVo

class VideoPlayerOtherRecommendedAdapter : BaseQuickAdapter<RecommendVo, BaseViewHolder>(R.layout.item_other_reconmended_course_player) {
    override fun convert(helper: BaseViewHolder, item: RecommendVo) {
        item?.apply {
            GlideEngine.loadImage(helper.itemView.findViewById<ImageView>(R.id.ivCover), this.preview)
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = this.title
            if (this.is_lock == 1) {
                helper.itemView.findViewById<TextView>(R.id.tvLock).visibility = View.VISIBLE
                // Both branches set the flag because row views are recycled and would otherwise
                // keep the state of an earlier item.
                helper.itemView.isClickable = false
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvLock).visibility = View.GONE
                helper.itemView.isClickable = true
            }
        }
    }
}
