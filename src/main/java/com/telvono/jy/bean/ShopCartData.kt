/*
 * One shopping-cart entry pairing an id and creation time with a lesson.
 */
package com.telvono.jy.bean

data class ShopCartData(
    val create_time: Int,
    val id: Int,
    val lesson: LessonValueData
)
