package com.telvono.jy.bean

import com.google.gson.annotations.SerializedName

/**
 * 精品课列表
 */
data class CollectBody(
    val current_page: Int,
    @SerializedName("data")
    val list: List<CollectVo>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
