/*
 * Does one tick and schedules nothing; cancelling the Timer from inside a tick stops all of its
 * later ticks.
 */
package com.telvono.jy.utils

import android.media.MediaPlayer
import android.widget.SeekBar
import java.util.Timer

/**
 * One tick of a voice row's play-progress timer: copies the player's position into the bar, and
 * ends the timer once the player no longer plays or has been released.
 */
fun showPlayProgress(player: MediaPlayer, bar: SeekBar, timer: Timer) {
    try {
        if (player.isPlaying) bar.progress = player.currentPosition else timer.cancel()
    } catch (e: IllegalStateException) { // released
        timer.cancel()
    }
}
