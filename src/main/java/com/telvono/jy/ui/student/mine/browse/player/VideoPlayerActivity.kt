/*
 * Plays course videos. initView wires the lists and the player, and initData loads the lesson
 * detail, fills the course and recommended lists, then plays the chosen video. play sets up and
 * starts the player, marks the playing row by URL and saves a watch record, posting
 * RefreshPlayRecordEvent when the save succeeds. MediaPlayerManager owns the player, so pause,
 * back and release all go through it.
 */
package com.telvono.jy.ui.student.mine.browse.player

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.PlayVideoParamBo
import com.telvono.jy.bean.VideoVo
import com.telvono.jy.comment.event.RefreshPlayRecordEvent
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import kotlinx.android.synthetic.main.activity_video_player.*
import org.greenrobot.eventbus.EventBus
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.ui.ControlPanel

/**
 * 课程播放: plays one video of a course, lists the course's videos (a tap plays another) and the
 * recommended courses; each video played is saved as a watch, so it shows in 最近看过.
 */
class VideoPlayerActivity : BaseActivity() {

    companion object {
        private const val PARAM = "play_video_param"

        fun jumpActivity(activity: Activity, bo: PlayVideoParamBo) {
            val intent = Intent(activity, VideoPlayerActivity::class.java).putExtra(PARAM, bo)
            ActivityCompat.startActivity(activity, intent, null)
        }
    }

    private val mCourseAdapter by lazy { VideoPlayerCourseAdapter() }
    private val mRecommendedAdapter by lazy { VideoPlayerOtherRecommendedAdapter() }
    private lateinit var mParam: PlayVideoParamBo

    override fun getLayoutId(): Int = R.layout.activity_video_player

    override fun initView() {
        // The launch parameter is required; starting without it throws here.
        mParam = intent.getParcelableExtra(PARAM)!!
        ivBack.setOnClickListener { finish() }
        rvCourse.adapter = mCourseAdapter
        rvRecommended.adapter = mRecommendedAdapter
        videoView.setControlPanel(ControlPanel(this))
        // A tap plays the video through play, so each tap also saves a watch record.
        mCourseAdapter.setOnItemClickListener { _, _, position ->
            play(mCourseAdapter.getItem(position))
        }
    }

    override fun initData() {
        addDisposable(NetHelper.apiService().getLessonDetail(mParam.lessonId).compose(transformer()).ioMain()
            .subscribe({ detail ->
                tvTitle.text = detail.title
                mCourseAdapter.setNewData(detail.videos.toMutableList())
                // Parsed by Gson, so a reply without recommendations leaves the list null.
                mRecommendedAdapter.setNewData(detail.recommend.orEmpty().toMutableList())
                // Starts at the video whose id matches vodId, or else the first one. For example,
                // if vodId 9 is absent from the list, videos[0] plays, and an empty list plays
                // nothing.
                val video = detail.videos.firstOrNull { it.id == mParam.vodId } ?: detail.videos.firstOrNull()
                if (video != null) {
                    // A non-empty playUrl in the parameter replaces the chosen video's URL through
                    // copy, leaving the item in the list unchanged.
                    play(if (mParam.playUrl.isEmpty()) video else video.copy(play_url = mParam.playUrl))
                }
            }, {
                ToastUtil.toastLongMessage(it.message)
            }))
    }

    private fun play(video: VideoVo) {
        tvVideoName.text = video.name
        videoView.setUp(video.play_url)
        videoView.start()
        // Rows are matched by play_url, so the highlight follows the URL actually set on the
        // player.
        mCourseAdapter.setPlayVideoState(video.play_url)
        addDisposable(NetHelper.apiService().saveWatchRecord(mParam.lessonId, video.id).compose(transformerSingle())
            .ioMain().subscribe({
                EventBus.getDefault().post(RefreshPlayRecordEvent())
            }, {
                ToastUtil.toastLongMessage(it.message)
            }))
    }

    override fun onBackPressed() {
        // backPress returns true when the player has handled Back itself, and the activity then
        // stays open.
        if (!MediaPlayerManager.instance().backPress()) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        MediaPlayerManager.instance().pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player tied to this activity, so it stops holding the video view.
        MediaPlayerManager.instance().releasePlayerAndView(this)
    }
}
