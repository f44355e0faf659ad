/*
 * Groups one CourseDetailsHeaderEntity and one CourseDetails2HeaderEntity into one immutable
 * object.
 */
package com.telvono.jy.bean

data class CourseDetailsViewModelEntity(
    val headerEntity: CourseDetailsHeaderEntity,
    val header2Entity: CourseDetails2HeaderEntity
)
