/*
 * Saved-homework response model: a nullable list of entries, each with an id, title, update time
 * and teacher name.
 */
package com.telvono.jy.bean

/**
 * 作业库: the teacher's saved homework.
 */
class HomeWorkLibBean {
    var list: List<ListBean>? = null

    class ListBean {
        var id = 0
        var title: String? = null
        var updateTime: String? = null
        var teacherName: String? = null
    }
}
