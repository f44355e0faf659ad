/*
 * One shipping address with its area, id, name and phone.
 */
package com.telvono.jy.bean

data class Shipaddr(
    val addr: String,
    val area: String,
    val id: Int,
    val name: String,
    val phone: String
)
