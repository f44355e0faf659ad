package com.telvono.jy.ui.teacher

import android.view.View
import androidx.core.content.ContextCompat
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video_play.*
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.ui.ControlPanel

/**
 * Plays one video from the "url" extra in an artplayer view with a control panel, and starts
 * playback as soon as the view is set up. The shared MediaPlayerManager is paused when the
 * activity pauses and is released for this activity on destroy.
 */
class VideoPlayActivity : BaseActivity() {
    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText("视频播放")
        // The title bar's back button calls finish directly, so it skips the player check made in
        // onBackPressed.
        titleView.setBackListener(View.OnClickListener {
            finish() })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }
    override fun initView() {
        video_play.setUp(intent.getStringExtra("url"))
        video_play.setControlPanel(ControlPanel(this))
        video_play.start()
    }
    override fun onBackPressed() {
        // When the player manager handles the back press it returns true and the activity stays
        // open; only otherwise does the default back behavior run.
        if (MediaPlayerManager.instance().backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        MediaPlayerManager.instance().pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaPlayerManager.instance().releasePlayerAndView(this)

    }

}
