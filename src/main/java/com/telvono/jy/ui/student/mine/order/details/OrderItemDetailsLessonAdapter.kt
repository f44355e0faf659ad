/*
 * Binds one LessonInfo per row of the order-details lesson list. BaseQuickAdapter calls convert
 * for each bound row. It loads the preview image through GlideEngine, fills the category, title
 * and price texts, and then uses order_status to choose the status labels and buttons.
 */
package com.telvono.jy.ui.student.mine.order.details

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.LessonInfo

class OrderItemDetailsLessonAdapter :
    BaseQuickAdapter<LessonInfo, BaseViewHolder>(R.layout.item_order_details_lesson) {

    override fun convert(helper: BaseViewHolder, item: LessonInfo) {
        item?.let {
            GlideEngine.loadImage(helper.itemView.findViewById<ImageView>(R.id.ivTeacherAvatar), it.preview)
            helper.itemView.findViewById<TextView>(R.id.tvSubject).text = it.cate_name
            // The intro is the title, a line break, then sub_title. This only happens when title
            // is non-null; a null title sets the text to null.
            helper.itemView.findViewById<TextView>(R.id.tvSubjectIntro).text = it.title?.let { title -> title + "\n" + it.sub_title }
            helper.itemView.findViewById<TextView>(R.id.tvTotalMoney).text = "￥"+it.price
            helper.itemView.findViewById<TextView>(R.id.tvReducedPrice).text = "￥"+it.coupon
            // The paid amount is price minus coupon. For example, price 100 and coupon 20 shows 80
            // after the ￥ sign.
            helper.itemView.findViewById<TextView>(R.id.tvRealPay).text = "￥"+(it.price-it.coupon) // 实付款

            // Codes 0 through 5 each set the header label and the main state label. Any other code
            // sets nothing.
            when (it.order_status){
                0 -> {
                    helper.setText(R.id.tv_order_details_state, "需付款")
                    helper.setText(R.id.tvOrderState, "等待付款")
                    // Only the unpaid status 0 fills the second state line.
                    helper.setText(R.id.tvOrderState2, "(剩余几小时自动关闭) ")
                }
                1 -> {
                    helper.setText(R.id.tv_order_details_state, "实付款")
                    helper.setText(R.id.tvOrderState, "等待发货")
                }
                2 -> {
                    helper.setText(R.id.tv_order_details_state, "实付款")
                    helper.setText(R.id.tvOrderState, "等待收货")
                }
               3 -> {
                    helper.setText(R.id.tv_order_details_state, "实付款")
                    helper.setText(R.id.tvOrderState, "交易成功")
                    // setGone with false makes the after-sales button visible. Only status 3 does
                    // this.
                    helper.setGone(R.id.btnAfterSales, false)
                }
                4 -> {
                   helper.setText(R.id.tv_order_details_state, "实付款")
                   helper.setText(R.id.tvOrderState, "交易关闭")
                }
                5 -> {
                    helper.setText(R.id.tv_order_details_state, "未付款")
                    helper.setText(R.id.tvOrderState, "交易取消")
                    // Status 5 is the only case that makes the refund button visible.
                    helper.setGone(R.id.btnRefundSuccess, false)
                }
                else -> {}
            }
        }
    }
}
