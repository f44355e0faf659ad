/*
 * Mutable holder for a course header's description, note, comment count and praise text.
 */
package com.telvono.jy.bean

data class CourseDetails2HeaderEntity(
     var courseDesc: String,
     var courseNote: String,
     var commentCount: Int,
     var praiseOf: String
)
