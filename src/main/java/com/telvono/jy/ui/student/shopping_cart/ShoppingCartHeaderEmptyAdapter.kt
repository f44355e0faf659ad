/*
 * Shows a fixed empty-cart header layout; convert binds nothing, so each String item only adds one
 * more copy of it.
 */
package com.telvono.jy.ui.student.shopping_cart

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R

class ShoppingCartHeaderEmptyAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.header_empty_shop_cart) {

    override fun convert(helper: BaseViewHolder, item: String) {
    }
}
