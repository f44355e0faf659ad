/*
 * Shows the homework and task list for one class. It loads rows from the work-list API into a
 * shared list that a RecyclerView adapter draws. Each row gets a status badge, submit and
 * unchecked counts, and a horizontal strip of excellent submissions. Pull-to-refresh, resume, the
 * sort dialog and the filter popup all reload through workList, each passing only one of sort or
 * filter. Item clicks open one of two detail screens, depending on whether the row belongs to the
 * class teacher. The bottom action bar appears only for a teacher value of 0.
 */
package com.telvono.jy.ui.teacher.teacherChat

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.WorkListBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.dialog.DialogUtils
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.grow.ClassTaskDetailsActivity
import com.telvono.jy.ui.teacher.homework.HomeWorkDetailActivity
import com.telvono.jy.ui.teacher.homework.HomeworkAssignmentActivity
import com.telvono.jy.ui.teacher.homework.HomeworkLibActivity
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.ClassTaskPopuWindow
import razerdp.basepopup.BasePopupWindow

/**
 * Expects BaseFragment to call initView before initEvent, because the item click listener is
 * attached to the adapter built in initView.
 */
class TeacherTaskFragment : BaseFragment() {
    /**
     * The adapter holds this same list object, so workList refills it in place rather than
     * replacing it.
     */
    private val list: MutableList<WorkListBean.ListBean> by lazy {
        ArrayList()
    }

    companion object {
        private const val CLASS_ID = "class_id"
        private const val TEACHER = "teacher"

        /**
         * The bundle keys hold the same values as the literal keys read back in initView.
         */
        fun newInstance(classId: String, teacher: Int) = TeacherTaskFragment().apply {
            arguments = bundleOf(CLASS_ID to classId, TEACHER to teacher)
        }
    }

    private var adapter: AbsReAdapter<WorkListBean.ListBean>? = null

