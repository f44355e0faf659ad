/*
 * Holds one course row of a shopping cart list; MultiItemEntity lets a multi-type adapter pick its
 * layout from itemType.
 */
package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType defaults to 1, while cartId has no default and must always be supplied.
 */
data class ShoppingCartEntity(
    override val itemType: Int = 1,

    val cartId: Int,

    var id: Int = 0,

    var courseTagName: String = "",

    var courseName: String = "",

    var courseOpenTime: String = "",

    var onlyRemainingCount: Int = 0,

    var teacherList: MutableList<InstructorTeacherEntity>? = null,

    var originPrice: Float = 0f,

    var curPrice: Float = 0f,

    var remainingDayEnd: Int = 0,

    val giveAwayContent: String? = null

) : MultiItemEntity
