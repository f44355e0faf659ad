/*
 * Immutable record of one course: id, cover URL, level, type.
 */
package com.telvono.jy.bean

data class PaymentRecommendCourseData(
    val id: Int,
    val coverUrl: String,
    val courseLevel: String,
    val courseType: String
)
