/*
 * Holds one page of CourseDetailsData items, with page numbers, page size and total count.
 */
package com.telvono.jy.bean

data class CourseListEntity(
    val current_page: Int,
    val data: MutableList<CourseDetailsData>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
