package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

//首页-推荐 嵌套二层列表数据 课程卡片
data class RecommendCourseData(
    override val itemType: Int = 2,//嵌套二层列表数据 课程卡片
    var courseId: Int,//课程id
    var coverUrl: String,//封面
    var courseName: String,//课程名称
) : MultiItemEntity
