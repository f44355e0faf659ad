/*
 * Shows whether the app's notifications are enabled and opens the push settings through
 * NotificationManagerUtils.openPush. The label is refreshed in onResume, so it reflects any change
 * made there once this screen returns.
 */
package com.telvono.jy.ui.student.mine

import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.utils.NotificationManagerUtils
import com.telvono.jy.utils.lastClickTime

import kotlinx.android.synthetic.main.activity_message_set.*

class MessageSetActivity : BaseActivity() {
    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.mine_set_msg_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initEvent() {
        tvToSet.setOnClickListener {
            val currTime = System.currentTimeMillis()
            // Ignores taps within 1000 ms of the last accepted one. For example, taps at 0 and 600
            // ms open settings once. A Checkable tvToSet skips this check.
            if (currTime - tvToSet.lastClickTime > 1000L || tvToSet is Checkable) {
                tvToSet.lastClickTime = currTime
                NotificationManagerUtils.openPush(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        tvSetState.text = getString(if (NotificationManagerUtils.isNotificationEnabled(this))
            R.string.mine_set_msg_on
        else
            R.string.mine_set_msg_off)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_set
    }
}