    /**
     * Class id passed to the work-list request and to the assignment screen; it stays empty when
     * no argument was supplied.
     */
    private var cid = ""
    var teacher = 2

    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_task
    }

    override fun getContentId(): Int {
        return R.id.srlTask
    }

    override fun initView(view: View) {

        // With no arguments bundle the value falls back to 2. A bundle without the key gives
        // Bundle.getInt's default of 0, which shows the bottom bar.
        teacher = arguments?.getInt("teacher") ?: 2
        cid = arguments?.getString("class_id") ?: ""


        if (teacher == 0) {
            requireView().findViewById<LinearLayout>(R.id.bottom).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.bottom).visibility =
                View.GONE
        }

        val linearLayoutManager = LinearLayoutManager(activity)

        // A pull-to-refresh reloads with empty sort and filter, so any earlier sort or filter
        // choice is not carried over.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlTask).setOnRefreshListener {
            workList("", "")
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            linearLayoutManager
        // The shared list is passed by reference, so notifyDataSetChanged after workList refills
        // it is enough to redraw.
        adapter = object :
            AbsReAdapter<WorkListBean.ListBean>(
                requireView().findViewById<RecyclerView>(R.id.recyclerView),
                list,
                R.layout.item_teacher_task
            ) {
            override fun showData(
                vHolder: ViewHolder,
                data: WorkListBean.ListBean,
                position: Int,
                isScrolling: Boolean
            ) {
                //老师与助教班级状态
                val mState = vHolder.getView(R.id.state) as TextView
                // Class teacher rows show the progress name; the start badge is used only when
                // that name equals the in-progress label, and any other value gets the end badge.
                if (data.isIsClassTeacher) {
                    mState.text = data.progressName
                    if (data.progressName == "进行中") {
                        mState.background =
                            resources.getDrawable(R.drawable.ui_corner_task_start)
                    } else {
                        mState.background =
                            resources.getDrawable(R.drawable.ui_corner_task_end)
                    }
                }
                //考勤与学生任务状态
                if (!data.isIsClassTeacher) {
                    // For other rows, a finished task shows its progress name. An in-progress one
                    // shows statusName instead, with the start badge only when status is 1 and the
                    // "no" badge for any other status.
                    if (data.progressName != "进行中") {
                        mState.background =
                            resources.getDrawable(R.drawable.ui_corner_task_end)
                        mState.text = data.progressName
                    } else {
                        if (data.status == 1) {
                            mState.background =
                                resources.getDrawable(R.drawable.ui_corner_task_start)
                        } else {
                            mState.background =
                                resources.getDrawable(R.drawable.ui_corner_task_no)
                        }
                        mState.text = data.statusName
                    }
                }


                //标题
                val mTitle = vHolder.getView(R.id.title) as TextView
                mTitle.text = data.title

                //老师名称
                val mTeacherName = vHolder.getView(R.id.teacher_name) as TextView
                mTeacherName.text = data.teacherName
                //结束时间
                val mEndTime = vHolder.getView(R.id.end_time) as TextView
                mEndTime.text = data.endTime
                //提交率
                val mSubNum = vHolder.getView(R.id.sub_num) as TextView
                // For example, submitNum 12 and totalNum 30 display as "12/30".
                mSubNum.text = data.submitNum.toString() + "/" + data.totalNum.toString()
                //未批改人数
                val mNoNum = vHolder.getView(R.id.no_num) as TextView
                mNoNum.text = data.notCheckNum.toString()
                //优秀作业
                val mList = vHolder.getView(R.id.list) as RecyclerView
                // A new horizontal layout manager and a new inner adapter are created on every
                // bind, so a recycled row never keeps the previous row's strip.
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                mList.layoutManager = linearLayoutManager
                val mPerfectList = vHolder.getView(R.id.perfectList) as LinearLayout
                val mDataList: MutableList<WorkListBean.ListBean.PerfectListBean> =
                    ArrayList<WorkListBean.ListBean.PerfectListBean>()
                // The strip works on a copy of the list, and a null list leaves it empty.
                if (data.perfectList != null) {
                    mDataList.addAll(data.perfectList)
                }
                mList.adapter = object :
                    AbsReAdapter<WorkListBean.ListBean.PerfectListBean>(
                        requireView().findViewById<RecyclerView>(R.id.recyclerView),
                        mDataList,
                        R.layout.item_homework_check_student
                    ) {
                    override fun showData(
                        vHolder: ViewHolder,
                        data: WorkListBean.ListBean.PerfectListBean,
                        position: Int,
                        isScrolling: Boolean
                    ) {
                        PicassoLoadHelper.displayAvatarImage(
                            data.avatar.toString(),
                            vHolder.getView(R.id.icon) as ImageView)
                        val mName = vHolder.getView(R.id.name) as TextView
                        mName.text = data.name
                        mName.visibility = View.VISIBLE
                    }
                }
                // The strip is hidden only when the list exists and is empty; a null list leaves
                // the section visible with no items.
                if (data.perfectList != null && data.perfectList.size == 0) {
                    mPerfectList.visibility = View.GONE
                } else {
                    mPerfectList.visibility = View.VISIBLE
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    /**
     * Highlights the filter label and icon while the popup is open; the dismiss listener sets them
     * back.
     */
    fun showPop(view: View?) {
        val window = ClassTaskPopuWindow(mContext)

        requireView().findViewById<TextView>(R.id.tv_screen)
            .setTextColor(ContextCompat.getColor(mContext, R.color.color_F1921D))
        requireView().findViewById<ImageView>(R.id.iv_screen).setImageResource(R.mipmap.ic_screen_p)

        // Each option reloads with one filter code and no sort value. A click on any other view
        // only closes the popup.
        window.setOnClickListener { v: View ->
            when (v.id) {
                R.id.tv_all ->
                    //全部
                    workList("", "0")
                R.id.tv_jxz ->
                    //进行中
                    workList("", "1")
                R.id.tv_yjs ->
                    //已结束
                    workList("", "2")
            }
            if (window.isShowing) window.dismiss()
        }
        window.onDismissListener = object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                requireView().findViewById<TextView>(R.id.tv_screen)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                requireView().findViewById<ImageView>(R.id.iv_screen)
                    .setImageResource(R.mipmap.ic_screen_n)
            }
        }
        window.showPopupWindow(view)
    }


    override fun initEvent() {
        //作业库
        val mHomeworkLib: TextView = requireView().findViewById<TextView>(R.id.homeworklib)
        mHomeworkLib.setOnClickListener {
            //1秒内的重复点击不响应
            val currentTimeMillis = System.currentTimeMillis()
            // Works as a one-second debounce: with the last click at 4500 ms, a click at 5000 ms
            // (500 ms later) is ignored, and one at 5600 ms goes through and stores 5600. Views
            // that implement Checkable skip the check.
            if (currentTimeMillis - getLastClickTime(mHomeworkLib) > 1000L || mHomeworkLib is Checkable) {
                setLastClickTime(mHomeworkLib, currentTimeMillis)
                HomeworkLibActivity.start(
                    mContext
                )
            }
        }

        //创建作业任务
        val mTaskSet: TextView = requireView().findViewById<TextView>(R.id.workset)
        mTaskSet.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(mTaskSet) > 1000L || mTaskSet is Checkable) {
                setLastClickTime(mTaskSet, currentTimeMillis)
                HomeworkAssignmentActivity.start(
                    mActivity,
                    cid
                )
            }
        }

        //排序
        val mSort: LinearLayout = requireView().findViewById<LinearLayout>(R.id.px)
        mSort.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(mSort) > 1000L || mSort is Checkable) {
                setLastClickTime(mSort, currentTimeMillis)
                // The dialog's left and right buttons reload with sort "0" or "1" and no filter,
                // which drops any earlier filter.
                DialogUtils.showSort(
                    mContext, { v1: View ->
                        when (v1.id) {
                            R.id.iv_left -> workList("0", "")
                            R.id.iv_right -> workList("1", "")
                        }
                    })
            }
        }

        //筛选
        val mScreen: LinearLayout = requireView().findViewById<LinearLayout>(R.id.screen)
        mScreen.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(mScreen) > 1000L || mScreen is Checkable) {
                setLastClickTime(mScreen, currentTimeMillis)
                showPop(
                    mScreen
                )
            }
        }
        // Skipped when initView has not yet built the adapter, and in that case rows have no click
        // handling.
        if (adapter != null) {
            // Reads the row from the shared list by position, so it relies on the list still
            // matching what the adapter shows.
            adapter!!.setOnItemClickListener { view, pos ->
                //老师或助教点击作业任务跳转到详情.
                if (list[pos].isIsClassTeacher) {
                    // Both detail screens receive the row id converted to a string.
                    HomeWorkDetailActivity.start(mContext, list[pos].id.toString())
                }
                //考勤与学生任务
                if (!list[pos].isIsClassTeacher) {
                    ClassTaskDetailsActivity.start(mContext, list[pos].id.toString())
                }
            }
        }
    }

    /**
     * The first load. onResume also requests data, so both paths fetch the same unsorted,
     * unfiltered list.
     */
    override fun initData() {
        workList("", "")
    }

    /**
     * Reloads on every return to the fragment, for example after the assignment or detail screens
     * close, and resets sort and filter.
     */
    override fun onResume() {
        super.onResume()
        workList("", "")
    }

    /**
     * Always sends the class id along with fixed "1" and "100" arguments, so the list shows only
     * what a single response returns.
     */
    fun workList(sort: String?, filter: String?) {
        HttpUtils.enqueue(HttpUtils.getApi().workList(cid, "1", "100", sort, filter),
            object : ResultDataCallback(activity, true) {
                override fun onResult(result: ResultBean?, error: String?) {
                    // The list is cleared before the result is checked, so a failed call with a
                    // null result leaves the list empty.
                    list.clear()
                    result?.getObjData(WorkListBean::class.java)?.list?.let { list.addAll(it) }
                    adapter?.notifyDataSetChanged()
                    // The refresh spinner is stopped on both success and failure.
                    requireView().findViewById<SmartRefreshLayout>(R.id.srlTask).finishRefresh()
                    // An empty list after the reload switches to the empty state, and a non-empty
                    // one shows the loaded content.
                    if (list.size == 0) {
                        showEmpty()
                    } else {
                        showLoadSuccess()
                    }
                }
            })
    }

}
