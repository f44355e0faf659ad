/*
 * Wraps either a friend result or a course result as one search row; the row's item type is
 * whatever type is passed in, matching TYPE_FRIEND or TYPE_COURSE.
 */
package com.telvono.jy.ui.student.search

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.telvono.jy.bean.AddFriendVo
import com.telvono.jy.bean.PublicCourceSearchVo

data class SearchBo(
    val type: Int,
    val friendVo: AddFriendVo?,
    val courseVo: PublicCourceSearchVo?
) : MultiItemEntity {

    companion object {
        const val TYPE_FRIEND = 0
        const val TYPE_COURSE = 1
    }

    override val itemType: Int = type
}
