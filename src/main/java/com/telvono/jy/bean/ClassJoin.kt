package com.telvono.jy.bean

/**
 * 进入教室的参数 (class/course/join)
 */
data class ClassJoin(
    var host: String = "",
    var port: Int = 0,
    var serial: Long = 0,
    var nickName: String = "",
    var role: Int = 0,
    var password: String = "",
    var uuid: String = ""
)
