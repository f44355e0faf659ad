/*
 * Shows one class's course sessions to a teacher as a pull-to-refresh list, with unstarted
 * sessions first and ended sessions after, under a read-only progress bar. initView wires the
 * refresh and load-more listeners and an adapter that draws sortlist. coueseList fetches a page,
 * appends it to startlist and endtlist, then rebuilds sortlist from them and notifies the adapter.
 * Tapping a row's join icon shows a progress dialog and calls classJoin, which hands the server
 * reply to RoomHelper.joinRoom; tapping the row itself opens ClassDetailsActivity. The room client
 * and session singletons are reset when the fragment is destroyed.
 */
package com.telvono.jy.ui.teacher.teacherChat

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eduhdsdk.room.RoomClient
import com.eduhdsdk.room.RoomSession
import com.google.gson.Gson
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.ClassCourseBean
import com.telvono.jy.bean.CourseBean
import com.telvono.jy.comment.RoomHelper
import com.telvono.jy.dialog.CustomProgressDialog
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.grow.ClassDetailsActivity
import com.telvono.jy.ui.teacher.AddCurriculumActivity
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

class TeacherClassFragment : BaseFragment() {
    override fun getContentId(): Int {
        return R.id.tv_empty
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_class
    }

    companion object {

        private const val CLASS_ID = "class_id"
        private const val TEACHER = "teacher"

        /**
         * Packs the class id and teacher value into the fragment arguments that initView reads
         * back, so they survive the fragment being re-created.
         */
        fun newInstance(classId: String, teacher: Int): TeacherClassFragment {
            val fragment = TeacherClassFragment()
            val bundle = bundleOf(
                    CLASS_ID to classId,
                    TEACHER to teacher
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    var customProgressDialog: CustomProgressDialog? = null
    private var mAdapter: AbsReAdapter<CourseBean.ListBean>? = null
    private val list: MutableList<CourseBean.ListBean> by lazy {
        mutableListOf<CourseBean.ListBean>()
    }
    /**
     * startlist and endtlist keep the unstarted and ended sessions across pages, while sortlist is
     * rebuilt from them on every response and is the list the adapter draws, so every row lookup
     * by position goes through sortlist.
     */
    private val startlist: MutableList<CourseBean.ListBean> by lazy {
        mutableListOf<CourseBean.ListBean>()
    }
    private val endtlist: MutableList<CourseBean.ListBean> by lazy {
        mutableListOf<CourseBean.ListBean>()
    }
    private val sortlist: MutableList<CourseBean.ListBean> by lazy {
        mutableListOf<CourseBean.ListBean>()
    }
    private var classId = ""
    var pageNo = 1
    var teacher = 2

    override fun onResume() {
        super.onResume()
        // Closes a progress dialog left open by a join tap when the fragment comes back into view.
        customProgressDialog?.let {
            if (it.isShowing)
                customProgressDialog?.dismiss()
        }
    }

    override fun initView(view: View) {
        customProgressDialog = CustomProgressDialog(this.mActivity, R.style.CustomDialog)
        RoomHelper.initRoom(this.mActivity)
        classId = arguments?.getString(CLASS_ID) ?: ""
        // Bundle.getInt returns 0 for a missing key rather than null, so the fallback of 2 applies
        // only when the fragment has no arguments at all.
        teacher = arguments?.getInt(TEACHER) ?: 2
        requireView().findViewById<LinearLayout>(R.id.add).visibility = View.GONE
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlClass).setOnRefreshListener {
            // Clears every list and notifies the adapter before the request, so stale rows are
            // gone while page 1 loads.
            startlist.clear()
            endtlist.clear()
            sortlist.clear()
            list.clear()
            mAdapter?.notifyDataSetChanged()
            // The page number goes back to 1 on refresh and goes up by one on load more.
            pageNo = 1
            coueseList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srlClass).setOnLoadMoreListener {
            pageNo++
            coueseList()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        mAdapter = object : AbsReAdapter<CourseBean.ListBean>(requireView().findViewById<RecyclerView>(R.id.recyclerView), sortlist, R.layout.item_teacher_class) {
            override fun showData(vHolder: ViewHolder, data: CourseBean.ListBean, position: Int, isScrolling: Boolean) {
                val tvState = vHolder.getView(R.id.state) as TextView
                val tvTitle = vHolder.getView(R.id.title) as TextView
                tvTitle.text = sortlist[position].roomname
                val tvTeacher = vHolder.getView(R.id.teacher) as TextView
                tvTeacher.text = "教师:    " + sortlist[position].teacherName
                val tvLessonpreparation = vHolder.getView(R.id.lessonpreparation) as TextView
                val tvTime = vHolder.getView(R.id.time) as TextView
                tvTime.text = "时间:    " + sortlist[position].starttime_str
                val imCom = vHolder.getView(R.id.com) as ImageView
                imCom.setOnClickListener {
                    customProgressDialog?.let {
                        if (!it.isShowing) {
                            customProgressDialog?.show()
                        }
                    }
                    classJoin(mActivity, data.id)

                }
                tvLessonpreparation.setOnClickListener {
                    ToastUtil.toastLongMessage("课程未开始")
                }
                // Only the first item of each group carries isFirst, so the group header with its
                // count appears once above that group.
                if (data.isFirst){
                    tvState.visibility = View.VISIBLE
                    tvState.text = data.stateNamme
                }else{
                    tvState.visibility = View.GONE
                }
                // A session with status 2 shows neither the join icon nor the preparation label.
                if (sortlist[position].status==2){
                    tvLessonpreparation.visibility = View.GONE
                    imCom.visibility = View.GONE

                }else{
                    // Times are compared in seconds. With isAllowJoin 600 and a current time of
                    // 500, the preparation label shows; at 601 the join icon shows instead. A null
                    // isAllowJoin is compared as 0, so the join icon shows.
                    val currentTimeMillis = System.currentTimeMillis() / 1000
                    if (currentTimeMillis > sortlist[position].isAllowJoin?.toLong() ?: 0) {
                        imCom.visibility = View.VISIBLE
                        tvLessonpreparation.visibility = View.GONE
                    } else {
                        imCom.visibility = View.GONE
                        tvLessonpreparation.visibility = View.VISIBLE
                    }
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : AbsReAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position indexes sortlist, the same list the adapter draws, so the details
                // screen gets the row that was tapped.
                val listBean = sortlist[position]
                val classCourseBean = ClassCourseBean().apply {
                    roomName = listBean.roomname.toString()
                    teacherName = listBean.teacherName.toString()
                    starttime_str = listBean.starttime_str.toString()
                    duration_str = listBean.duration_str.toString()
                    id = listBean.id.toLong()
                    isAllowJoin = listBean.isAllowJoin
                    status = listBean.status
                }
                ClassDetailsActivity.jumpActivity(mContext!!, classCourseBean)

            }

        })
    }

    /**
     * Requests a join for session cid on the IO side and handles the reply on the main thread. The
     * subscription is registered with addDisposable. On success the dialog is closed and the reply
     * is passed to RoomHelper.joinRoom. On error the dialog is closed and the error message is
     * shown as a toast.
     */
    internal fun classJoin(mActivity: Activity, cid: Int) {
        val compose = NetHelper.apiService().classJoin(cid).compose(transformer())
        addDisposable(ioMain(compose).subscribe({
            // Only a non-null reply closes the dialog and enters the room.
            it?.let { _ ->
                ToastUtil.toastLongMessage("正在进入课堂...")
                customProgressDialog?.dismiss()
                RoomHelper.joinRoom(mActivity, it)
            }
        }, {
            customProgressDialog?.dismiss()
            ToastUtil.toastLongMessage(it.message)

        })
        )
    }

    override fun initEvent() {
        val add = requireView().findViewById<LinearLayout>(R.id.add)
        // Ignore repeated clicks within 1000 ms
        add.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(add) > 1000L || add is Checkable) {
                setLastClickTime(add, currentTimeMillis)
                AddCurriculumActivity.start(mContext!!, classId)
            }
        }
    }

    override fun initData() {
        coueseList()
    }

    /**
     * 课程列表
     */
    private fun coueseList() {
        // Loads the sessions for classId at the current pageNo. On success it refills the lists,
        // the progress bar and the refresh state. On error the base callback runs first, then the
        // pending refresh or load-more is finished.
        HttpUtils.enqueue(
                HttpUtils.getApi().list(classId, pageNo, 1000,"3"), object : ResultDataCallback(mContext, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                // Page 1 starts from empty lists; later pages add onto what startlist and endtlist
                // already hold.
                if (pageNo == 1) {
                    startlist.clear()
                    endtlist.clear()
                    sortlist.clear()
                    list.clear()
                }
                bean?.let {
                    // The response data is read twice, once for the unstarted sessions and once
                    // for the ended ones.
                    Gson().fromJson(it.data, CourseBean::class.java).noEndList?.let { it1 -> startlist.addAll(it1) }
                    Gson().fromJson(it.data, CourseBean::class.java).endList?.let { it1 -> endtlist.addAll(it1) }
                    // The bar shows progress.end out of progress.count, each 0 when missing. The
                    // touch listener returns true, so it takes every touch and the user cannot
                    // drag the bar.
                    requireView().findViewById<SeekBar>(R.id.seek_bar).progress = it.getObjData(CourseBean::class.java).progress?.end
                            ?: 0
                    requireView().findViewById<SeekBar>(R.id.seek_bar).max = it.getObjData(CourseBean::class.java).progress?.count
                            ?: 0
                    requireView().findViewById<SeekBar>(R.id.seek_bar)?.setOnTouchListener { v, event ->
                        true
                    }
                    requireView().findViewById<TextView>(R.id.progress).text = "课程进度        " + (it.getObjData(CourseBean::class.java).progress?.end
                            ?: 0) + "/" + (it.getObjData(CourseBean::class.java).progress?.count
                            ?: 0)
                    // Rebuilds sortlist as all unstarted sessions followed by all ended ones. For
                    // example, 3 unstarted and 2 ended give 5 rows, with headers on row 0 (count
                    // 3) and row 3 (count 2).
                    sortlist.clear()
                    if (startlist.size != 0) {
                        startlist[0].isFirst = true
                        startlist[0].stateNamme = "未开始课节(" + startlist.size + ")"
                        for (i in 0 until startlist.size) {
                            sortlist.add(startlist[i])
                        }
                    }
                    if (endtlist.size != 0) {
                        endtlist[0].isFirst = true
                        endtlist[0].stateNamme = "已结束课节(" + endtlist.size + ")"
                        for (i in 0 until endtlist.size) {
                            sortlist.add(endtlist[i])
                        }
                    }
                    Log.e("111",sortlist.size.toString())

                    mAdapter?.notifyDataSetChanged()
                    // The refresh control is stopped the same way it was started: a page-1 load
                    // finishes the refresh, and any later page finishes the load-more.
                    if (pageNo == 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlClass).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlClass).finishLoadMore()
                    }
                    // Whether the screen shows the empty state or the loaded state depends on the
                    // rebuilt sortlist, not on the size of the latest page alone.
                    if (sortlist.size==0){
                        showEmpty()
                    }else{
                        showLoadSuccess()
                    }


                }
            }

            // A failed page gives its number back, so the next load more asks for it again.
            override fun onError(error: String?) {
                super.onError(error)
                if (pageNo == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srlClass).finishRefresh()
                } else {
                    pageNo--
                    requireView().findViewById<SmartRefreshLayout>(R.id.srlClass).finishLoadMore()
                }
            }
        })
    }

    /**
     * Resets the RoomClient and RoomSession singletons when the fragment is destroyed;
     * RoomHelper.initRoom was called for the same activity in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        RoomClient.getInstance().resetInstance()
        RoomSession.getInstance().resetInstance()
    }
}
