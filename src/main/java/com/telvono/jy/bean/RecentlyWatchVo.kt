/*
 * Recently watched entry for a user and lesson, whose vod is mutable, nullable and null by
 * default.
 */
package com.telvono.jy.bean

data class RecentlyWatchVo(
    val create_time: String,
    val delete_time: String,
    val id: Int,
    val lesson_id: Int,
    val update_time: String,
    val progress: String,
    val user_id: Int,
    var vod: Vod? = null,
    val vod_id: Int
)
