/*
 * Immutable order record; every field has a default, and status starts at -1.
 */
package com.telvono.jy.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderData  (
    val amount: Int = 0,
    val lessons: Lesson? = null,
    val order_no: String = "",
    val order_pay_id: String = "",
    val status: Int = -1,
    val id: Int = 0,
    val cate_name: String = "",
    val comment_status: Int = 0,
    val amount_info: AmountInfo? = null
) : Parcelable
