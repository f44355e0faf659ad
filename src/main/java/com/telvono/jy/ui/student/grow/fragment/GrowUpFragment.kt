/*
 * Hosts a student screen of four cards, each of which launches its own activity with an explicit
 * Intent from mActivity. newInstance is the factory that puts a title into the argument bundle
 * under the key "title". initEvent wires up the cards. Each listener compares the current time
 * with the time stored for that card through getLastClickTime. Only when the click is accepted
 * does it store the new time with setLastClickTime and start the activity, so the four cards
 * throttle independently of one another.
 */
package com.telvono.jy.ui.student.grow.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.cardview.widget.CardView

import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.ui.student.grow.ClassTableActivity
import com.telvono.jy.ui.student.grow.ClassTaskActivity
import com.telvono.jy.ui.student.grow.LessonVideoActivity
import com.telvono.jy.ui.student.grow.StudyReportActivity
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * @Description: 学生成长
 */
class GrowUpFragment : BaseFragment() {
    companion object {
        /**
         * Builds a fresh fragment with its arguments already set; use this rather than the bare
         * constructor so the title travels in the Bundle.
         */
        fun newInstance(title: String): GrowUpFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = GrowUpFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * Uses view!!, so it must run after the fragment's view has been created; called earlier, it
     * throws instead of binding the cards.
     */
    override fun initEvent() {
        super.initEvent()
        // Each card ignores repeated clicks within 1000 ms
        val classTableCard = view!!.findViewById<CardView>(R.id.layout_1)
        classTableCard.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The gap must be strictly greater than 1000: with a last accepted click at 5000 ms, a
            // click at 6000 is dropped and one at 6001 passes. A view that implements Checkable
            // skips the time test and accepts every click.
            if (currentTimeMillis - getLastClickTime(classTableCard) > 1000L || classTableCard is Checkable) {
                // Only accepted clicks update the stored time, so dropped taps do not push the
                // window further out.
                setLastClickTime(classTableCard, currentTimeMillis)
                startActivity(
                    Intent(
                        mActivity,
                        ClassTableActivity::class.java
                    )
                )
            }
        }
        val studyReportCard = view!!.findViewById<CardView>(R.id.layout_2)
        studyReportCard.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(studyReportCard) > 1000L || studyReportCard is Checkable) {
                setLastClickTime(studyReportCard, currentTimeMillis)
                startActivity(
                    Intent(
                        mActivity,
                        StudyReportActivity::class.java
                    )
                )
            }
        }

        val lessonVideoCard = view!!.findViewById<CardView>(R.id.layout_3)
        lessonVideoCard.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(lessonVideoCard) > 1000L || lessonVideoCard is Checkable) {
                setLastClickTime(lessonVideoCard, currentTimeMillis)
                startActivity(
                    Intent(
                        mActivity,
                        LessonVideoActivity::class.java
                    )
                )
            }
        }

        val classTaskCard = view!!.findViewById<CardView>(R.id.layout_4)
        classTaskCard.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(classTaskCard) > 1000L || classTaskCard is Checkable) {
                setLastClickTime(classTaskCard, currentTimeMillis)
                startActivity(
                    Intent(
                        mActivity,
                        ClassTaskActivity::class.java
                    )
                )
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grow_up
    }
}
