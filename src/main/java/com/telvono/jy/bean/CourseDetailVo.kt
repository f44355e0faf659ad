/*
 * Holds one course's detail, with its category, two lecturers, price, stock, videos and
 * recommendations; create_time and start_time are integers here, unlike CouponVo's string times.
 */
package com.telvono.jy.bean

data class CourseDetailVo(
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
    val lecturer: LecturerVo,
    val lecturer2: SecondLecturerVo,
    val preview: String,
    val price: Int,
    val recommend: List<RecommendVo>,
    val sold_cnt: Int,
    val start_time: Int,
    val stock: Int,
    val sub_title: String,
    val title: String,
    val videos: List<VideoVo>,
    val vod_cnt: Int
)
