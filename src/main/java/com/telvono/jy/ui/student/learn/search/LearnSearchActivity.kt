/*
 * Runs a course search screen with two states: a history-and-hot-course view, and a result list
 * inside a pull-to-refresh layout. The search button, the keyboard search key, or a tap on a hot
 * course or history entry puts the query into edSearch and calls showSearchResult(true), which
 * requests page 1 through getLessons. getLessons reads the query from edSearch and shares the
 * inherited page counter between refresh and load-more. Search pages pass through
 * parseCourseListData and convertCourseListData into the result adapter. History is stored in
 * SearchHistoryRepository and reloaded after every save or clear; clearing the text or pressing
 * back returns to the first state.
 */
package com.telvono.jy.ui.student.learn.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CourseDetailsData
import com.telvono.jy.bean.CourseListEntity
import com.telvono.jy.bean.LearnContentItemEntity
import com.telvono.jy.dao.SearchHistoryRepository
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.learn.LearnAdapter
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.utils.singleClick
import com.telvono.jy.widget.poup.BasePoupDialog

import io.reactivex.Observable

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_learn_search.*

import razerdp.basepopup.BasePopupWindow

/**
 * Screen state is held by refreshLayout's visibility: visible means the result view, anything else
 * means the history and hot-course view.
 */
class LearnSearchActivity : BaseActivity() {

    companion object {
        fun jumpActivity(context: Context) {
            ActivityCompat.startActivity(
                context, Intent(context, LearnSearchActivity::class.java), null
            )
        }
    }

    private var anchorPage = 1
    private var moreRecommendPage = 1

