/*
 * Parcelable comment model passed between screens. The secondary constructor takes the course
 * details screen's argument order and types and forwards them to the primary constructor.
 */
package com.telvono.jy.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 一条评论 as the comment screens show it; index is its place in the list it came from.
 */
@Parcelize
data class CommentData(
    val index: Int,
    val userAvatarUrl: String,
    val userName: String,
    val commentRating: Float = 0f,
    val commentTime: String = "",
    val commentContent: String = "",
    val commentPicList: MutableList<String> = mutableListOf()
) : Parcelable {

    /** The course details screen's names for the same values. */
    constructor(
        index: Int, avatar: String, name: String, score: Float, createTime: String, content: String,
        imagesList: ArrayList<String>
    ) : this(index, avatar, name, score, createTime, content, imagesList as MutableList<String>)

    /**
     * id is simply index under another name, so two comments at the same index share an id.
     */
    val id: Int get() = index
}
