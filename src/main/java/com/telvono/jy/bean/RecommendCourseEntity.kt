package com.telvono.jy.bean

/**
 * 推荐课表 数据
 */

data class RecommendCourseEntity(
    val coupon: String,
    val gift: String,
    val id: Int,
    val lecturer: LecturerData?,
    val lecturer2: LecturerData?,
    val preview: String,//预览
    val price: Int,//价格
    val start_time: Int,//开始时间戳
    val sub_title: String,
    val title: String
)
