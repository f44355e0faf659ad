package com.telvono.jy.bean

import com.google.gson.annotations.SerializedName

/**
 * 优惠券列表
 */
data class CouponBodyVo(
    @SerializedName("data")
    val list: MutableList<CouponVo>?
)
