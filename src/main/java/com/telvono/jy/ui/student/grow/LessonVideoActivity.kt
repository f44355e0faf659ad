/*
 * Lists courses in pages, lets the user open one course's recorded videos, and joins a playback
 * room for a chosen video. The list has two levels: index 1 is the course list and index 2 is one
 * course's videos. map keeps a copy of each level's rows so that onBackPressed can step from 2
 * back to 1 before the screen closes. getClassList and getVideoByClass both show the progress
 * dialog, load through ioMain, replace the adapter rows, save them in map and pass their
 * subscription to addDisposable. currtClass, set by getVideoByClass, is the course handed to the
 * room when a video is tapped.
 */
package com.telvono.jy.ui.student.grow

import android.graphics.BitmapFactory

import androidx.recyclerview.widget.LinearLayoutManager

import com.eduhdsdk.interfaces.JoinmeetingCallBack
import com.eduhdsdk.room.RoomClient
import com.eduhdsdk.room.RoomSession
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.ClassVideoBean
import com.telvono.jy.bean.CourseBean
import com.telvono.jy.comment.RoomHelper
import com.telvono.jy.dialog.CustomProgressDialog
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.grow.adapter.LessonVideoAdapter
import kotlinx.android.synthetic.main.activity_grow_lesson_video.*

class LessonVideoActivity : BaseActivity() {
    private val adapter by lazy { LessonVideoAdapter(this) }
    // Holds the saved rows for each level, keyed by index. Each load overwrites its level's entry
    // with a copy of the adapter data.
    private val map = HashMap<Int, List<Any?>>()
    private var index = 1
    var currtClass: ClassVideoBean.CourseBean? = null
    private lateinit var customProgressDialog: CustomProgressDialog
    override fun initTitleView() {
        super.initTitleView()
        // It is created here because every load and the video click call show() on it. Reading
        // this lateinit field before this line has run throws.
        customProgressDialog= CustomProgressDialog(this, R.style.CustomDialog)
        titleView.apply {
            setTitleText("录课视频")
            setBackListener { onBackPressed() }
        }
    }

    override fun initView() {
        super.initView()
        refreshLayout.setOnRefreshLoadMoreListener(this)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
            setAdapter(this@LessonVideoActivity.adapter)
            setBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.iv_no_data_video
                )
            )
            setTipsText("暂无录课视频")
        }

        // onDestroy resets the RoomClient and RoomSession instances when this screen goes away.
        RoomHelper.initRoom(this@LessonVideoActivity)

    }

    override fun initEvent() {
        super.initEvent()

        // A row can be a course or a video, so the item's type decides the step: a course loads
        // its videos, and a video joins playback.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter?.data?.get(position)
            item?.also { item ->
                if (item is CourseBean.ListBean) {
                    getVideoByClass(item.id)
                } else if (item is ClassVideoBean.ClassVideo) {
                    customProgressDialog.show()
                    currtClass?.also {
                        // The callback closes the dialog as soon as the join reports any result,
                        // whatever its value.
                        RoomClient.getInstance()
                            .setCallBack(object : JoinmeetingCallBack {
                                override fun callBack(result: Int) {
                                    customProgressDialog.dismiss()
                                }
                            })
                        // currtClass is the course whose videos are on screen, as set by
                        // getVideoByClass.
                        RoomHelper.joinPlayBackRoom(
                            mActivity,
                            item.path,
                            item.domain,
                            item.recordtitle,
                            it
                        )
                    }
                }
            }
        }

    }

    override fun initData() {
        super.initData()
        getClassList(true)
    }

    private fun getClassList(isRefresh: Boolean) {
        customProgressDialog.show()
        // page is sent as the page number and grows only after a response that has a list.
        // onRefresh sets it back to 1.
        ioMain(NetHelper.apiService().courseList(page, size, 0).compose(transformer()))
            .subscribe({ bean ->
                bean?.also {
                    index = 1
                    // A refresh replaces the rows; load-more appends to the saved course list,
                    // also when one course's videos are shown.
                    adapter.data.clear()
                    if (!isRefresh) map[index]?.also { adapter.addData(it) }
                    it.list?.also { list ->
                        adapter.addData(list)
                        // For example, a first page of 10 rows saves 10 and moves page from 1 to
                        // 2. A load-more then re-adds those 10, appends 10 more, saves 20 and
                        // moves page to 3.
                        map[index] = adapter.data.toMutableList()
                        page += 1
                    }
                    adapter.notifyDataSetChanged()

                    customProgressDialog.dismiss()
                    recyclerView.completeLoad()
                    // This ends whichever animation started the load, refresh or load-more, on the
                    // refresh layout.
                    if (isRefresh)
                        refreshLayout.finishRefresh()
                    else
                        refreshLayout.finishLoadMore()
                }
            }, {
                customProgressDialog.dismiss()
                ToastUtil.toastLongMessage(it.message)
            })
            .also {
                addDisposable(it)
            }
    }

    /**
     * 进入某一节课的录课视频列表
     */
    fun getVideoByClass(cid: Int) {
        customProgressDialog.show()
        ioMain(NetHelper.apiService().recordVideo(cid).compose(transformer()))
            .subscribe({ bean ->
                bean?.also {
                    currtClass = it.course
                    // Opening a course moves to level 2, and its rows are saved under that level.
                    index = 2
                    it.list?.also { list ->
                        adapter.data.clear()
                        adapter.addData(list)
                        map[index] = adapter.data.toMutableList()
                    }
                    adapter.notifyDataSetChanged()
                    recyclerView.completeLoad()
                    customProgressDialog.dismiss()
                }
            }, {
                customProgressDialog.dismiss()
                ToastUtil.toastLongMessage(it.message)
            })
            .also {
                addDisposable(it)
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_lesson_video
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        // Resets paging so that the refresh fetches the first page again.
        page = 1
        getClassList(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        super.onLoadMore(refreshLayout)
        getClassList(false)
    }

    override fun onBackPressed() {
        // At the video level, back restores the saved course list instead of closing. Only at
        // level 1 does the activity close.
        if (index > 1) {
            index -= 1
            map[index]?.also {
                adapter.data.clear()
                adapter.addData(it)
                adapter.notifyDataSetChanged()
            }
            recyclerView.completeLoad()
        } else
            super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the room SDK instances so that a later screen starts without this room's state.
        RoomClient.getInstance().resetInstance()
        RoomSession.getInstance().resetInstance()
    }
}
