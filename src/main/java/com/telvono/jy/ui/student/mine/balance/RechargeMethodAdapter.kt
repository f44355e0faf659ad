/*
 * Lists the two payment methods and marks the selected one. Row 0 shows Alipay and every other row
 * shows WeChat, so the label depends only on position.
 */
package com.telvono.jy.ui.student.mine.balance

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import kotlinx.android.synthetic.main.item_recharge_method.view.*

class RechargeMethodAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_recharge_method) {

    /**
     * 选中的支付方式位置
     */
    var selectorPos: Int = 0
        set(value) {
            // Assigning a value redraws every row, which moves the selected mark.
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.ivTagSelected.visibility =
            if (selectorPos == helper.adapterPosition) View.VISIBLE else View.GONE
        // A third row would also render as WeChat, because only position 0 is special-cased.
        when (helper.adapterPosition) {
            0 -> {
                helper.itemView.ivPayIcon.setImageResource(R.drawable.ic_alipay_icon)
                helper.itemView.tvPayName.text = "支付宝"
            }
            else -> {
                helper.itemView.ivPayIcon.setImageResource(R.drawable.ic_wx_icon)
                helper.itemView.tvPayName.text = "微信"
            }
        }
    }
}
