/*
 * Handles the link dialog's cancel button: once a click clears the throttle, whose last accepted
 * time sits in the target view's tag, it dismisses the marking activity's dialog, the same dialog
 * ShowLinkDialogListener shows.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Throttled handler that closes the link dialog, like LinkDialogCloseListener.
 */
internal class LinkDialogCancelListener

/**
 * onClick ignores the clicked view v and keys throttling on target, so target should be the button
 * this listener is set on.
 */
internal constructor(target: View, time: Long, activity: HomeWorkMarkingAcitvity) :
    View.OnClickListener {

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
        // A click is accepted only when strictly more than time ms have passed; Checkable targets
        // always pass.
        val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
        if (nowTime - lastTime > time || target is Checkable) {
            //在重新给他设置时间
            setLastClickTime(target, nowTime)
            // A null dialog leaves nothing to dismiss.
            if (activity.dialog != null) {
                activity.dialog!!.dismiss()
            }
        }
    }

}
