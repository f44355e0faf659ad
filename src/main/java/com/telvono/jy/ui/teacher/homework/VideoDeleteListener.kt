/*
 * Handles a video row's delete button: a click that clears the throttle on the button's stored
 * time removes the video at the bound index from the marking activity's videoList, then refreshes
 * videoAdapter. Each null check stands alone, so a missing list still refreshes and a missing
 * adapter still removes.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

    /**
     * Deletes the video at position from videoList when its delete button is clicked, at most once
     * per time ms.
     */
    internal class VideoDeleteListener internal constructor(
        target: View,
        time: Long,
        adapter: VideoAdapter,position:Int) : View.OnClickListener {

        var target: View
        var time: Long
        /**
         * Row index from the bind that built this listener. VideoAdapter attaches a new listener
         * on every bind, so rows redrawn after a removal carry their updated indices.
         */
        var position:Int
        var adapter: VideoAdapter

        init {
            this.target = target
            this.time = time
            this.position=position
            this.adapter = adapter
        }

        override fun onClick(v: View?) {
            val nowTime = System.currentTimeMillis()
            val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
            if (nowTime - lastTime > time || target is Checkable) {
                //在重新给他设置时间
                setLastClickTime(target, nowTime)
                if (adapter.activity.videoList != null) {
                    // position comes from the last bind and must be below videoList's size, or
                    // removeAt throws IndexOutOfBoundsException.
                    adapter.activity.videoList!!.removeAt(position);
                }
                if (adapter.activity.videoAdapter != null) {
                    // The adapter is told about the change only after the entry is gone.
                    adapter.activity.videoAdapter!!.notifyDataSetChanged();
                }
            }
        }

    }
