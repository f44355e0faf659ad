/*
 * Holds a lecturer's avatar, id and name, all fixed once constructed.
 */
package com.telvono.jy.bean

data class SecondLecturerVo(
    val avatar: String,
    val id: Int,//讲师id
    val name: String
)
