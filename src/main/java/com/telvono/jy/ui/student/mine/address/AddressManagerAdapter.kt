/*
 * Binds each AddressVo to an item_address_manager row, showing name, phone and full address, plus
 * a default badge when the address's is_main is 1. The edit icon is registered as a child click
 * view, so taps on it reach the screen's child click listener. setDefaultAddress rewrites every
 * item's is_main flag and redraws all rows.
 */
package com.telvono.jy.ui.student.mine.address

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.AddressVo

/**
 * @description 地址管理的adapter
 */
class AddressManagerAdapter : BaseQuickAdapter<AddressVo, BaseViewHolder>(R.layout.item_address_manager) {

    //当前默认地址的位置（由于有的用户可能会没有默认地址:-1）
    private var currentDefaultPos = -1

    init {
        addChildClickViewIds(R.id.ivEditAddress)
    }

    override fun convert(helper: BaseViewHolder, bean: AddressVo) {
        bean?.let {
            // If is_main is 1, this equals the row's position and the badge shows; otherwise it is
            // -1, which never matches a real position. For example, row 3 with is_main 0 gives -1,
            // and the badge is hidden.
            currentDefaultPos = if (it.is_main == 1) helper.adapterPosition else -1
            helper.itemView.findViewById<TextView>(R.id.tvName).text = it.name
            helper.itemView.findViewById<TextView>(R.id.tvPhone).text = it.phone
            // Area and street address are joined with no separator.
            helper.itemView.findViewById<TextView>(R.id.tvAddress).text = "${it.area}${it.addr}"
            helper.itemView.findViewById<TextView>(R.id.tvDefault).visibility =
                    if (currentDefaultPos == helper.adapterPosition) View.VISIBLE
                    else View.GONE

        }
    }

    /**
     * Example: with four rows and pos 2, the is_main flags become 0, 0, 1, 0. If pos matches no
     * row, every flag becomes 0.
     */
    fun setDefaultAddress(pos: Int) {
        this.currentDefaultPos = pos
        // convert reads the badge from each row's is_main, so the chosen row becomes the only main one.
        data.forEachIndexed { i, address -> data[i] = address.copy(is_main = if (i == pos) 1 else 0) }

        notifyDataSetChanged()
    }

}
