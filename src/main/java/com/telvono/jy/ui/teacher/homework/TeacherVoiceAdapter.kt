/*
 * Binds each teacher voice path to a row with a delete button, a seek bar, a duration label and
 * play and pause buttons. Every bind creates a MediaPlayer for the path, stores it in the
 * activity's players map keyed by the row's delete button, and prepares it asynchronously.
 * TeacherVoiceDeleteListener later releases it through that same key.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.telvono.jy.R
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter

/**
 * 老师语音: the teacher's own recordings on the marking screen, each playable and deletable.
 */
internal class TeacherVoiceAdapter constructor(
    var activity: HomeWorkMarkingAcitvity,
    context: Context?,
    data: MutableList<String>?,
    layoutId: Int
) : AbsAdapter<String>(context, data, layoutId) {

    override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
        val dele = vHolder?.getView(R.id.dele) as ImageView
        dele.setOnClickListener(TeacherVoiceDeleteListener(dele, 1000, this, position))
        val bar = vHolder.getView(R.id.bar) as SeekBar
        val mediaPlayer = MediaPlayer()
        // The row's previous player is released.
        activity.players.put(dele, mediaPlayer)?.release()
        mediaPlayer.setDataSource(data)
        mediaPlayer.setOnPreparedListener {
            val duration = mediaPlayer.duration
            if (duration != 0) {
                bar.max = duration
                // duration is in ms, so 125000 gives n 125 and the label 2:5, since seconds are
                // not zero-padded.
                val n = duration / 1000
                (vHolder.getView(R.id.time) as TextView).text = "${n / 60}:${n % 60}"
            }
        }
        mediaPlayer.prepareAsync()
        (vHolder.getView(R.id.play) as ImageView).setOnClickListener(TeacherVoicePlayListener(mediaPlayer, bar))
        (vHolder.getView(R.id.pa) as ImageView).setOnClickListener(VoicePauseListener(mediaPlayer))
    }
}
