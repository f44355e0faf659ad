/*
 * Binds each CouponVo to an item_coupon row: the amount with a ¥ prefix, the spending threshold,
 * the raw end time and a status label. Status 0 shows 使用 (use) and marks the cover, amount and
 * label as selected. Status 1 shows 已用 (used), and 2 or any other value shows 已过期 (expired), with
 * all three views unselected.
 */
package com.telvono.jy.ui.student.mine.coupon

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.CouponVo

class CouponAdapter : BaseQuickAdapter<CouponVo, BaseViewHolder>(R.layout.item_coupon) {
    override fun convert(helper: BaseViewHolder, item: CouponVo) {
        item?: return
        helper.itemView.findViewById<TextView>(R.id.tvMoney).text = "¥${item.money}"
        // The row says the coupon is usable at limit yuan, but CouponActivity accepts it only when
        // the order price is strictly above limit.
        helper.itemView.findViewById<TextView>(R.id.tvDescribe).text = "满${item.limit}元可以使用"
        helper.itemView.findViewById<TextView>(R.id.tvTime).text = item.end_time.toString()
        val tvState = helper.itemView.findViewById<TextView>(R.id.tvState)
        tvState.text = when (item.status) {
            0 -> {
                helper.itemView.findViewById<ImageView>(R.id.ivCover).isSelected = true
                helper.itemView.findViewById<TextView>(R.id.tvMoney).isSelected = true
                helper.itemView.findViewById<TextView>(R.id.tvState).isSelected = true
                "使用"
            }
            1 -> {
                // Each non-zero branch clears isSelected because rows are recycled; without this,
                // a view last bound to an unused coupon would keep its highlight.
                helper.itemView.findViewById<ImageView>(R.id.ivCover).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.tvMoney).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.tvState).isSelected = false
                "已用"
            }
            2 -> {
                helper.itemView.findViewById<ImageView>(R.id.ivCover).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.tvMoney).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.tvState).isSelected = false
                "已过期"
            }
            else -> {
                helper.itemView.findViewById<ImageView>(R.id.ivCover).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.tvMoney).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.tvState).isSelected = false
                "已过期"
            }
        }
    }
}
