/*
 * Holds one teacher's id, name and avatar URL, all reassignable after construction.
 */
package com.telvono.jy.bean

data class InstructorTeacherEntity(
    var teacherId:Int,
    var teacherName:String,
    var teacherAvatarUrl:String
)
