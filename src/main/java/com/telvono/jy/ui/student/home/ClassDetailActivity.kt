/*
 * Student class detail screen whose initEvent binds three views. The return icon finishes the
 * activity, the nickname row opens an EditorNickNamePoup anchored on that row, and the no-remind
 * icon flips its own selected state through changePattern. Each listener uses the same per-view
 * click throttle: a click is accepted only when more than 1000 ms have passed since the last
 * accepted one or the view is Checkable, and the new time is stored before acting.
 */
package com.telvono.jy.ui.student.home

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout

import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.EditorNickNamePoup
import razerdp.basepopup.BasePopupWindow

/**
 * @Description: 班级详情
 */
class ClassDetailActivity : BaseActivity() {

    override fun initEvent() {
        // Each view ignores repeated clicks within 1000 ms
        val ivReturn = findViewById<ImageView>(R.id.ivReturn)
        ivReturn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(ivReturn) > 1000L || ivReturn is Checkable) {
                setLastClickTime(ivReturn, currentTimeMillis)
                // The safe call means nothing happens, and the screen stays open, when
                // mActivityManager is null.
                mActivityManager?.finishActivity(this@ClassDetailActivity)
            }
        }
        val viewClassNickName = findViewById<RelativeLayout>(R.id.viewClassNickName)
        viewClassNickName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(viewClassNickName) > 1000L || viewClassNickName is Checkable) {
                setLastClickTime(viewClassNickName, currentTimeMillis)
                //班级别名
                    EditorNickNamePoup.Builder(this@ClassDetailActivity)
                        .setTitleText(getString(R.string.class_edit_nickname_title))
                        .setConfirmClickListener(object :EditorNickNamePoup.ConfirmOnClickListener{
                            override fun onClick(window: BasePopupWindow?, value: String?) {
                                value?.length
                            }
                        })
                        .build()
                        .showPopupWindow(findViewById<RelativeLayout>(R.id.viewClassNickName))
            }
        }

        val noRemind = findViewById<ImageView>(R.id.ivNoRemind)
        noRemind.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(noRemind) > 1000L || noRemind is Checkable) {
                setLastClickTime(noRemind, currentTimeMillis)
                // The new state is the inverse of the current one: an unselected icon becomes
                // selected, and the next accepted click turns it back.
                changePattern(!noRemind.isSelected, false)
            }
        }
    }

    /**
     * 改变免打扰模式
     */
    private fun changePattern(isClose: Boolean, isInit: Boolean) {
        // The icon's selected state is the only thing this method changes, and it is what the next
        // click reads to decide which way to toggle.
        val ivNoRemind: ImageView = findViewById(R.id.ivNoRemind)
        ivNoRemind.isSelected = isClose
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_detail_student
    }
}
