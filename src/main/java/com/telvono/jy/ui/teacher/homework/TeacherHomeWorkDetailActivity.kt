/*
 * Shows one homework assignment to a teacher, loaded by the "id" extra that start() puts on the
 * intent. initView() creates four media lists and binds each one to a grid adapter. When the
 * request returns, work() appends the photo, voice, video and link entries to those same lists,
 * calls notifyDataSetChanged and fills the title and content text. Tapping a cell uses its grid
 * position to open a full-screen photo dialog, VideoPlayActivity or a web page. Each voice row
 * owns its own MediaPlayer, tracked in players so it can be released when the activity is
 * destroyed.
 */
package com.telvono.jy.ui.teacher.homework

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.TitleView
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.VideoPlayActivity
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import com.telvono.jy.widget.InnerListview
import com.telvono.jy.widget.MyGridView
import com.telvono.jy.widget.web_view.WebViewActivitySupper

import kotlinx.android.synthetic.main.activity_teacherhomework_detail.*

import java.util.TimerTask
import com.telvono.jy.utils.showPlayProgress

@Suppress("DEPRECATION")
class TeacherHomeWorkDetailActivity : BaseActivity() {

    /**
     * Parsed detail from the last response; it stays null until the request returns, or if the
     * response held no object data.
     */
    private var workbean: WorkDetailBean? = null

    /**
     * Created in initView and handed to the adapters; work() only appends to them, and the click
     * handlers index them by grid position.
     */
    private var photoList: MutableList<String>? = null
    private var voiceList: MutableList<String>? = null
    private var videoList: MutableList<String>? = null
    private var urlList: MutableList<WorkDetailBean.MediaBean.UrlBean>? = null

    private var photoAdapter: AbsAdapter<String>? = null
    private var videoAdapter: AbsAdapter<String>? = null
    private var voiceAdapter: AbsAdapter<String>? = null
    private var linkAdapter: AbsAdapter<WorkDetailBean.MediaBean.UrlBean>? = null

