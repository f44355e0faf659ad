/*
 * Immutable record of a video's id, name, play_url and preview strings.
 */
package com.telvono.jy.bean

import com.google.gson.annotations.Expose

data class VideoData(
    @Expose
    val id: Int,
    @Expose
    val name: String,
    @Expose
    val play_url: String,
    @Expose
    val preview: String

)
