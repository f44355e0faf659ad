/*
 * Binds favourite courses to rows with a title, a subtitle and a yuan-prefixed price, and hands
 * back the checked ones.
 */
package com.telvono.jy.ui.student.mine.collection

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.CollectVo
import com.telvono.jy.ui.student.mine.EditModeAdapter

/**
 * 我的收藏: the favourite courses, checkable in edit mode.
 */
class CollectCourseAdapter(onCheckedCount: (Int) -> Unit) :
    EditModeAdapter<CollectVo>(R.layout.item_collect_course, onCheckedCount) {

    override fun convert(holder: BaseViewHolder, item: CollectVo) {
        bindCheck(holder, item)
        holder.setText(R.id.tvTitle, item.lesson.title)
        holder.setText(R.id.tvSubTitle, item.lesson.sub_title)
        holder.setText(R.id.tvPrice, "¥${item.lesson.price}")
    }

    /**
     * Filters data, so the result follows list order, not the order in which the rows were
     * checked.
     */
    fun getCheckItems(): List<CollectVo> = data.filter { it in checked }
}
