/*
 * Recommended item with title, price, start_time and two nested non-null lecturer records.
 */
package com.telvono.jy.bean

data class Recommend(
    val coupon: String,
    val gift: String,
    val id: Int,
    val lecturer: RecommendLecturer,
    val lecturer2: RecommendSecondLecturer,
    val preview: String,
    val price: Int,
    val start_time: Int,
    val sub_title: String,
    val title: String
)
