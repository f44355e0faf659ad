/*
 * Binds watch records to rows and turns the checked ones into an id list for the caller. The ids
 * come out in the order they were checked, so checking 7 and then 3 gives "7,3".
 */
package com.telvono.jy.ui.student.mine.browse

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.RecentlyWatchVo
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.ui.student.mine.EditModeAdapter

/**
 * 最近看过: the watched videos, checkable in edit mode.
 */
class RecentBrowseAdapter(onCheckedCount: (Int) -> Unit) :
    EditModeAdapter<RecentlyWatchVo>(R.layout.item_recent_browse, onCheckedCount) {

    override fun convert(holder: BaseViewHolder, item: RecentlyWatchVo) {
        bindCheck(holder, item)
        // A record without vod shows an empty title and an empty cover path.
        PicassoLoadHelper.displayLessonAvatarImage(item.vod?.preview ?: "", holder.getView(R.id.ivCover))
        holder.setText(R.id.tvTitle, item.vod?.name ?: "")
        holder.setText(R.id.tvTime, item.update_time)
    }

    /** The checked records' ids, joined with commas. */
    fun getCheckItems(): String = checked.joinToString(",") { it.id.toString() }
}
