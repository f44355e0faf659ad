/*
 * Pauses the given MediaPlayer on click, but only while it is playing.
 */
package com.telvono.jy.ui.teacher.homework

import android.media.MediaPlayer
import android.view.View

class StudentVoicePauseListener(val mediaPlayer: MediaPlayer?): View.OnClickListener{
    override fun onClick(v: View?) {
        if(mediaPlayer?.isPlaying!!) mediaPlayer?.pause()
    }
}
