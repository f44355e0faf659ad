/*
 * Expandable course level heading node; its children come from the childNode constructor argument,
 * which may be null.
 */
package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class MineCourseLevelTitleData(override val childNode: MutableList<BaseNode>?,val id: Int,val name: String,val classCount: Int): BaseExpandNode()
