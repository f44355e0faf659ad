/*
 * Binds each voice source string to a row with play, pause, delete, a seek bar and a duration
 * label. Unlike the student adapter, every row shows its delete icon. Each bind registers a new
 * MediaPlayer in acitvity.players under that icon and prepares it asynchronously.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.telvono.jy.R
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter

class VoiceAdapter(val acitvity:HomeWorkMarkingAcitvity,context: Context, list: MutableList<String>, layoutId: Int) :
    AbsAdapter<String>(context, list, layoutId) {
    override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
        val dele = vHolder?.getView<View>(R.id.dele) as ImageView
        // The delete listener keeps this row's position for removal. Taps within 1000 ms of the
        // previous one are ignored.
        dele.setOnClickListener(VoiceDeleteListener(dele,1000,this,position))

        val time = vHolder?.getView<View>(R.id.time) as TextView
        val mediaPlayer = MediaPlayer()
        // The row's previous player is released.
        acitvity.players.put(dele, mediaPlayer)?.release()

        val play = vHolder?.getView<View>(R.id.play) as ImageView
        val bar = vHolder?.getView<View>(R.id.bar) as SeekBar
        val pa = vHolder?.getView<View>(R.id.pa) as ImageView
        // The source must be set before prepareAsync is called.
        mediaPlayer.setDataSource(data)
        // Prepared in the background; the duration is shown once it is known.
        mediaPlayer.setOnPreparedListener {
            val duration = mediaPlayer.duration
            if(duration != 0){
                bar.max  = duration
                // For example, a duration of 61000 ms gives n = 61 and shows "1:1".
                val n = duration/1000
                time.text = "${n/60}:${n%60}"
            }
        }
        mediaPlayer.prepareAsync()
        // Play starts this row's player and keeps the bar updated as it plays.
        play.setOnClickListener(VoicePlayListener(mediaPlayer,bar))
        pa.setOnClickListener(VoicePauseListener(mediaPlayer))
    }
}
