package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType defaults to 1 and picks the adapter layout; prices are strings defaulting to "0.0", not
 * numbers.
 */
data class LearnContentItemEntity(
    override val itemType: Int = 1,

    var id: Int = 0,//课程/讲义id
    var subjectCover: String = "",//封面
    var subjectCoverDesc: String = "",//封面信息1
    var subjectDesc: String = "",//封面信息2
    var isSnapUp: Boolean = true,//抢购状态
    var countdown: Long = 0,//倒计时
    var remainingCount: Int = 0,//可抢数量
    var curPrice: String = "0.0",//当前价格
    var originPrice: String = "0.0",//原价
    var isGoldLecturer: Boolean = false,//是否为金牌讲师课程
    var openingTime: String = "",//开屏时间

    var auditionCount: Int = 0//浏览热度

) : MultiItemEntity
