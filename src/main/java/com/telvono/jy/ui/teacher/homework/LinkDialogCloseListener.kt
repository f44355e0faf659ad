/*
 * Handles the link dialog's close button the same way as LinkDialogCancelListener: a click that
 * clears the throttle stored in the target view's tag dismisses the marking activity's dialog.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * 关闭
 */
internal class LinkDialogCloseListener internal constructor(
    target: View,
    time: Long,
    activity: HomeWorkMarkingAcitvity
) : View.OnClickListener {

    var target: View
    var time: Long
    var activity: HomeWorkMarkingAcitvity

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }

    /**
     * Only target's stored time is read and written, and v is unused, so a listener set on one
     * view but built with another is timed against the other view's stored clicks.
     */
    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // With time 1000 and the last accepted click at 5000, a click at 6000 is dropped and one
        // at 6001 is handled.
        val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
        if (nowTime - lastTime > time || target is Checkable) {
            //在重新给他设置时间
            setLastClickTime(target, nowTime)
            // With no dialog the click is only recorded for throttling.
            if (activity.dialog != null) {
                activity.dialog!!.dismiss()
            }
        }
    }

}
