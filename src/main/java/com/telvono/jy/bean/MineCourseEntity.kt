/*
 * Describes a course by id and title, with a video count, video ids and VodEntity entries.
 */
package com.telvono.jy.bean

data class MineCourseEntity(
        val id: Int,
        val title: String,
        val vod_count: Int,
        val vod_ids: List<Int>,
        val vod_list: List<VodEntity>
)
