/*
 * Handles the click that adds a link in HomeWorkMarkingAcitvity. A click is accepted only after
 * more than time ms have passed since the last accepted one on target. It then reads the title and
 * link fields, appends them as a UrlBean to the activity's urlList and closes the dialog.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.bean.UserWorkBean
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Throttled handler that adds the entered title and link to urlList and closes the dialog.
 */
internal class AddLinkListener

internal constructor(target: View, time: Long, activity: HomeWorkMarkingAcitvity) :
    View.OnClickListener {

    // The view whose last click time is kept; it need not be the clicked view v.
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
        // Example: time is 500 and a click is accepted at 1000 ms. A click at 1300 ms is dropped,
        // since 300 is not over 500, and a click at 1600 ms passes.
        val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
        if (nowTime - lastTime > time || target is Checkable) {
            //在重新给他设置时间
            setLastClickTime(target, nowTime)
            // Both trimmed fields must be non-empty. If a field itself is null, the chain yields
            // "null", which passes this check.
            if (activity.http_title?.getText()?.trim().toString() != "" && activity.http?.getText()
                    ?.trim().toString() != ""
            ) {
                val bean: UserWorkBean.MediaBean.UrlBean
                bean = UserWorkBean.MediaBean.UrlBean()
                // The elvis fallback turns a null field into an empty string.
                bean.title = activity.http_title?.getText()?.trim()?.toString() ?: ""
                bean.url =
                    activity.http?.getText()?.trim()?.toString() ?: ""
                // When urlList is null nothing is stored, but the dialog below still closes.
                activity.urlList?.add(bean)
                // If either field is empty the dialog stays open.
                if (activity.dialog != null) {
                    activity.dialog!!.dismiss()
                }
            }
        }
    }

}
