/*
 * Handles a voice row's delete button: after the throttle stored in the view's tag, it releases
 * the player registered under v, removes position from voiceList and redraws voiceAdapter. All
 * three are reached through mAdapter.acitvity, and each step is skipped by ?. when its target is
 * null.
 */
package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Removes the voice at [position] of VoiceAdapter's list; clicks within [t] ms of the previous
 * one are ignored, except on checkable views.
 */
class VoiceDeleteListener(private val v: View, private val t: Long, private val mAdapter: VoiceAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - v.getLastClickTime() > t || v is Checkable) {
            v.setLastClickTime(currentTimeMillis)
            mAdapter.acitvity.players.remove(v)?.release()
            mAdapter.acitvity.voiceList?.removeAt(position)
            mAdapter.acitvity.voiceAdapter?.notifyDataSetChanged()
        }
    }
}
