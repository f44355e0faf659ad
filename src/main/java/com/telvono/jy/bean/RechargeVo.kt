/*
 * Immutable recharge option with integer coupon, discount, money, status and type.
 */
package com.telvono.jy.bean

data class RechargeVo(
    val coupon: Int,
    val discount: Int,
    val money: Int,
    val status: Int,
    val type: Int,
)
