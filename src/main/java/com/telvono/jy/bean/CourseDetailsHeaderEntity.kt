package com.telvono.jy.bean

//封装课程详情页头部的实体类
data class CourseDetailsHeaderEntity(
    var isSnapUp: Boolean, // 是否抢购
    var coverUrl: String, // 课程封面
    var curPrice: String, // 当前价格
    var originPrice: String, // 原价
    var boughtCount: Int, // 购买人数
    var remainingDay: Int, // 剩余时间
    var countdown: Long, // 抢购倒计时
    var courseName: String, // 课程名称
    var courseTime: String, // 课程时间
    var classTime: Int, //讲课时长
    var discountDesc:String, // 课程优惠信息
    var giveAwayDesc:String, //赠品说明
    var serviceDesc:String, // 服务说明
    var teacherList: MutableList<InstructorTeacherEntity>  // 老师
)
