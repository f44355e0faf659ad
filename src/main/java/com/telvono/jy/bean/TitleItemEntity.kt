/*
 * A header row for a multi-type list, holding an item type (default 0) and its text.
 */
package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class TitleItemEntity(override val itemType: Int = 0, var content: String = "") : MultiItemEntity
