/*
 * Shows one homework task to a student: the task header, the student's own submission with the
 * teacher's comment, score, history entries and audio clips, and a list of classmates'
 * submissions. initView builds the history and voice adapters, and initData builds the classmates
 * adapter and then calls work(). work() fetches the task by the "id" extra, fills all three
 * backing lists and notifies their adapters. Playback keeps one MediaPlayer per clip in
 * mediaPlayerList, at the same index as in voiceList, and onDestroy releases them. Both the
 * do-homework row and the cz text reopen the task in DoHomeWorkActivity.
 */
package com.telvono.jy.ui.student.grow

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import com.telvono.jy.ui.teacher.teacherChat.AbsReAdapter
import com.telvono.jy.widget.InnerListview

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Timer
import java.util.TimerTask
import com.telvono.jy.utils.showPlayProgress

class ClassTaskDetailsActivity : BaseActivity() {
    /**
     * Parsed result of the last work() call; stays null until the response arrives, or if it
     * carries no object data.
     */
    var workbean: WorkDetailBean? = null
    /**
     * Classmates adapter; its backing list is filled only in work().
     */
    private var adapter: AbsReAdapter<WorkDetailBean.StudentListBean>? = null
    private var list: MutableList<WorkDetailBean.StudentListBean>? = null
    var historyAdapter: AbsAdapter<String>? = null
    var voiceAdapter: AbsAdapter<String>? = null
    var historylist: MutableList<String>? = null
    var voiceList: MutableList<String>? = null
    /**
     * Parallel to voiceList: index i holds the player for clip i. work() adds one placeholder
     * player per clip, and each bind of a voice row replaces its slot with a prepared player.
     */
    var mediaPlayerList = ArrayList<MediaPlayer>()
    override fun initTitleView() {
        super.initTitleView()
        findViewById<TitleView>(R.id.titleView).setTitleText("作业详情")
        findViewById<TitleView>(R.id.titleView).setBackListener()
    }

