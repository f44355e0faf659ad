/*
 * Binds each Recommend row of the order-details recommendation list, using rows inflated from
 * item_order_details_recommended. For each bound row, convert loads the preview into the cover
 * image through GlideEngine and writes title and sub_title into the two text views.
 */
package com.telvono.jy.ui.student.mine.order.details

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.Recommend

class OrderItemsDetailsRecommendedAdapter :
    BaseQuickAdapter<Recommend, BaseViewHolder>(R.layout.item_order_details_recommended) {
    override fun convert(helper: BaseViewHolder, item: Recommend) {
        item?.let {
            GlideEngine.loadImage(helper.itemView.findViewById<ImageView>(R.id.ivCover), it.preview)
            helper.itemView.findViewById<TextView>(R.id.title).text = it.title
            helper.itemView.findViewById<TextView>(R.id.textView2).text = it.sub_title
        }
    }
}
