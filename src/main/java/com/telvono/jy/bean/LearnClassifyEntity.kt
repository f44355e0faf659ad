package com.telvono.jy.bean

//课程分类返回
data class LearnClassifyEntity(
    val id: Int,
    val name: String
)
