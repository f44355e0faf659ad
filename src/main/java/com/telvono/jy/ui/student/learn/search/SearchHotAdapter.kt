/*
 * Shows hot-search entries as plain text, one course per row. Each CourseDetailsData title goes
 * into the tvHotContent view, which is looked up directly on the row's item view.
 */
package com.telvono.jy.ui.student.learn.search

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.CourseDetailsData

class SearchHotAdapter : BaseQuickAdapter<CourseDetailsData, BaseViewHolder>(R.layout.item_search_hot) {

    override fun convert(holder: BaseViewHolder, item: CourseDetailsData) {
        val tvContent = holder.itemView.findViewById<TextView>(R.id.tvHotContent)
        tvContent.text = item?.title
    }
}
