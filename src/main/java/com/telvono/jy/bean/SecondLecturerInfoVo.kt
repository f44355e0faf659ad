/*
 * Holds a lecturer-like record: an avatar string, integer id and name.
 */
package com.telvono.jy.bean

data class SecondLecturerInfoVo(
    val avatar: String,
    val id: Int,
    val name: String
)
