/*
 * Paged response of recently watched entries, where Gson maps the JSON "data" key onto list.
 */
package com.telvono.jy.bean

import com.google.gson.annotations.SerializedName

data class RecentlyWatchBody(
    val current_page: Int,
    @SerializedName("data") var list: List<RecentlyWatchVo>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
