/*
 * Handles the teacher-voice record button: a click that clears the throttle sets the marking
 * activity's shared type and calls recorder_Intent(), the same call RecordVoiceListener makes with
 * type 1.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Throttled handler that opens the recorder for a teacher voice (type 3).
 */
internal class RecordTeacherVoiceListener internal constructor(
    target: View,
    time: Long,
    activity: HomeWorkMarkingAcitvity
) : View.OnClickListener {

    var target: View
    /**
     * For example, with time 1000 and an accepted click at 2000, taps at 2500 and 3000 are dropped
     * and one at 3001 opens the recorder.
     */
    var time: Long
    var activity: HomeWorkMarkingAcitvity

    init {
        this.target = target
        this.time = time
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Only clicks more than time ms after the last accepted one get through; Checkable targets
        // skip the wait.
        val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
        if (nowTime - lastTime > time || target is Checkable) {
            //在重新给他设置时间
            setLastClickTime(target, nowTime)
            // type is set first so it is already 3 when recorder_Intent() runs.
            activity.type = 3
            activity.recorder_Intent();
        }
    }

}
