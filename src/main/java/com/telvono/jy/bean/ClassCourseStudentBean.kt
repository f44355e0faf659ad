package com.telvono.jy.bean

/**
 * 课节的成员 (class/course/studentlist): role 2 is a student.
 */
data class ClassCourseStudentBean(
    var role: Int = 0,
    var nickName: String? = null,
    var avatar: String? = null
)
