/*
 * Lists saved search records, showing each SearchHistory entry's searchRecord text in the
 * tvHistory view of the item_search_history layout.
 */
package com.telvono.jy.ui.student.learn.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.dao.SearchHistory

class SearchHistoryAdapter :
    BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_search_history) {

    override fun convert(holder: BaseViewHolder, item: SearchHistory) {
        holder.setText(R.id.tvHistory, item?.searchRecord)
    }
}
