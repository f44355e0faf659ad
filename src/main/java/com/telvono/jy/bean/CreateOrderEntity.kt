/*
 * Immutable record of order ids, balance, an Int-valued enough field, amount and sequence number.
 */
package com.telvono.jy.bean

data class CreateOrderEntity(
    val order_id: List<Int>,
    val balance: Float,
    val enough: Int,
    val order_amount: String,
    val order_seq_no: String)
