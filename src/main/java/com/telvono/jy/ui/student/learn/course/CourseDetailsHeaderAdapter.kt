/*
 * Fills the course-details header row: the cover image, the struck-through original price, an
 * optional countdown, the price, sales and schedule texts, and a nested list of instructor
 * teachers. Each bind builds a fresh InstructorTeacherAdapter for the nested RecyclerView. A tap
 * on a teacher is turned into that teacher's id and handed to the callback stored by
 * setListenerTeacher, which must be set before the tap for it to have any effect.
 */
package com.telvono.jy.ui.student.learn.course

import android.graphics.Paint
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.CourseDetailsHeaderEntity
import com.telvono.jy.bean.InstructorTeacherEntity
import com.telvono.jy.widget.MyCountdownView

class CourseDetailsHeaderAdapter(layoutResId: Int) :
    BaseQuickAdapter<CourseDetailsHeaderEntity, BaseViewHolder>(layoutResId) {
    /**
     * Receives the id of a tapped instructor teacher. It stays null until setListenerTeacher is
     * called, and while it is null, teacher taps are ignored.
     */
    private var listenerInstructorTeacher: ((teacherId: Int) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: CourseDetailsHeaderEntity) {
        item?.let {
            // 设置封面
            if (it.coverUrl.isNotEmpty()) {
                // The cover is loaded only for a non-empty URL, so an empty URL leaves whatever
                // image the view already holds.
                GlideEngine.loadImage(helper.getView(R.id.iv_cover_course_details), it.coverUrl)
            }
            // 原价划横线
            val originPriceTV = helper.getView<TextView>(R.id.tv_origin_price_course_details)
            val paintFlags = originPriceTV.paint
            paintFlags.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // 倒计时
            if (it.countdown > 0) {
                // Only a positive countdown value is started; zero or a negative value skips the
                // start call entirely.
                helper.getView<MyCountdownView>(R.id.count_down_course_details)
                    .start(it.countdown)
            }
            // The snap-up group's visibility follows isSnapUp. The bought count, remaining days
            // and class time are inserted into format strings taken from resources.
            helper.setVisible(R.id.group_snap_up_course_details, it.isSnapUp)
                .setText(R.id.tv_cur_price_course_details, it.curPrice)
                .setText(R.id.tv_origin_price_course_details, it.originPrice)
                .setText(
                    R.id.tv_bought_count_course_details,
                    String.format(context.getString(R.string.format_bought_number), it.boughtCount)
                )
                .setText(
                    R.id.tv_remaining_day_course_details,
                    String.format(context.getString(R.string.format_day), it.remainingDay)
                )
                .setText(R.id.tv_name_course_details, it.courseName)
                .setText(R.id.tv_time_course_details, it.courseTime)
                .setText(
                    R.id.tv_class_course_details,
                    String.format(context.getString(R.string.format_class), it.classTime)
                )
                .setText(R.id.tv_discount_course_details, it.discountDesc)
                .setText(R.id.tv_give_away_course_details, it.giveAwayDesc)
                .setText(R.id.tv_service_course_details, it.serviceDesc)
            // 老师
            showInstructorTeacher(helper.getView(R.id.rv_instructor_course_detail), it.teacherList)
            Log.e("lazy", it.courseTime)
        }
    }

    /**
     * 加载老师列表
     */
    private fun showInstructorTeacher(
        rv: RecyclerView,
        dataList: MutableList<InstructorTeacherEntity>
    ) {
        val instructorAdapter = InstructorTeacherAdapter(R.layout.item_instructor_course_details)
        rv.adapter = instructorAdapter

        instructorAdapter.setNewData(dataList)

        // position is an index into the nested adapter's own data, so the callback gets the tapped
        // teacher's id. For example, position 1 sends data[1].teacherId.
        instructorAdapter.setOnItemClickListener { _, _, position ->
            listenerInstructorTeacher?.invoke(instructorAdapter.data[position].teacherId)
        }
    }

    /**
     * Stores the teacher-tap callback and returns this adapter, so the call can be chained right
     * after construction.
     */
    fun setListenerTeacher(listener: (teacherId: Int) -> Unit): CourseDetailsHeaderAdapter {
        listenerInstructorTeacher = listener
        return this
    }
}
