package com.telvono.jy.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 讲师信息实体类
 */
@Parcelize
data class Lecturer(
        val avatar: String,//讲师头像
        val id: Int,//讲师id
        val name: String//讲师名字
): Parcelable
