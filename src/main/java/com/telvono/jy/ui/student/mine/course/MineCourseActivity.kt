/*
 * Lists the user's courses under one tab per course category. On start the category list is
 * requested; once it arrives the first category is chosen, the tabs are built and page 1 of that
 * category's courses is loaded. Selecting a tab changes the category and reloads from page 1,
 * while pull-to-refresh and load-more page through the same category using the page counter. Each
 * page of course entities is turned into collapsed title nodes holding video child nodes, and
 * tapping a video row opens the player with that course, video and URL.
 */
package com.telvono.jy.ui.student.mine.course

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.LearnClassifyEntity
import com.telvono.jy.bean.MineCourseEntity
import com.telvono.jy.bean.MineCourseLevelContentData
import com.telvono.jy.bean.MineCourseLevelTitleData
import com.telvono.jy.bean.PlayVideoParamBo
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.mine.browse.player.VideoPlayerActivity

import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_mine_course.*

class MineCourseActivity: BaseActivity() {

    // Stays -1 until categories arrive; the category success handler builds tabs and loads courses
    // only when the first category's id differs from -1.
    private var mCourseClassifyId = -1
    // Assigned only when a non-empty category list arrives, so getCourseListData checks
    // isInitialized before reading it.
    private lateinit var mCourseClassifyList: List<LearnClassifyEntity>

