/*
 * Shows a two-level expandable list of course levels and their content rows on top of
 * BaseNodeAdapter. getItemType maps each node in the flattened data list to one of two view types,
 * and a provider registered for each type binds that row. Tapping a title row expands or collapses
 * its group, and tapping a content row is passed on to the adapter's child-click listener. Content
 * rows choose their background and divider by looking at the next entry in the flat list, so a
 * row's look depends on its neighbour and on the current expansion state.
 */
package com.telvono.jy.ui.student.mine.course

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.MineCourseLevelContentData
import com.telvono.jy.bean.MineCourseLevelTitleData

class MineCourseAdapter : BaseNodeAdapter() {
  init {
    // The content row's root view is registered as a child-click view, so it is reported to the
    // adapter's child-click listener.
    addChildClickViewIds(R.id.root_item_expandable_mine_course_content)
    addFullSpanNodeProvider(RootHeaderNodeProvider())
    addNodeProvider(ItemNodeProvider())
  }

  override fun getItemType(data: List<BaseNode>, position: Int): Int {
    // Nodes of any other class get -1, which matches neither provider's itemViewType.
    return when (data[position]) {
      is MineCourseLevelTitleData -> MINE_COURSE_LEVEL_TITLE
      is MineCourseLevelContentData -> MINE_COURSE_LEVEL_CONTENT
      else -> -1
    }
  }

  inner class RootHeaderNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int
      get() = MINE_COURSE_LEVEL_TITLE
    override val layoutId: Int
      get() = R.layout.item_expandable_mine_course_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
      data?.let {
        it as MineCourseLevelTitleData
        // The class count is put into the format_class_count string, and the arrow image follows
        // the node's isExpanded flag.
        helper.setText(R.id.tv_course_name_item_expandable_min_course_title, it.name).setText(
            R.id.tv_class_count_item_expandable_min_course_title,
            String.format(context.getString(R.string.format_class_count), it.classCount))
          .setImageResource(
            R.id.iv_arrow_item_expandable_min_course_title,
            if (it.isExpanded) R.drawable.arrow_right else R.drawable.ic_arrow_down
          )
      }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
      // Expanding or collapsing adds or removes this group's child nodes in the flat data list, so
      // the positions of all later rows change.
      this@MineCourseAdapter.expandOrCollapse(position)
    }
  }

  inner class ItemNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int
      get() = MINE_COURSE_LEVEL_CONTENT
    override val layoutId: Int
      get() = R.layout.item_expandable_mine_course_content

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
      data?.let {
        it as MineCourseLevelContentData
        helper.setText(R.id.tv_number_item_expandable_min_course_content, it.number)
          .setText(R.id.tv_title_item_expandable_min_course_content, it.title)
          .setText(R.id.tv_open_time_item_expandable_min_course_content, it.openTime)
        // getItemPosition finds this node's index in the flat list, and the next index decides the
        // style. For example, with title, A, B, title: A is followed by content, so it gets a
        // white background and a visible divider. B is followed by a title, so it gets
        // learn_item_content_bg and no divider.
        val next = nextIsContent(this@MineCourseAdapter.getItemPosition(data))
        if (next) {
          helper.setBackgroundColor(R.id.root_item_expandable_mine_course_content, Color.WHITE)
        } else {
          helper.setBackgroundResource(
            R.id.root_item_expandable_mine_course_content,
            R.drawable.learn_item_content_bg
          )
        }
        helper.setVisible(R.id.view_dividing_1_item_expandable_min_course_content, next)
      }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
      super.onClick(helper, view, data, position)
      // The click is sent again as a child click using helper.adapterPosition. That position
      // counts from the top of the RecyclerView, so any header rows are included.
      this@MineCourseAdapter.getOnItemChildClickListener()?.onItemChildClick(
        this@MineCourseAdapter,
        view,
        helper.adapterPosition
      )
    }

    private fun nextIsContent(pos: Int): Boolean {
      // For the last row, pos + 1 is past the end and the list lookup throws. The catch turns this
      // into false, so the row is styled as the end of its group.
      return try {
        this@MineCourseAdapter.data[pos + 1] is MineCourseLevelContentData
      } catch (e: Exception) {
        false
      }
    }
  }

  companion object {
    /**
     * These values must match both getItemType and each provider's itemViewType.
     */
    const val MINE_COURSE_LEVEL_TITLE = 0
    const val MINE_COURSE_LEVEL_CONTENT = 1
  }
}
