/*
 * Renders recharge amounts as a grid of selectable items, each showing its money value.
 */
package com.telvono.jy.ui.student.mine.balance

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.RechargeVo
import kotlinx.android.synthetic.main.item_select_money.view.*

class SelectMoneyAdapter : BaseQuickAdapter<RechargeVo, BaseViewHolder>(R.layout.item_select_money) {

    // -1 means nothing chosen; BalanceActivity checks for it before reading an item.
    var selectPos = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: RechargeVo) {
        item?.let {
            // The selected state drives the item's visual highlight by comparing its adapter
            // position with selectPos.
            helper.itemView.tvMoney.isSelected = helper.adapterPosition == selectPos
            helper.itemView.tvMoney.text = it.money.toString()
        }
    }
}
