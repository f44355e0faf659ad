/*
 * Handles the upload-voice button: a click that clears the throttle sets the marking activity's
 * shared type to 1 and opens the recorder through recorder_Intent(). The last accepted time lives
 * in the target view's tag rather than in this object, so a replacement listener on the same view
 * keeps the same throttle.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * 上传语音
 */
internal class RecordVoiceListener internal constructor(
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
        // Dropped unless more than time ms have passed since the last accepted click or the target
        // is Checkable.
        val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
        if (nowTime - lastTime > time || target is Checkable) {
            //在重新给他设置时间
            setLastClickTime(target, nowTime)
            // type 1 is set before recorder_Intent(). The other recorder button makes the same
            // call with type 3.
            activity.type = 1
            activity.recorder_Intent();
        }
    }

}
