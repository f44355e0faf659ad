/*
 * A flat lesson record that gives lecturers as Int values, not nested LecturerData objects.
 */
package com.telvono.jy.bean

data class LessonVo(
    val coupon: String,
    val gift: String,
    val id: Int,
    val lecturer: Int,
    val lecturer2: Int,
    val price: Int,
    val start_time: Int,
    val sub_title: String,
    val title: String
)