    private val mHotAdapter by lazy {
        SearchHotAdapter()
    }
    /**
     * The wrapping row layout lets hot-course titles flow as tags across several lines.
     */
    private val mHotLayoutManager by lazy {
        FlexboxLayoutManager(mActivity).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
        }
    }
    private val mSearchHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }
    private val mSearchResultAdapter by lazy {
        LearnAdapter()
    }

    override fun getContentId(): Int = R.id.contentView
    override fun getLayoutId(): Int = R.layout.activity_learn_search

    override fun initStatusBar() {
        ImmersionBar.with(this).titleBar(R.id.top_view).statusBarColor(R.color.white)
            .statusBarDarkFont(true).init()
    }

    override fun initView() {
        super.initView()
        // Starts in the history state and hides the keyboard before any list is attached.
        showSearchResult(false)
        initRecyclerview()
    }

    override fun initEvent() {
        super.initEvent()
        ivBack.singleClick(1000) {
            onBackPressed()
        }
        ivClear.singleClick(1000) {
            clearAllSearchHistory()
        }
        tvSearch.singleClick(1000) {
            // Trimming makes a whitespace-only query count as empty, so nothing is saved or
            // searched.
            val content = edSearch.text.toString().trim()
            IMEUtils.hideSoftInput(edSearch)
            if (content.isNotEmpty()) {
                saveSearchHistory(content)//保存搜索历史记录
                showSearchResult(true)
            } else {
                ToastUtil.toastShortMessage("请输入搜索内容")
            }
        }
        // Every path returns false, so the editor action is not marked as consumed by this
        // listener.
        edSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = edSearch.text.toString().trim()
                IMEUtils.hideSoftInput(v)
                if (content.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入搜索内容")
                    return@setOnEditorActionListener false
                }
                saveSearchHistory(content)//保存搜索历史记录
                showSearchResult(true)
            }
            return@setOnEditorActionListener false
        }

        edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an emptied box switches back to history; other edits never start a search
                // by themselves.
                if (s == null || s.isEmpty()) {
                    showSearchResult(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initData() {
        super.initData()
        loadHistoryData()//加载搜索历史
        // The hot list uses isSearch false and isRefresh false: page is not reset, no loading view
        // is shown, and results are appended to the hot adapter.
        getLessons(false)
    }

    /**
     * 初始化所有列表适配器
     * */
    private fun initRecyclerview() {
        rcvHot.layoutManager = mHotLayoutManager
        rcvHot.adapter = mHotAdapter
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mHotAdapter.data[position]
            val content = item.title
            // The text must be set before showSearchResult, because getLessons reads the query
            // from edSearch; history is saved only for a non-empty title.
            edSearch.setText(content)
            showSearchResult(true)
            if (content.isNotEmpty()) {
                saveSearchHistory(content)//保存搜索历史记录
            }
        }
        rcvHistory.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))
        rcvHistory.adapter = mSearchHistoryAdapter
        mSearchHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mSearchHistoryAdapter.data[position]
            edSearch.setText(item.searchRecord)
            // Moves the cursor to the end of the restored query.
            edSearch.setSelection(edSearch.text.toString().length)
            showSearchResult(true)
        }
        recyclerView.adapter = mSearchResultAdapter
        mSearchResultAdapter.setOnItemClickListener { _, _, p ->
            val entity = mSearchResultAdapter.data[p] as LearnContentItemEntity
            CourseDetailsActivity.jumpAc(entity.id, entity.isSnapUp, mActivity)
        }
        // Pull-down reloads from page 1 and replaces the results; pull-up asks for the current
        // page and appends it.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getLessons(true, false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getLessons(true, true)
            }
        })
    }

    /**
     * 显示或隐藏搜索结果布局，隐藏结果布局，显示搜索历史和推荐课程，显示结果布局，隐藏搜索历史和推荐课程
     * */
    fun showSearchResult(isShow: Boolean = false) {
        if (isShow) {
            // History is reloaded only when switching into the result view, not on every search.
            if (refreshLayout.visibility != View.VISIBLE) {
                refreshLayout.visibility = View.VISIBLE
                loadHistoryData()//加载搜索历史
            }
            // Each call starts a fresh page-1 search, even when results are already showing.
            getLessons(true, true)
        } else {
            if (refreshLayout.visibility == View.VISIBLE) {
                showLoadSuccess()
                // The layout is hidden before the text is cleared. The empty text fires
                // afterTextChanged, which calls this method again; at that point the visibility
                // check fails, so the call does nothing more.
                refreshLayout.visibility = View.GONE
                edSearch.setText(null)
            }
        }
        IMEUtils.hideSoftInput(edSearch)
        edSearch.clearFocus()
    }

    /**
     * 加载历史数据
     * */
    private fun loadHistoryData() {
        mSearchHistoryAdapter.setNewData(SearchHistoryRepository.getAllRecord())
    }

    /**
     * 获取课程列表，isSearch 为 false 时加载热门课程
     * */
    private fun getLessons(isSearch: Boolean = true, isRefresh: Boolean = false) {
        if (isRefresh) {
            // A refresh resets the shared page counter so results start from page 1.
            page = 1
            showLoading()
        }
        val name = edSearch.text.toString()
        val disposable =
            NetHelper.apiService().getCourseListData(if (isSearch) page else 1, null, null, if (isSearch) name else null, if (isSearch) 0 else 1).compose(transformer())
                .ioMain().subscribe({ response ->
                    response?.let {
                        if (isSearch) {
                            if (isRefresh) refreshLayout.finishRefresh()
                            // A short page ends paging: if size were 10, a full page of 10 moves
                            // page from 1 to 2 for the next load-more, while a page of 4 marks no
                            // more data.
                            if (response.data.size < size) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                page++
                                if (!isRefresh) refreshLayout.finishLoadMore()
                            }
                            parseCourseListData(response, isRefresh)
                        } else {
                            // Hot results replace the list only on refresh; the initial load
                            // appends.
                            if (isRefresh) {
                                mHotAdapter.setNewData(response.data.toMutableList())
                            } else {
                                mHotAdapter.addData(response.data)
                            }
                        }
                    }
                }, {
                    // Errors show a toast and stop the refresh or load-more animation only for
                    // searches; a failed hot-list load is ignored.
                    if (isSearch) {
                        if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore(
                            false
                        )
                        ToastUtil.toastShortMessage(it.message)
                    }
                })
        addDisposable(disposable)
    }

    /**
     * 解析课程列表数据
     * */
    private fun parseCourseListData(bean: CourseListEntity, isRefresh: Boolean) {
        // The conversion runs inside an Observable chain, and the adapter is updated in the
        // subscriber.
        val result = Observable.just(bean).map {
            convertCourseListData(it.data)
        }.ioMain().subscribe {
            if (isRefresh) {
                mSearchResultAdapter.replaceData(it)
            } else {
                mSearchResultAdapter.addData(it)
            }
            // The empty view is decided by the adapter's total after merging, so an empty extra
            // page keeps earlier results shown.
            if (mSearchResultAdapter.data.size <= 0) {
                showEmpty()
            } else {
                showLoadSuccess()
            }
        }
        addDisposable(result)
    }

    /**
     * 转换课程数据
     * */
    private fun convertCourseListData(value: List<CourseDetailsData>): MutableList<MultiItemEntity> {
        val list = mutableListOf<MultiItemEntity>()
        // Search results are never snap-up items: isSnapUp, isGoldLecturer and the countdown are fixed, and
        // a missing lecturer gives an empty name.
        value.forEach { bean ->
            list.add(
                LearnContentItemEntity(
                    id = bean.id,
                    subjectCover = bean.preview,
                    subjectCoverDesc = bean.lecturer?.name ?: "",
                    subjectDesc = bean.title,
                    isSnapUp = false,
                    countdown = 0,
                    remainingCount = bean.stock,
                    curPrice = bean.price.toString(),
                    originPrice = "0",
                    isGoldLecturer = false,
                    openingTime = SimpleDateFormat("yyyy-MM-dd").format(bean.start_time * 1000f),
                    auditionCount = bean.sold_cnt
                )
            )
        }
        return list
    }


    /**
     * 保存搜索记录到数据库
     * */
    fun saveSearchHistory(record: String) {
        SearchHistoryRepository.saveSearchRecord(record)
        loadHistoryData()//加载搜索历史
    }

    /**
     * 清空所有历史搜索记录
     * */
    fun clearAllSearchHistory() {
        // The confirmation dialog appears only when at least one record is listed; otherwise a
        // toast says there is no history.
        if (mSearchHistoryAdapter.data != null && mSearchHistoryAdapter.data.size > 0) {
            BasePoupDialog.Builder(mContext).withMessage("清空后无法恢复，确定清空吗？")
                .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                    override fun onClick(dialog: BasePopupWindow?) {
                        dialog?.dismiss()
                        // Records are deleted only after confirmation, then the now-empty list is
                        // reloaded.
                        SearchHistoryRepository.deleteAllRecord()
                        loadHistoryData()//加载搜索历史
                    }
                }).build().showPopupWindow()
        } else {
            ToastUtil.toastShortMessage("你还没有搜索记录")
        }
    }

    override fun onBackPressed() {
        // Back leaves the result view first and closes the activity only from the history view.
        if (refreshLayout.visibility == View.VISIBLE) {
            showSearchResult(false)
        } else {
            finish()
        }
    }
}
