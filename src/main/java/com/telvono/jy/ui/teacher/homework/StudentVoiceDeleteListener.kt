package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Removes the voice at [position]; clicks within [t] ms of the previous one are ignored,
 * except on checkable views.
 */
class StudentVoiceDeleteListener(private val v:View,private val t:Long,private val mAdapter:StudentVoiceAdapter,private val position:Int):View.OnClickListener{
    override fun onClick(view: View?) {

        val currentTimeMillis = System.currentTimeMillis()
        // The 1000 ms gap passed in by the adapter is measured against the last click time
        // recorded for this view.
        if (currentTimeMillis - v.getLastClickTime() > t || v is Checkable) {
            v.setLastClickTime(currentTimeMillis)
            (v as ImageView)
            // The position is fixed at bind time; notifyDataSetChanged rebinds the rows, so later
            // deletes get fresh indices.
            mAdapter.acitvity.players.remove(v)?.release()
            mAdapter.acitvity.voiceList?.removeAt(position)
            mAdapter.acitvity.voiceAdapter?.notifyDataSetChanged()
        }
    }
}
