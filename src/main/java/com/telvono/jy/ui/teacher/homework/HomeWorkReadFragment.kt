/*
 * Shows the submitted entries of one homework as a list whose rows can expand into the teacher's
 * review, with voice clips and a history log. initView reads the WorkDetailBean from the arguments
 * into the shared list and binds it through an adapter that nests a voice adapter and a history
 * adapter in each row. EventBus events delivered between onStart and onStop replace the list's
 * contents. Expanding a row calls viewWork and appends the returned log lines and audio sources to
 * that row's bean. Each bound voice row owns a MediaPlayer kept in players until the row is
 * rebound or onDestroyView releases them all.
 */
package com.telvono.jy.ui.teacher.homework

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.EvenbusworkBean
import com.telvono.jy.bean.UserWorkBean
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.InnerListview
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_homework_submit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.telvono.jy.utils.showPlayProgress

/**
 * Meant to be built through newInstance, so that its bean arrives in the arguments.
 */
class HomeWorkReadFragment : BaseFragment() {

    /**
     * Set from the arguments in initView. When it is null, the list stays empty.
     */
    var bean: WorkDetailBean? = null

    companion object {
        /**
         * Stores bean under the "bean" key, which is the same key initView reads back with
         * getParcelable, so the two keys must match.
         */
        fun newInstance(bean: WorkDetailBean): HomeWorkReadFragment {
            val bundle = Bundle().apply {
                putParcelable("bean", bean)
            }
            val fragment = HomeWorkReadFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_homework_submit
    }

    /**
     * Backing list of the outer adapter. clearEvenwork changes it in place and then notifies, and
     * the review callback reads rows from it by position.
     */
    var list: MutableList<WorkDetailBean.StatusObjBean.NoSubmitBean>? = null

    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Because of this call, events posted while the fragment is stopped are not delivered to
        // clearEvenwork.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Replaces the shown entries with the event's submit list on the main thread. A null work,
     * statusObj or submit leaves the list empty. Before initView, list and adapter are null, so
     * the safe calls make this do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearEvenwork(event: EvenbusworkBean) {
        list?.clear()
        event.work?.statusObj?.submit?.let { list?.addAll(it) }
        adapter?.notifyDataSetChanged()
    }

    override fun initView(view: View) {
        bean = arguments?.getParcelable("bean")
        list = mutableListOf()
        if (bean != null) {
            list?.clear()
            // Only the submit entries are shown, even though they are typed as NoSubmitBean.
            bean?.statusObj?.submit?.let { list?.addAll(it) }
        }
        // Binds one submitted entry per row. Each bind rebuilds the row's voice and history
        // adapters and all of its click listeners from data.
        adapter = object : AbsAdapter<WorkDetailBean.StatusObjBean.NoSubmitBean>(
            mContext, list,
            R.layout.item_homework_submit
        ) {
            override fun showData(
                vHolder: ViewHolder?,
                data: WorkDetailBean.StatusObjBean.NoSubmitBean?,
                position: Int
            ) {
                Log.e("!1111",data?.scoringName.toString())
                val llDetail = vHolder?.getView(R.id.ll_detail) as LinearLayout
                val icon = vHolder.getView(R.id.icon) as ImageView
                val item = vHolder.getView(R.id.item) as RelativeLayout
                val teacher_icon = vHolder.getView(R.id.teacher_icon) as ImageView
                val teacher_name = vHolder.getView(R.id.teacher_name) as TextView
                val anew = vHolder.getView(R.id.anew) as TextView
                val time = vHolder.getView(R.id.time) as TextView
                val content = vHolder.getView(R.id.content) as TextView
                val history = vHolder.getView(R.id.history) as InnerListview
                val voiceRecyclerview = vHolder.getView(R.id.voice_recyclerview) as InnerListview
                // Puts empty lists into the bean itself, so the inner adapters and the review
                // callback always have a list to show and to append to, and later binds reuse
                // them.
                if (data?.voiceList == null && data != null) {
                    data.voiceList = mutableListOf<String>()
                }
                if (data?.historylist == null && data != null) {
                    data.historylist = mutableListOf<String>()
                }
                val voiceAdapter =
                    object : AbsAdapter<String>(mContext, data?.voiceList, R.layout.item_voice) {
                        override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                            (vHolder?.getView(R.id.dele) as ImageView).visibility = View.GONE
                            val time = vHolder.getView(R.id.time) as TextView
                            // The play and pa listeners below capture this instance, so each row
                            // controls only its own player.
                            val mPlayer = MediaPlayer()
                            val play = vHolder.getView(R.id.play) as ImageView
                            val bar = vHolder.getView(R.id.bar) as SeekBar
                            val pa = vHolder.getView(R.id.pa) as ImageView
                            // Each bind creates a new player, prepared in the background; the
                            // player bound before to this voice row is released.
                            players.put(play, mPlayer)?.release()
                            mPlayer.setDataSource(data)
                            mPlayer.setOnPreparedListener {
                                var duration = mPlayer.duration
                                // The bar and the label are left untouched when the duration is 0.
                                // Example: 125000 ms gives recLen 125, min 2 and second 5, shown
                                // as "2:5".
                                if (duration != 0) {
                                    bar.max = duration
                                    val recLen = duration / 1000
                                    val min = recLen / 60
                                    val second = recLen % 60
                                    time.text = "$min:$second"

                                }
                            }
                            mPlayer.prepareAsync()
                            play.setOnClickListener {
                                // A timer is only started when the player is not already playing,
                                // so repeated taps during playback add no extra timers.
                                if (!mPlayer.isPlaying) {
                                    mPlayer.start()
                                    val timer = Timer()

                                    // Copies the playback position into the seek bar every 50 ms,
                                    // starting immediately, until playback pauses, ends or the
                                    // player is released.
                                    timer.schedule(object : TimerTask() {
                                        override fun run() {
                                            showPlayProgress(mPlayer, bar, timer)
                                        }
                                    }, 0, 50)
                                }
                            }
                            pa.setOnClickListener {
                                if (mPlayer.isPlaying) {
                                    mPlayer.pause()
                                }
                            }
                        }
                    }
                voiceRecyclerview.adapter = voiceAdapter
                // The history list is taken by position from list, the same list whose entries the
                // review callback later appends log lines to.
                val historyAdapter =
                    object : AbsAdapter<String>(
                        mContext,
                        list?.get(position)?.historylist,
                        R.layout.item_check_history
                    ) {
                        override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                            val history_content = vHolder?.getView(R.id.history_content) as TextView
                            history_content.text = data
                        }
                    }
                history.adapter = historyAdapter
                if (data?.avatar != null)
                    PicassoLoadHelper.displayAvatarImage(
                        data.avatar,
                        icon
                    )
                // Refreshes both inner lists on every bind, so lines appended earlier to the bean
                // show up again when the row is rebound.
                historyAdapter.notifyDataSetChanged()
                voiceAdapter.notifyDataSetChanged()
                item.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Debounce: a click counts only when more than 1000 ms have passed since the
                    // last accepted one. Example: accepted clicks at 10000 ms and 10600 ms differ
                    // by 600, so the second click is ignored. The time is stored on the item view
                    // itself.
                    if (currentTimeMillis - item.getLastClickTime() > 1000 || (item is Checkable)) {
                        item.setLastClickTime(currentTimeMillis)
                        //点击
                        // Loads the review only while the detail is collapsed and the status is
                        // not 1. Rows with status 1 offer the py button instead.
                        if (llDetail.visibility == View.GONE) {
                            if (data == null || data.status != 1) {
                                HttpUtils.enqueue(
                                    HttpUtils.getApi().viewWork(data?.id.toString()),
                                    object : ResultDataCallback(mContext, true) {
                                        override fun onResult(bean: ResultBean?, msg: String?) {
                                            anew.text = "重新批阅"
                                            time.visibility = View.VISIBLE
                                            anew.visibility = View.VISIBLE
                                            // This looks up the score view in the fragment's root
                                            // view, not in the row; nothing is left to fill once
                                            // that view is gone.
                                            val score =
                                                this@HomeWorkReadFragment.view?.findViewById<TextView>(R.id.score) ?: return
                                            score.visibility = View.GONE
                                            // A null result throws here, after the labels and the
                                            // score view have already been changed.
                                            if (bean == null) {
                                                throw NullPointerException()
                                            } else {
                                                val userWorkBean =
                                                    bean.getObjData(UserWorkBean::class.java)
                                                llDetail.visibility = View.VISIBLE
                                                // Content, teacher name and the appended log and
                                                // audio lines are set only inside this check. A
                                                // review without teacherAvatar still makes the
                                                // detail visible but leaves those views as they
                                                // were.
                                                if (userWorkBean.teacherAvatar != null) {
                                                    PicassoLoadHelper.displayAvatarImage(
                                                        userWorkBean.teacherAvatar!!,
                                                        teacher_icon
                                                    )
                                                    content.text = userWorkBean.content
                                                    teacher_name.text = userWorkBean.teacherName
                                                    // filterNotNull drops null entries before they are
                                                    // appended. The lists are never cleared first, so
                                                    // the new lines are added after any already there.
                                                    userWorkBean.workLog?.let {
                                                        list?.get(position)?.historylist?.addAll(it.filterNotNull())
                                                    }
                                                    userWorkBean.audio?.let {
                                                        list?.get(position)?.voiceList?.addAll(it.filterNotNull())
                                                    }
                                                    historyAdapter.notifyDataSetChanged()
                                                    voiceAdapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                    })
                            }
                        }
                    }
                }
                val name = vHolder.getView(R.id.name) as TextView
                val scoring_name = vHolder.getView(R.id.scoring_name) as TextView
                val py = vHolder.getView(R.id.py) as TextView
                // Both anew and py open the marking screen with this entry's id.
                anew.setOnClickListener {
                    HomeWorkMarkingAcitvity.start(mContext, data?.id.toString())
                }
                py.setOnClickListener {
                    HomeWorkMarkingAcitvity.start(mContext, data?.id.toString())
                }
                name.text = data?.name
                // Status 1 shows py and hides scoring_name. Any other status hides py and shows
                // scoring_name only when scoringName is not empty and the row's history list is
                // empty. Once a review has appended log lines, the name stays hidden on the next
                // bind.
                if (data != null && data.status == 1) {
                    py.visibility = View.VISIBLE
                    scoring_name.visibility = View.GONE
                } else {
                    py.visibility = View.GONE
                    // String?.equals("") is false for a null scoringName, so a null value takes
                    // the else branch and its text is set to null.
                    if (data?.scoringName.equals(""))
                        scoring_name.visibility = View.GONE
                    else {
                        scoring_name.text = data?.scoringName
                        if (data?.historylist?.size == 0) {
                            scoring_name.visibility = View.VISIBLE
                        } else {
                            scoring_name.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // recyclerView comes from the synthetic import of fragment_homework_submit.
        recyclerView.adapter = adapter
    }

    /**
     * Created in initView. Before that it is null, and clearEvenwork's notify does nothing.
     */
    private var adapter: AbsAdapter<WorkDetailBean.StatusObjBean.NoSubmitBean>? = null

    // The voice players, keyed by the voice row's play button.
    private val players = HashMap<View, MediaPlayer>()

    /**
     * Releases every player still in the map when the view is destroyed, then empties the map so
     * that a recreated view starts with no players.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        players.values.forEach { it.release() }
        players.clear()
    }


    /**
     * Sends viewWork for the given id with a callback whose onResult does nothing with the result.
     */
    private fun workdetail(id: String?) {

        HttpUtils.enqueue(
            HttpUtils.getApi().viewWork(id),
            object : ResultDataCallback(mContext, true) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                }
            })
    }
}
