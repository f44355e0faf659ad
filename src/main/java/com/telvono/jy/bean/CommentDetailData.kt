package com.telvono.jy.bean

/**
 * 一条课程评论; create_time is in seconds.
 */
data class CommentDetailData(
    var user: LecturerVo = LecturerVo("", 0, ""),
    var score: Float = 0f,
    var create_time: Long = 0,
    var content: String = "",
    var images: List<String> = emptyList()
)
