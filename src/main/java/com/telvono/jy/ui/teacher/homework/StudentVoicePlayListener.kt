package com.telvono.jy.ui.teacher.homework

import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar
import java.util.Timer
import java.util.TimerTask
import com.telvono.jy.utils.showPlayProgress

class StudentVoicePlayListener(val mediaPlayer: MediaPlayer?,private val seekBar: SeekBar):View.OnClickListener{
    override fun onClick(v: View?) {
        // Does nothing while already playing, so a second timer is not started mid-playback.
        if(!mediaPlayer?.isPlaying!!){
            mediaPlayer?.start()
            val timer = Timer()
            // Keeps the seek bar in step with playback every 50 ms, until it pauses, ends or is
            // released
            timer.schedule(object :TimerTask(){
                override fun run() {
                    // Runs on the Timer's own thread, not the UI thread.
                    showPlayProgress(mediaPlayer!!, seekBar, timer)
                }
            },0,50)
        }
    }
}