    private val mAdapter: MineCourseAdapter by lazy {
        MineCourseAdapter()
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)//解决软键盘与底部输入框冲突问题
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_course
    }

    override fun initView() {
        super.initView()
        title_bar_mine_course.setTitle(getString(R.string.mine_course), ITitleBarLayout.POSITION.MIDDLE)
        rv_mine_course.adapter = mAdapter
        mAdapter.onAttachedToRecyclerView(rv_mine_course)
        mAdapter.setEmptyView(R.layout.empty_course)
    }

    override fun initEvent() {
        super.initEvent()
        title_bar_mine_course.setOnLeftClickListener {
            mActivityManager.finishActivity()
        }
        // Refresh restarts from page 1 and replaces the list, while load-more passes false so the
        // next page is appended.
        srl_mine_course.setOnRefreshListener { getCourseListData() }
        srl_mine_course.setOnLoadMoreListener { getCourseListData(false) }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.root_item_expandable_mine_course_content -> {
                    // Position indexes the adapter's flat list of visible title and content nodes,
                    // and the cast relies on this view id belonging to content rows only.
                    val data = (adapter.data[position]) as MineCourseLevelContentData
                    VideoPlayerActivity.jumpActivity(
                        mActivity,
                        PlayVideoParamBo(
                            data.courseId,
                            data.id,
                            data.playUrl
                        )
                    )
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        //查询分类数据
        requestCourseClassifyData()
    }

    // Tabs are added in list order, so a tab's position is also its index in mCourseClassifyList.
    // The listener is attached only after every tab is added, so the automatic selection of the
    // first added tab does not fire onTabSelected and start a second load next to the one the
    // category success handler starts.
    private fun initTabLayout() {
        mCourseClassifyList.forEachIndexed { index, _ ->
            val tab = tab_mine_course.newTab().apply {
                customView = createTabView(index)
            }
            tab_mine_course.addTab(tab)
        }
        // The first tab gets its selected style by hand because the listener was not attached when
        // it became selected.
        tab_mine_course.getTabAt(0)?.let {
            changeTabTextView(it, true)
        }
        tab_mine_course.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    changeTabTextView(it, false)
                }
            }

            // Switching tabs sets the category from the tab's position and reloads from page 1
            // through the default refresh path.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    changeTabTextView(it, true)
                    mCourseClassifyId = mCourseClassifyList[it.position].id
                    getCourseListData()
                }
            }

        })
    }

    private fun createTabView(position: Int): View {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.home_tab_layout_item, null)
        val textView = view.findViewById<TextView>(R.id.home_tab_layout_item_txt)
        textView.text = mCourseClassifyList[position].name
        return view
    }

    // A selected tab shows bold black 16sp text and an unselected one normal color_646464 14sp
    // text; a tab without a custom view is left unchanged.
    private fun changeTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
        val textView = tab.customView?.findViewById<TextView>(R.id.home_tab_layout_item_txt)
        textView?.let {
            it.typeface = if(isSelect) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
            it.setTextColor(if (isSelect) ContextCompat.getColor(mActivity, R.color.black) else ContextCompat.getColor(mActivity, R.color.color_646464))
            it.textSize = if(isSelect) 16f else 14f
        }
    }

    /**
     * 请求分类数据
     */
    private fun requestCourseClassifyData() {
        addDisposable(
            NetHelper.apiService().getCourseClassifyList(0)
                .compose(transformer())
                .ioMain()
                .subscribe({
                    // A null or empty list is ignored, which leaves mCourseClassifyList
                    // uninitialized so a later refresh or load-more asks for categories again.
                    if (it.isNullOrEmpty().not()) {
                        mCourseClassifyList = it
                        mCourseClassifyId = mCourseClassifyList[0].id
                        if (mCourseClassifyId != -1) {
                            initTabLayout()
                            getCourseListData()
                        }
                    }
                }) {
                    // On failure only the error message is shown, and no tabs or courses are
                    // loaded.
                    ToastUtil.toastShortMessage(it.message)
                }
        )
    }

    private fun getCourseListData(isRefresh: Boolean = true) {
        // Pull-to-refresh or load-more can fire before the category list has arrived. In that case
        // its indicator ends and the category request runs instead, and its success handler builds
        // the tabs and loads the first page itself.
        if (!this::mCourseClassifyList.isInitialized) {
            if (isRefresh) srl_mine_course.finishRefresh() else srl_mine_course.finishLoadMore(false)
            //分类数据未初始化，让先去请求
            requestCourseClassifyData()
            return
        }
        // Clearing at once keeps the previous category's courses from showing while the new first
        // page loads.
        if (isRefresh) {
            page = 1
            if (mAdapter.data.isNotEmpty()) {
                mAdapter.setNewData(arrayListOf())
            }
        }
        addDisposable(
            NetHelper.apiService().getMineCourseListData(mCourseClassifyId, page)
                .compose(transformer())
                .ioMain()
                .subscribe( {
                    // Worked example with size 10: refresh fetches page 1 and page becomes 2; a
                    // load-more that returns 10 items moves page to 3, and one that returns 4
                    // items ends loading with no more data and leaves page at 2.
                    if (isRefresh) {
                        srl_mine_course.finishRefresh()
                        // Page 1 has come, so the next load-more asks for page 2.
                        page++
                    } else {
                        // A null, empty or short page (fewer than size items) is the last one.
                        // On load-more, page only moves forward after a full page, so a failed or
                        // final load asks for the same page again next time.
                        if (it.isNullOrEmpty() || it.size < size) {
                            srl_mine_course.finishLoadMoreWithNoMoreData()
                        } else {
                            page ++
                            srl_mine_course.finishLoadMore()
                        }
                    }
                    // Both the refresh and load-more paths hand the page to the converter, which
                    // decides between replacing and appending.
                    parseMineCourseListData(it, isRefresh)
                }) {
                    ToastUtil.toastShortMessage(it.message)
                    // Failure ends the matching indicator without touching page, and load-more is
                    // marked unsuccessful so the same page can be retried.
                    if (isRefresh) {
                        srl_mine_course.finishRefresh()
                    } else {
                        srl_mine_course.finishLoadMore(false)
                    }
                }
        )
    }
    // The node conversion runs inside map before ioMain switches threads, and the result then
    // replaces the adapter data on refresh or is appended on load-more.
    private fun parseMineCourseListData(dataList: List<MineCourseEntity>, isRefresh: Boolean) {
        addDisposable(
            Observable.just(dataList).map {
                convertMineCourseViewModelList(it)
            }.ioMain().subscribe({
                if (isRefresh) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
            })
        )
    }
    // Each course becomes one title node with its title and video count, and its videos become
    // that node's children in order, each carrying the course id, video id, name, start time and
    // play URL.
    private fun convertMineCourseViewModelList(dataList: List<MineCourseEntity>): MutableList<BaseNode> {

        return dataList.map {
            val sons = mutableListOf<MineCourseLevelContentData>()
            // The label is the zero-based index padded to two digits, so index 0 gives "00", 3
            // gives "03" and 12 gives "12".
            it.vod_list.forEachIndexed { index, vodEntity ->
                sons += MineCourseLevelContentData(
                    it.id,
                    vodEntity.id,
                    if (index < 10) "0$index" else "$index",
                    vodEntity.name,
                    vodEntity.start_time,
                    vodEntity.play_url
                )
            }
            MineCourseLevelTitleData(
                sons as MutableList<BaseNode>,
                it.id,
                it.title,
                it.vod_count
            ).apply {
                // Courses start collapsed, so only titles show until a title is expanded.
                isExpanded = false
            }

        }.toMutableList()
    }

    companion object {
        fun jumpAc(context: Context) {
            // Opens this screen from the given context with no extras, since everything it shows
            // is fetched on start.
            ContextCompat.startActivity(context, Intent(context, MineCourseActivity::class.java), null)
        }
    }
}
