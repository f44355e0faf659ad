/*
 * Mutable, Java-serializable record of one class session, holding room, start and end times,
 * duration, status, teacher and assistant; every field has a default, so it can be built empty.
 */
package com.telvono.jy.bean

import java.io.Serializable

/**
 * Only isAllowJoin is nullable and defaults to null; every other field starts at zero or an empty
 * string.
 */
data class ClassCourseBean(
    var role: Int = 0,
    var id: Long = 0L,
    var roomName: String = "",
    var className: String = "",
    var starttime: Long = 0L,
    var starttime_str: String = "",
    var endtime: Long = 0L,
    var endtime_str: String = "",
    var duration: Long = 0L,
    var duration_str: String = "",
    var status: Int = 0,
    var teacher : Int = 0,
    var teacherName:String ="",
    var teacherAvatar:String ="",
    var assistant : Int= 0,
    var assistantName:String="",
    var assistantAvatar:String="",
    var isAllowJoin:String?=null
) : Serializable
