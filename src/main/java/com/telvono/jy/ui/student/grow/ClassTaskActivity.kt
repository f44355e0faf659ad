/*
 * Shows the viewer's homework list, fetched from a paged API with a sort order and a status filter
 * and rendered differently depending on whether the viewer is the class teacher. Pull-to-refresh,
 * load-more, resume and every sort or filter change all call workList with the current sort and
 * filter. workList fills the shared list field that the adapter reads, then notifies the adapter.
 * A tap on a row opens a teacher or student detail screen, chosen from the same list.
 */
package com.telvono.jy.ui.student.grow

import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.RecyclerViews
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.WorkListBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.dialog.DialogUtils
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.homework.HomeWorkDetailActivity
import com.telvono.jy.ui.teacher.teacherChat.AbsReAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.ClassTaskPopuWindow

import kotlinx.android.synthetic.main.activity_grow_class_task.*

import razerdp.basepopup.BasePopupWindow

class ClassTaskActivity : BaseActivity() {
    var sort: String = "0"  //排序规则：0逆序 1顺序

    var filter: String = "0"   //筛选：0全部 1进行中 2已结束

    private var adapter: AbsReAdapter<WorkListBean.ListBean>? = null
    /**
     * The same instance is handed to the adapter in initView and only changed in place
     * (clear/addAll), so notifyDataSetChanged shows the changes; reassigning it would detach it
     * from the adapter.
     */
    private var list: MutableList<WorkListBean.ListBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_class_task
    }

    override fun initTitleView() {
        super.initTitleView()
        titleView.setTitleText("作业")
        titleView.setBackListener()
    }

    override fun initView() {
        super.initView()
        list = ArrayList()

        // Each refresh reuses the current sort and filter values, so changing them first and then
        // calling autoRefresh is enough to reload with new criteria.
        refreshLayout.setOnRefreshListener { workList(sort, filter) }
        recyclerView.setLayoutManager(LinearLayoutManager(mContext))
        adapter = object : AbsReAdapter<WorkListBean.ListBean>(recyclerView, list, R.layout.item_teacher_task) {

            override fun showData(vHolder: ViewHolder, data: WorkListBean.ListBean, position: Int, isScrolling: Boolean) {

                // Teacher rows show progressName and the start background only when it is "进行中".
                // Student rows in progress show statusName instead, with the start background only
                // when status is 1 and the "no" background otherwise. Student rows not in progress
                // show progressName on the end background.
                vHolder.getView<TextView>(R.id.state).run {
                    if (data.isIsClassTeacher) {
                        text = data.progressName
                        if (data.progressName == "进行中") {
                            background =
                                resources.getDrawable(R.drawable.ui_corner_task_start)
                        } else {
                            background =
                                resources.getDrawable(R.drawable.ui_corner_task_end)
                        }
                    } else if (!data.isIsClassTeacher) {
                        if (data.progressName == "进行中") {
                            if (data.status == 1) {
                                background =
                                    resources.getDrawable(R.drawable.ui_corner_task_start)
                            } else {
                                background =
                                    resources.getDrawable(R.drawable.ui_corner_task_no)
                            }
                            text = data.statusName
                        } else {
                            background =
                                resources.getDrawable(R.drawable.ui_corner_task_end)
                            text = data.progressName
                        }
                    }

                }
                vHolder.getView<TextView>(R.id.title).text = data.title
                vHolder.getView<TextView>(R.id.teacher_name).text = data.teacherName
                vHolder.getView<TextView>(R.id.end_time).text = data.endTime
                // Renders submitted over total, e.g. submitNum 12 and totalNum 30 give "12/30".
                vHolder.getView<TextView>(R.id.sub_num).text =
                    "${data?.submitNum.toString()}/${data?.totalNum.toString()}"
                vHolder.getView<TextView>(R.id.no_num).text = data.notCheckNum.toString()

                //优秀学生列表
                vHolder.getView<RecyclerView>(R.id.list).run {
                    // A new horizontal layout manager and a new nested adapter are built on every
                    // bind, so each recycled row shows only its own item's perfect-student list.
                    val layoutManager: LinearLayoutManager = LinearLayoutManager(this@ClassTaskActivity.mContext)
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                    this.setLayoutManager(layoutManager)
                    var perfectLayout: LinearLayout = vHolder.getView(R.id.perfectList)

                    // A fresh copy is used so a null perfectList yields an empty nested list
                    // instead of a null one.
                    val list: MutableList<WorkListBean.ListBean.PerfectListBean>? =
                        ArrayList<WorkListBean.ListBean.PerfectListBean>()
                    data.perfectList?.let {
                        list?.addAll(it)
                    }

                    val adapter = object :
                        AbsReAdapter<WorkListBean.ListBean.PerfectListBean>(
                            this@ClassTaskActivity.findViewById<RecyclerViews>(R.id.recyclerView),
                            list,
                            R.layout.item_homework_check_student
                        ) {
                        override fun showData(
                            vHolder: ViewHolder?,
                            data: WorkListBean.ListBean.PerfectListBean?,
                            position: Int,
                            isScrolling: Boolean
                        ) {

                            PicassoLoadHelper.displayAvatarImage(
                                data?.avatar.toString(), vHolder?.getView(R.id.icon)!!
                            )

                            vHolder?.getView<TextView>(R.id.name)?.run {
                                text = data?.name
                                visibility = View.VISIBLE
                            }
                        }
                    }
                    this.setAdapter(adapter)
                    // A null perfectList gives null == 0, which is false, so the container stays
                    // visible with an empty nested list; it is hidden only for a non-null empty
                    // list.
                    if (data.perfectList?.size == 0) {
                        perfectLayout.visibility = View.GONE
                    } else {
                        perfectLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
        recyclerView.setAdapter(adapter)
        recyclerView.setBitmap(
            BitmapFactory.decodeResource(
                resources, R.mipmap
                    .iv_no_data_class_task
            )
        )
        recyclerView.setTipsText("亲，你还没有作业哦！")

    }

    override fun initEvent() {
        super.initEvent()

        layout_sort.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                // Tap throttle: a second tap within 1000 ms of the stored time for this view is
                // ignored, e.g. taps at 5000 and 5600 ms give 600, which is not above 1000.
                // Checkable views bypass the check.
                val lastClickTime = getLastClickTime(layout_sort)
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 1000 || view is Checkable) {
                    setLastClickTime(layout_sort, currentTimeMillis)
                    // The highlight is set before the dialog opens; any click delivered to
                    // cancelOnClickListener resets it.
                    tv_sort.setTextColor(ContextCompat.getColor(mContext, R.color.color_F1921D))
                    iv_sort.setImageResource(R.mipmap.ic_sort_p)

                    val cancelOnClickListener = View.OnClickListener {
                        tv_sort.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                        iv_sort.setImageResource(R.mipmap.ic_sort_n)

                        // Only iv_right ("1") and iv_left ("0") change sort and reload. A click
                        // from any other id resets the highlight but leaves sort and the list
                        // unchanged.
                        when (it.id) {
                            R.id.iv_right ->   //顺序
                            {
                                sort = "1"
                                refreshLayout.autoRefresh()
                            }
                            R.id.iv_left ->  //逆序
                            {
                                sort = "0"
                                refreshLayout.autoRefresh() }

                        }
                    }

                    DialogUtils.showSort(mContext, cancelOnClickListener)
                }
            }
        })

        layout_screen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val lastClickTime = getLastClickTime(layout_screen)
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 1000 || view is Checkable) {
                    setLastClickTime(layout_screen, currentTimeMillis)

                    // Throttled like the sort button; the popup is anchored to layout_screen
                    // itself.
                    showPop(findViewById(R.id.layout_screen))
                }
            }
        })
        adapter?.onItemClickListener = object : AbsReAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                // Inside this listener, list is the activity's field, so position must index the
                // same data the adapter is showing.
                val id: Int? = list?.get(position)?.id
                Log.e("111", id.toString())
                //老师
                if (list?.get(position)?.isIsClassTeacher == true) {
                    HomeWorkDetailActivity.start(mContext, list?.get(position)?.id.toString())
                }

                //学生
                if (list?.get(position)?.isIsClassTeacher == false) {
                    ClassTaskDetailsActivity.start(mContext, list?.get(position)?.id.toString())
                }

            }

        }
    }

    /**
     * A new popup is created on every call. The label is highlighted here and reset only in the
     * dismiss listener, so it stays highlighted for as long as the popup is showing.
     */
    fun showPop(view: View) {
        val classTaskPopuWindow = ClassTaskPopuWindow(mContext)
        tv_screen.setTextColor(ContextCompat.getColor(mContext, R.color.color_F1921D))
        iv_screen.setImageResource(R.mipmap.ic_screen_p)
        classTaskPopuWindow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each option writes its filter code and triggers autoRefresh, which runs workList
                // with the new filter.
                when (v?.id) {
                    R.id.tv_all ->   //全部
                    {
                        filter = "0"
                        refreshLayout.autoRefresh()
                    }
                    R.id.tv_jxz ->  //进行中
                    {
                        filter = "1"
                        refreshLayout.autoRefresh()
                    }
                    R.id.tv_yjs ->  //已结束
                    {
                        filter = "2"
                        refreshLayout.autoRefresh()
                    }
                }
                // The popup is dismissed after any click passed to this listener, even one
                // matching no option, which also restores the label through onDismiss.
                if (classTaskPopuWindow.isShowing) {
                    classTaskPopuWindow.dismiss()
                }

            }

        })
        classTaskPopuWindow.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                tv_screen.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                iv_screen.setImageResource(R.mipmap.ic_screen_n)
            }
        })
        classTaskPopuWindow.showPopupWindow(view)
    }


    override fun initData() {
        super.initData()
        // Starts the first load through the refresh listener rather than calling workList
        // directly, so the refresh indicator is shown.
        refreshLayout.autoRefresh()
    }

    /**
     * Requests one page of 100 items using the inherited page counter; the first argument is
     * always "0".
     */
    private fun workList(sort: String, filter: String) {
        val api = HttpUtils.getApi()
        HttpUtils.enqueue(api.workList("0", page.toString(), "100", sort, filter), object : ResultDataCallback(this@ClassTaskActivity, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {

                // Page 1 replaces the contents and any other page appends, so load-more extends
                // the list while refresh starts it over.
                if (page == 1) {
                    list?.clear()
                }

                // The lambda parameter named list is the parsed response, which shadows the field;
                // the field is reached through this@ClassTaskActivity. A null bean or a null inner
                // list adds nothing, but the adapter is still notified.
                bean?.getObjData(WorkListBean::class.java)?.let {
                    list: WorkListBean ->
                    list.list?.let {
                        this@ClassTaskActivity.list?.addAll(it)
                    }
                }
                adapter?.notifyDataSetChanged()
                recyclerView.completeLoad()
                // The count is the total number of items held, e.g. 100 from page 1 plus 20 from
                // page 2 reads "我的作业(120)".
                num.setText("我的作业(" + list!!.size.toString() + ")")
            }

            override fun onError(msg: String?) {
                super.onError(msg)
                // On failure the inherited page counter is decremented by one.
                page--
            }

            override fun onFinish() {
                // Both indicators are stopped whatever the outcome, since a single callback serves
                // refresh and load-more alike.
                super.onFinish()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        workList(sort, filter)
    }

    override fun onResume() {
        super.onResume()
        // Reloads with the current sort and filter every time the activity resumes, for example
        // after returning from a detail screen.
        workList(sort, filter)
    }

    /**
     * Issues the same request as refresh; onResult appends instead of replacing only because page
     * is then not 1.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        workList(sort, filter)
    }
}
