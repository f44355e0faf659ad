/*
 * Holds one lesson as a leaf BaseNode; childNode always returns null, so it has no children.
 */
package com.telvono.jy.bean

import com.chad.library.adapter.base.entity.node.BaseNode

data class MineCourseLevelContentData(val courseId: Int,val id: Int, val number: String, val title: String,val openTime: String,val playUrl: String):BaseNode(){
    override val childNode: MutableList<BaseNode>?
        get() = null

}
