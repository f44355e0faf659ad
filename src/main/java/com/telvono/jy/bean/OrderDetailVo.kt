/*
 * Holds one order's details, lessons, payment times and recommendations; shipaddr, cate_name and
 * comment_status have defaults, and is_deleted is the only mutable field.
 */
package com.telvono.jy.bean

data class OrderDetailVo(
    val amount: Int,
    val id: Int,
    val lesson_id: Int,
    val lessons: List<LessonInfo>,
    val order_no: String,
    val order_pay_id: String,
    val create_time: String,
    val pay_time: String,
    val pay_end_time: Long,
    val recommend: List<Recommend>,
    val shipaddr: Shipaddr? = null,
    val cate_name: String = "",
    var is_deleted: Int,
    val comment_status: Int = 0,
    val status: Int

)
