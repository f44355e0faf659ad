package com.telvono.jy.ui.student.learn.search

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.CourseDetailsData
import com.telvono.jy.bean.InstructorTeacherEntity
import com.telvono.jy.ui.student.shopping_cart.ShoppingCartInstructorTeacherAdapter

@Deprecated("弃用")
class SearchResultAdapter :
    BaseQuickAdapter<CourseDetailsData, BaseViewHolder>(R.layout.item_shopping_cart) {

    override fun convert(helper: BaseViewHolder, item: CourseDetailsData) {
        // The item's current position is passed down so taps in the nested teacher list can report
        // the outer row.
        convertCourseInfo(helper, item, getItemPosition(item))
    }

    /**
     * 老师adapter
     */
    private fun showInstructorTeacher(
        rv: RecyclerView,
        dataList: MutableList<InstructorTeacherEntity>,
        index: Int
    ) {
        val instructorAdapter =
            ShoppingCartInstructorTeacherAdapter(R.layout.item_instructor_shopping_cart)
        rv.adapter = instructorAdapter
        // A tap on any teacher is forwarded to this adapter's item-click listener with the outer
        // row index and the tapped view, so it acts as a tap on the whole course row.
        instructorAdapter.setOnItemClickListener { _, view, _ ->
            getOnItemClickListener()?.onItemClick(this, view, index)
        }
        instructorAdapter.setNewData(dataList)
    }

    private fun convertCourseInfo(
        helper: BaseViewHolder,
        item: CourseDetailsData?,
        currentPos: Int
    ) {
    }
}