    // Each voice row's player, keyed by the row's play button; released in onDestroy.
    private val players = HashMap<View, MediaPlayer>()

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.homework_assignment))
        titleView.setBackListener()
    }

    /**
     * The dialog uses the FullActivity style and holds only an ImageView that fills it.
     */
    override fun initEvent() {

        // Shows the tapped photo full screen; tapping the image closes it
        gridview_photo.setOnItemClickListener { _, _, position, _ ->

            val dialog = Dialog(this@TeacherHomeWorkDetailActivity, R.style.FullActivity)
            // These are the activity window's own attributes, with width and height set to
            // MATCH_PARENT, so the dialog fills the screen.
            val window = this@TeacherHomeWorkDetailActivity.window
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window?.attributes = lp
            val imageView = ImageView(this@TeacherHomeWorkDetailActivity)
            imageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // The grid's position indexes photoList, the same list the photo adapter draws from,
            // so the enlarged image matches the tapped cell.
            GlideEngine.loadImage(imageView, photoList?.get(position).toString())
            dialog.setContentView(imageView)
            dialog.show()
            imageView.setOnClickListener { dialog.dismiss() }
        }
    }

    override fun initView() {

        photoList = mutableListOf()
        voiceList = mutableListOf()
        videoList = mutableListOf()
        urlList = mutableListOf()

        // Each photo cell loads its image into R.id.media and hides the delete icon that
        // item_media includes; data is null-checked before loading, but the icon is hidden either
        // way.
        photoAdapter = object : AbsAdapter<String>(this@TeacherHomeWorkDetailActivity, photoList, R.layout.item_media) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {

                data?.let {
                    val pic = vHolder?.getView<ImageView>(R.id.media)
                    PicassoLoadHelper.displayAvatarImage(it, pic as ImageView)
                }
                (vHolder?.getView<View>(R.id.dele) as ImageView).visibility = View.GONE
            }
        }
        gridview_photo.adapter = photoAdapter


        // Video cells reuse item_media but show a Glide-decoded still frame instead of playing the
        // clip.
        videoAdapter = object : AbsAdapter<String>(this@TeacherHomeWorkDetailActivity, videoList, R.layout.item_media) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {

                val pic = vHolder?.getView<ImageView>(R.id.media)
                // Thumbnail taken from the frame at 4 seconds (value in microseconds)
                Glide.with(this.context)
                        .setDefaultRequestOptions(
                                RequestOptions()
                                        .frame(4000000L)
                                        .centerCrop()
                        )
                        .load(data).into(pic as ImageView)
                (vHolder?.getView<View>(R.id.dele) as ImageView).visibility = View.GONE
            }
        }
        gridview_video.adapter = videoAdapter


        // Bound once per voice row; every call builds a fresh player, so rebinding the same row
        // replaces the player mapped to its play button.
        voiceAdapter = object : AbsAdapter<String>(this@TeacherHomeWorkDetailActivity, voiceList, R.layout.item_voice) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {

                (vHolder!!.getView<View>(R.id.dele) as ImageView).visibility = View.GONE

                val time = vHolder.getView<TextView>(com.eduhdsdk.R.id.time)
                val mediaPlayer = MediaPlayer()
                val play = vHolder.getView<ImageView>(R.id.play)
                val seekBar = vHolder.getView<SeekBar>(R.id.bar)

                val pause = vHolder.getView<ImageView>(R.id.pa)

                // Each bind gets its own new player, prepared in the background; the row's
                // previous player is released.
                players.put(play, mediaPlayer)?.release()
                mediaPlayer.setDataSource(data)
                mediaPlayer.setOnPreparedListener {

                    // The duration is in milliseconds, and the seek bar's max uses the same unit
                    // so progress updates line up. For example, 125000 ms gives second = 125 and
                    // the text "2:5", since the seconds are not zero-padded. A duration of 0
                    // leaves both the bar and the text unchanged.
                    val duration = mediaPlayer.duration

                    if (duration != 0) {
                        seekBar.max = duration
                        val second = duration / 1000
                        time.text = (second / 60).toString() + ":" + second % 60
                    }
                }
                // Preparation runs in the background; the prepared listener sets the duration only
                // once the source has loaded.
                mediaPlayer.prepareAsync()

                play.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Start runs only when the player is not already playing, so repeated taps
                        // during playback add no second timer; each resume after a pause schedules
                        // a new one.
                        if (!mediaPlayer.isPlaying) {
                            mediaPlayer.start()
                            // Updates the seek bar with the playback position every 50 ms, until
                            // playback pauses, ends or the player is released
                            val timer = java.util.Timer()
                            timer.schedule(object : TimerTask() {

                                override fun run() {
                                    showPlayProgress(mediaPlayer, seekBar, timer)
                                }
                            }, 0, 50)
                        }
                    }
                })

                // Pausing keeps the player's position, so the next tap on play resumes from that
                // point.
                pause.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pause()
                        }
                    }
                })
            }
        }
        gridview_voice.adapter = voiceAdapter


        // Link cells show the title and URL as text and hide the delete icon; a null entry leaves
        // both text views empty.
        linkAdapter = object : AbsAdapter<WorkDetailBean.MediaBean.UrlBean>(this@TeacherHomeWorkDetailActivity, urlList, R.layout.item_link) {
            override fun showData(vHolder: ViewHolder?, data: WorkDetailBean.MediaBean.UrlBean?, p: Int) {
                (vHolder?.getView<View>(R.id.dele) as ImageView).visibility = View.GONE
                val title = vHolder?.getView<View>(com.eduhdsdk.R.id.title) as TextView
                val link_http = vHolder?.getView<View>(R.id.link_http) as TextView

                title.text=data?.title
                link_http.text=data?.url
            }
        }
        gridview_link.adapter = linkAdapter


        // Opens the tapped link in the web view screen and passes empty strings when the title or
        // URL is null.
        gridview_link.setOnItemClickListener { _, _, position, _ ->
            WebViewActivitySupper.start(this@TeacherHomeWorkDetailActivity,urlList?.get(position)?.title?:"",urlList?.get(position)?.url?:"")
        }

        // The clip's URL goes to VideoPlayActivity under the "url" extra.
        gridview_video.setOnItemClickListener { _, _, position, _ ->

            val intent = Intent(this@TeacherHomeWorkDetailActivity, VideoPlayActivity::class.java)
            intent.putExtra("url", videoList?.get(position))
            startActivity(intent)
        }
    }

    override fun initData() {
        work()
    }

    /**
     * Releases the player still mapped to each play button; players that were replaced were
     * already released when their row was rebound.
     */
    override fun onDestroy() {
        super.onDestroy()
        players.values.forEach { it.release() }
    }

    private fun work() {
        // The request uses the "id" extra that start() puts on the intent.
        HttpUtils.enqueue(HttpUtils.getApi().workInfo(intent.getStringExtra("id")), object : ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                workbean = bean?.getObjData(WorkDetailBean::class.java)

                // Each media list is appended to only when the response carries it; a missing
                // section leaves that list as it was.
                workbean?.media?.image?.let { photoList?.addAll(it) }
                workbean?.media?.audio?.let { voiceList?.addAll(it) }
                workbean?.media?.video?.let { videoList?.addAll(it) }
                workbean?.media?.url?.let { urlList?.addAll(it) }

                // The adapters were built on these list objects, so notifying them is enough to
                // redraw the grids with the new entries.
                photoAdapter?.notifyDataSetChanged()
                voiceAdapter?.notifyDataSetChanged()
                videoAdapter?.notifyDataSetChanged()
                linkAdapter?.notifyDataSetChanged()

                // The title and content come straight from the detail, and a null detail sets both
                // to null.
                et_content.text = workbean?.content
                et_title.text = workbean?.title
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacherhomework_detail
    }

    companion object {

        /**
         * This is the entry point that supplies the "id" extra work() depends on; it starts the
         * activity with no options bundle.
         */
        fun start(context: Context,id:String){
            val intent = Intent(context, TeacherHomeWorkDetailActivity::class.java)
            intent.putExtra("id",id)
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
