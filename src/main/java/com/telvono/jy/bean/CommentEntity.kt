package com.telvono.jy.bean

/**
 * 课程评论列表 (vod/comments)
 */
data class CommentEntity(var data: List<CommentDetailData> = emptyList())
