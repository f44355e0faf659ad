/*
 * Binds settlement rows that list courses, each showing the course type tag, name, open time and
 * lecturer. convert first picks the row background from the row's place in the adapter using
 * nextIsEnd, then styles the tag from the give-away flag, then fills in the texts. Each BooleanExt
 * branch yields either TransferData or Otherwise, and the following when block applies the
 * fallback styling in the Otherwise case.
 */
package com.telvono.jy.ui.student.shopping_cart.settlement

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.SettlementEntity
import com.telvono.jy.comment.BooleanExt
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData

class SettlementAdapter(layoutResId: Int) : BaseQuickAdapter<SettlementEntity, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SettlementEntity) {
        item?.let {

            // 本项是否为最后一项
            val lastRowExt: BooleanExt<BaseViewHolder> = if (nextIsEnd(helper.adapterPosition)) {
                // 隐藏分割线
                TransferData(helper.setBackgroundResource(R.id.root_item_settlement, R.drawable.learn_item_content_bg)
                        .setVisible(R.id.view_dividing_1_item_settlement, false))
            } else {
                Otherwise
            }
            // The row that nextIsEnd reports as last gets the learn_item_content_bg drawable and
            // has its divider hidden; every other row is given a plain white background.
            when (lastRowExt) {
                // 白色背景
                is Otherwise -> helper.setBackgroundColor(R.id.root_item_settlement, Color.WHITE)
                is TransferData<*> -> lastRowExt.data
            }

            // 课程标签
            val tvCourseTag = helper.getView<TextView>(R.id.tv_course_tag_name_item_settlement)

            // 是否为赠送课
            val giveAwayExt: BooleanExt<Unit> = if (it.isGiveAway) {
                tvCourseTag.setBackgroundResource(R.drawable.ic_course_give_away_bg)
                TransferData(Unit)
            } else {
                Otherwise
            }
            // Give-away courses get ic_course_give_away_bg behind the tag; all other courses fall
            // back to course_tag_bg here.
            when (giveAwayExt) {
                is Otherwise -> tvCourseTag.setBackgroundResource(R.drawable.course_tag_bg)
                is TransferData<*> -> giveAwayExt.data
            }

            helper.setText(R.id.tv_course_tag_name_item_settlement, it.courseType)
                    .setText(R.id.tv_course_name_item_settlement, it.courseName)
                    .setText(R.id.tv_course_time_shopping_cart, it.courseOpenTime)
                    .setText(R.id.tv_lecturer_item_settlement, it.lecturer)           // 授课老师
        }
    }

    /**
     * 下一项是否为最后一项
     */
    private fun nextIsEnd(curIndex: Int): Boolean {
        // Adds one and the header count to the position, then compares the sum with itemCount. For
        // example, with no header and three rows, position 2 gives 2+1+0=3 >= 3, which is true,
        // and position 1 gives 2 >= 3, which is false.
        return curIndex + 1 + headerLayoutCount >= itemCount
    }
}
