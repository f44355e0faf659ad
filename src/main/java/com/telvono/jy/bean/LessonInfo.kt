/*
 * Holds a lesson record with nested lecturer objects; only order_status and cate_name can change
 * after construction.
 */
package com.telvono.jy.bean

/**
 * Only cate_name has a default, so every other property must be passed.
 */
data class LessonInfo(
    val coupon: Int,
    val gift: String,
    val id: Int,
    var order_status: Int,
    val lecturer: LecturerInfoVo,
    val lecturer2: SecondLecturerInfoVo,
    val preview: String,
    val price: Int,
    val start_time: Int,
    val sub_title: String,
    var cate_name: String = "",
    val is_deleted: Int,
    val title: String
)
