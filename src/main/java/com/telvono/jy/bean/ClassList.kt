/*
 * Response model for the class list: the classes and a nav block holding a count. Every field has
 * a default, so a key missing from the response keeps that default.
 */
package com.telvono.jy.bean

/**
 * 我的班级 (class/list): uuid is the class's IM group id, type 1 a public course.
 */
class ClassList {
    var list: List<ClassBean> = listOf()
    var nav: Nav? = null

    class Nav {
        var count: Int = 0
    }

    class ClassBean {
        var id: Int = 0
        var name: String = ""
        var avatar: String? = null
        var uuid: String = ""
        var role: Int = 0
        var isMainTeacher: Boolean = false
        var type: Int = 0
    }
}
