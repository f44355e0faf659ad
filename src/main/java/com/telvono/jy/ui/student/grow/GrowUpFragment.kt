/*
 * Shows four cards, each opening its own activity from the host activity: the class table, the
 * study report, the lesson videos or the class tasks. Every card runs the same time check before
 * it starts its activity. newInstance builds the fragment with its title stored in the arguments
 * bundle.
 */
package com.telvono.jy.ui.student.grow

import android.content.Intent
import android.os.Bundle
import android.widget.Checkable

import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.utils.lastClickTime
import kotlinx.android.synthetic.main.fragment_grow_up.*

class GrowUpFragment : BaseFragment() {

    override fun initEvent() {
        super.initEvent()

        // Each card ignores repeated clicks within 1000 ms
        layout_1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The check passes when more than 1000 ms have gone by since this view's stored click
            // time, or when the view is Checkable, which skips the wait. For example, with a
            // stored time of 4500, a click at 5000 gives 500 and is dropped. A later click at 5600
            // gives 1100 and opens the screen.
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                // The time is saved only on an accepted click, so dropped clicks never make the
                // wait longer.
                it.lastClickTime = currentTimeMillis
                startActivity(Intent(mActivity, ClassTableActivity::class.java))
            }
        }

        layout_2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                startActivity(Intent(mActivity, StudyReportActivity::class.java))
            }
        }

        layout_3.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                startActivity(Intent(mActivity, LessonVideoActivity::class.java))
            }
        }

        layout_4.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                startActivity(Intent(mActivity, ClassTaskActivity::class.java))
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grow_up
    }

    override fun initData() {
        super.initData()

    }

    companion object {
        fun newInstance(title: String): GrowUpFragment {
            return GrowUpFragment().apply {
                arguments = Bundle().apply {
                    // The title goes under the key "title" in the arguments, which Android keeps
                    // when it recreates the fragment.
                    putString("title", title)
                }
            }
        }
    }

}
