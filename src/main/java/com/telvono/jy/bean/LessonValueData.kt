/*
 * Holds one lesson's full details: category and classification ids with names, pricing, stock and
 * sales counts, up to two lecturers and its videos.
 */
package com.telvono.jy.bean

/**
 * Only lecturer, lecturer2 and videos are nullable, so callers must handle them being absent;
 * start_time is a Float while create_time is an Int.
 */
data class LessonValueData(
        val category_id: Int,
        val category_name: String,
        val classif_id: Int,
        val classif_name: String,
        val collect: Int,
        val comment_cnt: Int,
        val coupon: String,
        val create_time: Int,
        val desc: String,
        val frate: Int,
        val gift: String,
        val id: Int,
        val lecturer: LecturerData?,
        val lecturer2: LecturerData?,
        val preview: String,
        val price: Int,
        val sold_cnt: Int,
        val start_time: Float,
        val stock: Int,
        val sub_title: String,
        val title: String,
        val videos: List<VideoData>?,
        val vod_cnt: Int
)