    override fun initView() {
        voiceList = ArrayList<String>()
        // Only the layout manager is set here; the adapter for this RecyclerView is attached in
        // initData.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        historylist = ArrayList<String>()
        // One row per workLog string from the submission, shown as plain text.
        historyAdapter = object : AbsAdapter<String>(mContext, historylist, R.layout.item_check_history) {
            override fun showData(viewHolder: AbsAdapter.ViewHolder?, data: String?, position: Int) {
                val textView = viewHolder?.getView<View>(R.id.history_content) as TextView
                textView.text = data
            }
        }
        findViewById<InnerListview>(R.id.innlistview).adapter = historyAdapter
        // Rows show the submitted audio sources with the delete icon hidden, so clips here can be
        // played but not removed.
        voiceAdapter = object : AbsAdapter<String>(mContext, voiceList, R.layout.item_voice) {
            override fun showData(viewHolder: ViewHolder, data: String?, position: Int) {
                (viewHolder.getView(R.id.dele) as ImageView).visibility = View.GONE
                val time = viewHolder.getView(R.id.time) as TextView
                val play = viewHolder.getView(R.id.play) as ImageView
                val seekBar = viewHolder.getView(R.id.bar) as SeekBar
                val pa = viewHolder.getView(R.id.pa) as ImageView
                // The list is empty until the audio data has arrived, so this block only runs once
                // the slots exist. Each slot is then replaced by a fresh player for that row's
                // source, and the replaced one is released.
                if (mediaPlayerList.size > 0) {
                    mediaPlayerList[position].release()
                    mediaPlayerList[position] = MediaPlayer()
                    mediaPlayerList[position].setDataSource(data)
                    // The player prepares in the background; the duration is shown once it is
                    // ready.
                    mediaPlayerList[position].setOnPreparedListener {
                        val duration = it.duration
                        if (duration != 0) {
                            seekBar.max = duration
                            // Worked example: a duration of 125000 ms gives second = 125, shown as
                            // "2:5", with no zero padding on the seconds.
                            val second = duration / 1000
                            time.text = "${second / 60}:${second % 60}"
                        }
                    }
                    mediaPlayerList[position].prepareAsync()
                }
                // Acts only if this row's player is idle. It first pauses every other playing
                // player, so starting a clip stops any other clip on this screen. Each start
                // creates its own Timer.
                play.setOnClickListener {
                    if (!mediaPlayerList[position].isPlaying) {
                        mediaPlayerList.forEachIndexed { index, mediaPlayer ->
                            if (index != position) {
                                if (mediaPlayer.isPlaying) {
                                    mediaPlayer.pause()
                                }
                            }
                        }
                        var updateUI = Runnable {

                        }
                        // Captured once, so the timer keeps polling this exact player even if a
                        // later bind puts a new one into the slot.
                        val player = mediaPlayerList[position]
                        player.start()
                        // refresh the seek bar every 50ms until the clip pauses, ends or is released
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {

                            override fun run() {
                                // Runs on the Timer's background thread; showPlayProgress gets the
                                // timer so it can cancel it, and the UI work is posted through
                                // runOnUiThread.
                                showPlayProgress(player, seekBar, timer)
                                runOnUiThread(updateUI)
                            }
                        }, 0, 50)

                    }
                }
                // Pausing keeps the playback position, so the next play press resumes from where
                // the clip stopped.
                pa.setOnClickListener {
                    if (mediaPlayerList[position].isPlaying) {
                        mediaPlayerList[position].pause()
                    }
                }


            }

        }
        findViewById<InnerListview>(R.id.voiceinnlistview).adapter = voiceAdapter
    }

    override fun initEvent() {
        // Passes on the same "id" extra this screen was started with, starts DoHomeWorkActivity,
        // then calls finishActivity on mActivityManager.
        findViewById<LinearLayout>(R.id.layout_do_homework).setOnClickListener {
            val intent = Intent(this@ClassTaskDetailsActivity, DoHomeWorkActivity::class.java)
            intent.putExtra("id", getIntent().getStringExtra("id"))
            startActivity(intent)
            mActivityManager.finishActivity()


        }
        // Same action as the do-homework row; work() shows this view only when the student's
        // status is 2.
        findViewById<TextView>(R.id.cz).setOnClickListener {
            val intent = Intent(this@ClassTaskDetailsActivity, DoHomeWorkActivity::class.java)
            intent.putExtra("id", getIntent().getStringExtra("id"))
            startActivity(intent)
            mActivityManager.finishActivity()
        }


    }

    override fun initData() {
        super.initData()
        list = ArrayList()
        // Binds each classmate's name, status name, score text and avatar.
        adapter = object : AbsReAdapter<WorkDetailBean.StudentListBean>(
            findViewById<RecyclerView>(R.id.recyclerView),
            list,
            R.layout.item_homework_nosubmit
        ) {
            override fun showData(
                vHolder: ViewHolder,
                data: WorkDetailBean.StudentListBean,
                position: Int,
                isScrolling: Boolean
            ) {
                val statusView: TextView? = vHolder.getView(R.id.statu_name) as TextView
                val teacher = vHolder.getView(R.id.teacher) as TextView
                teacher.text = data.name
                statusView?.text = data.statusName
                val scoreView: TextView? =
                    vHolder.getView(R.id.score) as TextView
                // Status 3 shows the score in place of the status name; any other status shows the
                // status name.
                if (data.status == 3) {
                    statusView?.visibility = View.GONE
                    scoreView?.visibility = View.VISIBLE
                } else {
                    scoreView?.visibility = View.GONE
                    statusView?.visibility = View.VISIBLE
                }

                // A scoringType of 0 hides the score even for status 3. Otherwise scoringName is
                // written, but it only shows if the status check above made the view visible.
                if (data.scoringType == 0) {
                    scoreView?.visibility = View.GONE
                } else
                    scoreView?.text = data.scoringName

                val url = data.avatar
                // A null avatar skips loading, leaving the icon view as it is.
                if (url != null) {
                    val icon = vHolder.getView(R.id.icon) as ImageView
                    PicassoLoadHelper.displayAvatarImage(url, icon)
                }
            }

        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        //给RecyclerView设置适配器
        recyclerView.adapter = adapter
        findViewById<TextView>(R.id.tv_task_state).text = "其他同学"




        // Called after the adapter is attached, so the response can fill list and refresh the
        // RecyclerView directly.
        work()

    }

    /**
     * Every field read in onResult uses safe calls. A null bean or missing sections therefore
     * leave the lists empty and the texts set from null values, with no exception raised.
     */
    private fun work() {
        val api = HttpUtils.getApi()
        HttpUtils.enqueue(api.workInfo(getIntent().getStringExtra("id")),
            object : ResultDataCallback(this, true) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                    workbean = bean?.getObjData(WorkDetailBean::class.java)

                    // Status picks the layout: 0 shows the do-homework entry and hides the
                    // own-work panel; 1 shows the panel without score or cz; 3 adds the score; 2
                    // adds cz. Any other value, or null, changes no visibility. At most one branch
                    // runs, because all four test the same value.
                    if (workbean?.myWorkData?.status == 0) {
                        findViewById<LinearLayout>(R.id.mywork).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_do_homework).visibility =
                            View.VISIBLE
                    }
                    if (workbean?.myWorkData?.status == 1) {
                        findViewById<LinearLayout>(R.id.mywork).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_do_homework).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.score).visibility = View.GONE
                        findViewById<TextView>(R.id.cz).visibility = View.GONE

                    }
                    if (workbean?.myWorkData?.status == 3) {
                        findViewById<LinearLayout>(R.id.mywork).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_do_homework).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.score).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cz).visibility = View.GONE
                    }
                    if (workbean?.myWorkData?.status == 2) {
                        findViewById<LinearLayout>(R.id.mywork).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_do_homework).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.score).visibility = View.GONE
                        findViewById<TextView>(R.id.cz).visibility = View.VISIBLE
                    }


                    findViewById<TextView>(R.id.tv_name).text = workbean?.title
                    findViewById<TextView>(R.id.tv_teacher_name).text = workbean?.teacherName
                    findViewById<TextView>(R.id.tv_date_value).text = workbean?.endTime
                    findViewById<TextView>(R.id.tv_task_content).text = workbean?.content
                    findViewById<TextView>(R.id.content).setText("老师评语:" + workbean?.myWorkData?.comment)



                    //返回的数据不为空
                    if (null != bean && null != workbean && null != workbean?.studentList) {
                        //将返回的新数据加载到原有数组中
                        list?.addAll(workbean?.studentList!!)
                    }//刷新适配器
                    // Refreshes the classmates list whether or not new rows were added.
                    adapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.name).setText(workbean?.myWorkData?.teacherName)
                    findViewById<TextView>(R.id.time).setText(workbean?.myWorkData?.submitTime)
                    // The submission's history lines are appended to historylist; historyAdapter
                    // is refreshed further down.
                    if (null != workbean && null != workbean?.myWorkData && null != workbean?.myWorkData?.workLog) {
                        //将返回的新数据加载到原有数组中
                        historylist?.addAll(workbean?.myWorkData?.workLog!!)

                    }
                    // Audio sources go into voiceList, and one placeholder player is added per
                    // clip. This way mediaPlayerList has a slot at every index before voiceAdapter
                    // is notified and rows start binding.
                    if (null != workbean && null != workbean?.myWorkData && null != workbean?.myWorkData?.audio) {
                        //将返回的新数据加载到原有数组中
                        voiceList?.addAll(workbean?.myWorkData?.audio!!)
                        voiceList?.forEach {
                            mediaPlayerList.add(MediaPlayer())
                        }
                    }
                    // Both inner lists are refreshed only after their data and, for voice, the
                    // player slots are in place.
                    historyAdapter?.notifyDataSetChanged()
                    voiceAdapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.score).text =
                        workbean?.myWorkData?.scoringName
                    // A null or empty scoringName hides the score even when status 3 made it
                    // visible.
                    if (workbean?.myWorkData?.scoringName.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.score).visibility = View.GONE
                    }
                    // A null teacher avatar skips loading into the own-work icon.
                    val teacherAvatar = workbean?.myWorkData?.teacherAvatar
                    if (teacherAvatar != null) {
                        PicassoLoadHelper.displayAvatarImage(
                            teacherAvatar,
                            findViewById<CircleImageView>(R.id.icon)
                        )
                    }

                }

            })


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_class_task_details
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases each player in the list, including the prepared ones that binds swapped into
        // the slots.
        mediaPlayerList.forEach { it.release() }
    }

    companion object {
        /**
         * Puts the task id under "id"; work() and both DoHomeWorkActivity launches in initEvent
         * read it back from the intent.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, ClassTaskDetailsActivity::class.java)
            intent.putExtra("id", id)
            ContextCompat.startActivity(context, intent, null)
        }
    }

}
