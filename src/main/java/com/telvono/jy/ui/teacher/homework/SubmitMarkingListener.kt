/*
 * Handles the submit button on the marking screen: a click that clears the throttle calls work()
 * on the activity. Only accepted clicks move the stored time, so a burst of taps calls work() at
 * most once per time window.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Throttled handler that sends the marking through work() on the activity.
 */
internal class SubmitMarkingListener internal constructor(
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

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        val lastTime = getLastClickTime(target)
        // Accepted only after more than time ms since the last accepted click, or at once for a
        // Checkable target.
        if (nowTime - lastTime > time || target is Checkable) {
            // Recorded before work() runs, so the click counts for throttling even if work()
            // throws.
            setLastClickTime(target, nowTime)
//发布作业
            activity.work()
        }
    }

}
