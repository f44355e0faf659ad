/*
 * Holds one lesson record as a mutable data class whose properties all have defaults, so it can be
 * built with no arguments.
 */
package com.telvono.jy.bean

import java.io.Serializable

/**
 * Serializable lets the whole record be stored or passed as one object; assistantName alone is
 * typed Any, so it accepts any value.
 */
data class LessonBean(
    var id: Long = 0L,
    var index: Int = 0,
    var cid: Int = 0,
    var serial: Int = 0,
    var roomname: String = "",
    var roomtype: Int = 0,
    var starttime: Long = 0L,
    var starttime_str: String = "",
    var endtime: Long = 0L,
    var endtime_str: String = "",
    var duration: Long = 0L,
    var duration_str: String = "",
    var status: Long = 0L,
    var teacher: Int = 0,
    var teacherName: String = "",
    var teacherAvatar: String = "",
    var assistant: Int = 0,
    var assistantName: Any = "",
    var assistantAvatar: String = "",
    var role: Int = 0
): Serializable
