/*
 * Handles a teacher voice row's delete button: a click that clears the throttle releases the row's
 * MediaPlayer, removes the path at the bound position from the marking activity's
 * teachervoiceList, and has teachervoiceAdapter redraw. The player is looked up by target, the
 * delete button TeacherVoiceAdapter used as the players key, so target must be that button for the
 * release to happen.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

    /**
     * Deletes the entry at position from teachervoiceList when its delete button is clicked.
     */
    internal class TeacherVoiceDeleteListener internal constructor(
        target: View,
        time: Long,
        adapter: TeacherVoiceAdapter,position:Int) : View.OnClickListener {

        var target: View
        var time: Long
        var position:Int
        var adapter: TeacherVoiceAdapter

        init {
            this.target = target
            this.time = time
            this.position=position
            this.adapter = adapter
        }


        override fun onClick(v: View?) {
            val nowTime = System.currentTimeMillis()
            // Dropped unless more than time ms have passed since the last accepted click.
            val lastTime = getLastClickTime(target)
//点击时间间隔 > 我们设置的时间间隔才给他反应
            if (nowTime - lastTime > time || target is Checkable) {
                //在重新给他设置时间
                setLastClickTime(target, nowTime)
                // With nothing stored under target, remove yields null and ?. skips release, while
                // the list removal below still runs.
                adapter.activity.players.remove(target)?.release()
                if (adapter.activity.teachervoiceList != null) {
                    // position must be below the list size, or removeAt throws
                    // IndexOutOfBoundsException.
                    adapter.activity.teachervoiceList!!.removeAt(position)
                }
                if (adapter.activity.teachervoiceAdapter != null) {
                    // The notify runs after the removal, so the shown list matches
                    // teachervoiceList.
                    adapter.activity.teachervoiceAdapter!!.notifyDataSetChanged()
                }
            }
        }


    }
