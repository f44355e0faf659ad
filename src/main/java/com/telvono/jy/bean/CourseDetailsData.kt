package com.telvono.jy.bean

//课程详情信息
data class CourseDetailsData(
    val category_id: Int,//课程分类id
    val category_name: String,//课程分类名称
    val classif_id: Int,//课程所属班型id
    val classif_name: String,//课程所属班型名称
    val comment_cnt: Int,//课程评论数
    val coupon: String,//优惠券
    val create_time: Int,//课程的创建时间
    val videos: MutableList<VideoData>,//课程录播课程
    val desc: String,//课程的具体描述
    val frate: Int,//好评率
    val gift: String,//赠品说明
    val id: Int,//课程id
    val lecturer: LecturerData?,//讲师首选
    val lecturer2: LecturerData?,//讲师备选
    val preview: String,//课程封面
    val price: Int,//原价
    val sold_cnt: Int,//课程销量
    val start_time: Float,//开课时间
    val stock: Int,//课程库存量
    val sub_title: String,//课程的副标题
    val title: String,//课程名
    val vod_cnt: Int,//录播数量
    val collect: Int//是否收藏（0=未收藏，1=已收藏）
)
