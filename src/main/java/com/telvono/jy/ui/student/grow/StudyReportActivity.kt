/*
 * Lists the student's courses in a pull-to-refresh list and opens a web view with a course's
 * learning report when a row is tapped. The page counter and page size come from the base class.
 * Refresh resets the page to 1 and replaces the list, while load-more adds the next page. The page
 * is advanced only after a page arrives with a non-null list.
 */
package com.telvono.jy.ui.student.grow

import android.graphics.BitmapFactory

import androidx.recyclerview.widget.LinearLayoutManager

import com.library.common.widget.RecyclerViews
import com.library.common.widget.TitleView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CourseBean
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.grow.adapter.StudyReportAdapter
import com.telvono.jy.widget.web_view.WebViewActivitySupper

/**
 * 学习报告
 */
class StudyReportActivity : BaseActivity() {

    /**
     * Lazily created. It is attached in initView before initEvent and getClassList use it.
     */
    private val adapter: StudyReportAdapter by lazy {
        StudyReportAdapter()
    }

    override fun initTitleView() {
        super.initTitleView()
        findViewById<TitleView>(R.id.titleView)
            .setTitleText("学习报告")
        findViewById<TitleView>(R.id.titleView).setBackListener()
    }

    override fun initView() {
        super.initView()
        // The activity registers itself as listener, and the onRefresh and onLoadMore overrides
        // below receive the gestures.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)

        findViewById<RecyclerViews>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerViews>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerViews>(R.id.recyclerView)
            .setBitmap(BitmapFactory.decodeResource(resources, R.mipmap.iv_no_data_study_report))
        findViewById<RecyclerViews>(R.id.recyclerView).setTipsText("暂无学习报告")
    }

    override fun initEvent() {
        super.initEvent()
        // The click handler casts each item to CourseBean.ListBean. This holds because
        // getClassList adds only response lists to this adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CourseBean.ListBean
            requestGetReport(bean.id)
        }
    }

    override fun initData() {
        super.initData()
        // completeLoad is called before the first request is sent, then again after each
        // successful page.
        findViewById<RecyclerViews>(R.id.recyclerView).completeLoad()
        getClassList(true)
    }

    /**
     * 获取报告信息
     */
    private fun requestGetReport(cid: Int){
        // The report page is a web URL that carries the course id and the current user token as
        // query parameters. Example: cid 42 gives ...report?cid=42&Authorization=<token>.
        WebViewActivitySupper.start(this, "学习报告",
            "https://app.example/class/course/report?cid=${cid}&Authorization=${UserCache.getInstance().currentUserToken}")
    }

    /**
     * 获取已授权的班级列表
     */
    private fun getClassList(isRefresh: Boolean) {
        // addDisposable keeps the subscription with the base class. The request asks for course
        // list page `page` of size `size`, passes 0 as the third argument, and runs through
        // ioMain.
        addDisposable(NetHelper.apiService()
            .courseList(page, size, 0)
            .compose(transformer())
            .ioMain()
            .subscribe({
                if (it != null) {
                    if(isRefresh){
                        // On refresh the old rows are cleared only after a non-null response
                        // arrives, so a failed refresh keeps the rows already shown.
                        adapter.data.clear()
                    }

                    val list = it.list
                    if (list != null) {
                        adapter.addData(list)
                        // Example: after a refresh, page 1 is requested and page becomes 2; the
                        // next load-more requests page 2 and then sets page to 3. A null list
                        // leaves page unchanged, so the same page is asked for again.
                        page++
                    }
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerViews>(R.id.recyclerView).completeLoad()

                    /** 设置刷新状态 */
                    if(isRefresh){
                        // The refresh or load-more indicator is finished only on this non-null
                        // path. The error handler below does not finish it.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }
            }, {
                // On failure only the error message is shown as a long toast. The adapter and page
                // stay unchanged.
                ToastUtil.toastLongMessage(it.message)
            })
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        // The page goes back to 1 before the request, so a refresh always starts from the first
        // page.
        page = 1
        getClassList(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        super.onLoadMore(refreshLayout)
        // Load-more keeps the current page, which the last successful response already advanced.
        getClassList(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_study_report
    }
}
