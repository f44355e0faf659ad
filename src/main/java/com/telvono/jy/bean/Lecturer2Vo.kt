package com.telvono.jy.bean

/**
 * Equality compares avatar, id and name; no other lecturer bean type ever equals this.
 */
data class Lecturer2Vo(
    val avatar: String,
    val id: Int,
    val name: String
)
