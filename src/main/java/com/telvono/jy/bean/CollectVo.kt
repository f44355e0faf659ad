package com.telvono.jy.bean

/**
 * 精品一级列表   course
 */

data class CollectVo(
    val create_time: Int,
    val id: Int,
    val lesson: LessonVo
)
