/*
 * Same shape as VideoData, but play_url is var and can be reassigned.
 */
package com.telvono.jy.bean

import com.google.gson.annotations.Expose

data class VideoVo(
    @Expose
    val id: Int,
    @Expose
    val name: String,
    @Expose
    var play_url: String,
    @Expose
    val preview: String
)
