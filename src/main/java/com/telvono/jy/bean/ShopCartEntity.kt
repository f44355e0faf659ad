/*
 * One page of cart entries with paging counts: current, last, per-page and total.
 */
package com.telvono.jy.bean

data class ShopCartEntity(
    val current_page: Int,
    val data: List<ShopCartData>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
