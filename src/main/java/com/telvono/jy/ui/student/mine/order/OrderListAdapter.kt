/*
 * Binds one order row: the product image, shop name, title and subtitle, unit price and amount
 * breakdown. It then sets the status label and decides which action buttons appear, based on
 * status. Recycled views keep what the last binding set, so viewBottom and tvRefundHint are reset
 * first. Each known status then sets every button explicitly. Button taps reach the caller through
 * the child-click ids registered in init.
 */
package com.telvono.jy.ui.student.mine.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.OrderData

class OrderListAdapter :
    BaseQuickAdapter<OrderData, BaseViewHolder>(R.layout.item_order) {

    init {
        // Only these ids produce child-click callbacks; a button in item_order that is not listed
        // here reports no taps.
        addChildClickViewIds(R.id.btnPay, R.id.btnApplyReturnGoods, R.id.btnEvaluate, R.id.btnAddShopping, R.id.btnDelete, R.id.btnExchange, R.id.btnConfirmReceipt, R.id.btnRepay)
    }

    override fun convert(holder: BaseViewHolder, item: OrderData) {
        // This value picks the branch below; any value other than 0 to 5 goes to the else branch.
        val orderStatus = item?.status

        val ivUrl = item?.lessons?.preview
        val imageView: ImageView = holder.getView(R.id.ivMedia)
        GlideEngine.loadImage(imageView, ivUrl)
        holder.setText(R.id.tvShopName, item?.cate_name)

        // The lesson title and subtitle are joined on two lines in one TextView.
        val goodStyle = item?.lessons?.title + "\n" + item?.lessons?.sub_title
        holder.setText(R.id.tvGoodStyle, goodStyle)
        // The unit price is shown as the yen sign followed by the price's toString text. The
        // total, coupon and real amounts are shown as given.
        holder.setText(R.id.tvUnivalence, "￥" + item?.lessons?.price.toString())
        holder.setText(R.id.tvTotalPrice, item?.amount_info?.total)
        holder.setText(R.id.tvDiscountPrice, item?.amount_info?.coupon)
        holder.setText(R.id.tvRealityPrice, item?.amount_info?.real)
        // Default state for every binding: the bottom area is shown and the refund hint is hidden.
        // Only status 4 shows the hint, and only an unknown status hides the bottom area.
        holder.setGone(R.id.viewBottom, false)
        holder.setGone(R.id.tvRefundHint, true)
        // setGone(id, true) hides a view and false shows it. For example, status 0 shows only
        // btnRepay, btnApplyReturnGoods and btnExchange.
        when (orderStatus) {
            0 -> {//待付款
                holder.setText(R.id.tvOrderState, "等待付款")
                holder.setGone(R.id.btnPay, true)
                holder.setGone(R.id.btnRepay, false)
                holder.setGone(R.id.btnApplyReturnGoods, false)
                holder.setGone(R.id.btnAddShopping, true)
                holder.setGone(R.id.btnDelete, true)
                holder.setGone(R.id.btnExchange, false)
                holder.setGone(R.id.btnConfirmReceipt, true)
                holder.setGone(R.id.btnEvaluate, true)
            }
            // Status 1 hides every action button.
            1 -> {//待发货
                holder.setText(R.id.tvOrderState, "等待发货")
                holder.setGone(R.id.btnPay, true)
                holder.setGone(R.id.btnRepay, true)
                holder.setGone(R.id.btnApplyReturnGoods, true)
                holder.setGone(R.id.btnAddShopping, true)
                holder.setGone(R.id.btnDelete, true)
                holder.setGone(R.id.btnExchange, true)
                holder.setGone(R.id.btnConfirmReceipt, true)
                holder.setGone(R.id.btnEvaluate, true)
            }
            // Status 2 shows only btnPay.
            2 -> {//已发货
                holder.setText(R.id.tvOrderState, "已发货")
                holder.setGone(R.id.btnPay, false)
                holder.setGone(R.id.btnRepay, true)
                holder.setGone(R.id.btnApplyReturnGoods, true)
                holder.setGone(R.id.btnAddShopping, true)
                holder.setGone(R.id.btnDelete, true)
                holder.setGone(R.id.btnExchange, true)
                holder.setGone(R.id.btnConfirmReceipt, true)
                holder.setGone(R.id.btnEvaluate, true)
            }
            // Status 3 shows btnPay and btnApplyReturnGoods, plus btnEvaluate while comment_status
            // is 0.
            3 -> {//交易成功
                holder.setText(R.id.tvOrderState, "交易成功")
                holder.setGone(R.id.btnPay, false)
                holder.setGone(R.id.btnRepay, true)
                holder.setGone(R.id.btnApplyReturnGoods, false)
                holder.setGone(R.id.btnAddShopping, true) //加入购物车
                holder.setGone(R.id.btnDelete, true)
                holder.setGone(R.id.btnExchange, true)
                holder.setGone(R.id.btnConfirmReceipt, true)
                if (item?.comment_status == 0) {
                    holder.setGone(R.id.btnEvaluate, false)
                } else {
                    holder.setGone(R.id.btnEvaluate, true)
                }
            }
            // Statuses 4 and 5 show the same label and the same buttons, btnApplyReturnGoods and
            // btnAddShopping. They differ only in that status 4 shows tvRefundHint.
            4 -> {//交易关闭
                holder.setText(R.id.tvOrderState, "交易关闭")
                holder.setGone(R.id.btnPay, true)
                holder.setGone(R.id.btnRepay, true)
                holder.setGone(R.id.btnApplyReturnGoods, false)
                holder.setGone(R.id.btnAddShopping, false)
                holder.setGone(R.id.btnDelete, true)
                holder.setGone(R.id.btnExchange, true)
                holder.setGone(R.id.btnConfirmReceipt, true)
                holder.setGone(R.id.btnEvaluate, true)
                holder.setGone(R.id.tvRefundHint, false)
            }
            5 -> {
                holder.setText(R.id.tvOrderState, "交易关闭")
                holder.setGone(R.id.btnPay, true)
                holder.setGone(R.id.btnRepay, true)
                holder.setGone(R.id.btnApplyReturnGoods, false)
                holder.setGone(R.id.btnAddShopping, false)
                holder.setGone(R.id.btnDelete, true)
                holder.setGone(R.id.btnExchange, true)
                holder.setGone(R.id.btnConfirmReceipt, true)
                holder.setGone(R.id.btnEvaluate, true)
            }

            else -> {
                // An unknown status sets the label and hides viewBottom; button visibility is not
                // changed here.
                holder.setText(R.id.tvOrderState, "未知状态")
                holder.setGone(R.id.viewBottom, true)
            }
        }
    }
}
