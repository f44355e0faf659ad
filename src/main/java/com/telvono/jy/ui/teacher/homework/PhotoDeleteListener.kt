/*
 * Handles a photo row's delete button: a click that clears the throttle on the button's stored
 * time removes the photo at the row's bound index from the marking activity's photoList, then
 * tells its photoAdapter to redraw. The two null checks are separate, so a missing list still
 * triggers the refresh and a missing adapter still lets the removal happen.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

    /**
     * Removes the photo at position from the activity's photoList when its delete button is
     * clicked.
     */
    internal class PhotoDeleteListener


    internal constructor(target: View, time: Long, adapter: PhotoAdapter,position:Int) :
        View.OnClickListener {

        var target: View
        var time: Long
        // Set once at bind time. PhotoAdapter builds a fresh listener on every bind, so the rebind
        // after notifyDataSetChanged gives shifted rows their new indices.
        var position:Int
        var adapter: PhotoAdapter
        init {
            this.target = target
            this.time = time
            this.position=position
            this.adapter = adapter
        }

        override fun onClick(v: View?) {
            val nowTime = System.currentTimeMillis()
            // Repeat clicks within time ms are ignored.
            val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
            if (nowTime - lastTime > time || target is Checkable) {
                //在重新给他设置时间
                setLastClickTime(target, nowTime)
                if (adapter.activity.photoList != null) {
                    // position is the index captured at bind time. It must still be within
                    // photoList, or removeAt throws IndexOutOfBoundsException.
                    adapter.activity.photoList!!.removeAt(position)
                }
                if (adapter.activity.photoAdapter != null) {
                    // The refresh runs after the removal, so the adapter draws the shortened list.
                    adapter.activity.photoAdapter!!.notifyDataSetChanged()
                }
            }
        }

    }
