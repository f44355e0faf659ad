package com.telvono.jy.bean

//推荐课表 课程卡片 数据
data class RecommendVo(
    val category_id: Int,
    val classification_id: Int,
    val comment_cnt: Int,
    val coupon: String,
    val coupon_id: Int,
    val create_time: Int,
    val desc: String,
    val gift: String,
    val id: Int,
    val inc_id: Int,
    val is_lock: Int,
    val lecturer: Int,
    val lecturer2: Int,
    val preview: String,//预览
    val price: Int,//价格
    val recommend: Int,
    val seq: Int,
    val sold_cnt: Int,
    val start_time: Int,//开始时间戳
    val status: Int,
    val stock: Int,//库存
    val sub_title: String,
    val title: String,
    val update_time: Int,
    val vod_ids: List<Int>
)
