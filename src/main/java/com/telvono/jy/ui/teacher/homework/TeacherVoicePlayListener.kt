/*
 * Handles a voice row's play button: when the player is idle it starts playback and a new Timer
 * whose task calls showPlayProgress with the player, seek bar and timer every 50 ms. There is no
 * click throttle here, and each accepted click makes its own Timer.
 */
package com.telvono.jy.ui.teacher.homework

import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar
import java.util.Timer
import java.util.TimerTask
import com.telvono.jy.utils.showPlayProgress

/**
 * 播放语音
 */
internal class TeacherVoicePlayListener internal constructor(
    mediaPlayer: MediaPlayer?,
    seekBar: SeekBar?
) : View.OnClickListener {
    private var mediaPlayer: MediaPlayer? = null
    private var seekBar: SeekBar?

    init {
        this.mediaPlayer = mediaPlayer
        this.seekBar = seekBar
    }
    override fun onClick(v: View?) {
        // mediaPlayer must be non-null, or the !! throws. A click while it is playing does
        // nothing.
        if (!mediaPlayer?.isPlaying!!) {
            mediaPlayer?.start()
            // Starts at once and updates seekBar every 50 ms until playback pauses, ends or the
            // player is released. currentPosition is in milliseconds, so the bar's max needs the
            // same unit.
            val timer = Timer()
            // The task runs on the Timer's own background thread, not on the UI thread.
            timer.schedule(object : TimerTask() {
                // 使用计时器
                override fun run() {
                    // 显示播放进度
                    showPlayProgress(mediaPlayer!!, seekBar!!, timer)
                }
            }, 0, 50)
        }
    }

}
