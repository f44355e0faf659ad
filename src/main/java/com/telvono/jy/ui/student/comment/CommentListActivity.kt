/*
 * Shows a paged list of comments for the course id that jumpAc puts in the intent. A refresh
 * resets page to 1 and empties the list, and a load-more asks for the current page; page and size
 * are state inherited from the base class. A non-empty response goes to parseCommentListData,
 * which converts it to CommentData, replaces or appends the rows, and then calls handleSrlView to
 * move page on, stop the refresh indicators and choose between the empty and success states. An
 * empty or failed response ends the matching indicator directly. Tapping a row opens
 * CommentDetailsActivity for that comment.
 */
package com.telvono.jy.ui.student.comment

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CommentData
import com.telvono.jy.bean.CommentDetailData
import com.telvono.jy.bean.CommentEntity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.comment.details.CommentDetailsActivity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_comment_list.*

import java.text.SimpleDateFormat

class CommentListActivity : BaseActivity() {

    /**
     * Stays -1 when the intent has no extra, and is then sent to the request unchanged.
     */
    private var mCourseId = -1

    private val mAdapter: CommentAdapter by lazy {
        CommentAdapter(R.layout.item_comment)
    }

    /**
     * Gives the base class the refresh layout's id rather than a layout resource.
     */
    override fun getContentId(): Int {
        return srl_comment_list.id
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun initView() {
        super.initView()
        // Must run before the first getCommentListData call below, which sends mCourseId.
        mCourseId = intent.getIntExtra(PARAM_KEY, -1)
        title_bar_comment_list.setTitle(getString(R.string.comment), ITitleBarLayout.POSITION.MIDDLE)
        // Closes the screen through the shared activity manager instead of calling finish
        // directly.
        title_bar_comment_list.setOnLeftClickListener(View.OnClickListener {
            mActivityManager.finishActivity()
        })
        rv_comment_list.adapter = mAdapter

        //获取评论数据
        getCommentListData()
    }

    override fun initEvent() {
        super.initEvent()
        srl_comment_list.setOnRefreshListener {
            getCommentListData()
        }
        srl_comment_list.setOnLoadMoreListener {
            getCommentListData(false)
        }
        // position indexes the adapter's current data, which holds every page loaded so far.
        mAdapter.setOnItemClickListener { _, _, position ->
            val commentData = mAdapter.data[position]
            previewCommentDetails(commentData)
        }
    }

    /**
     *获取评论列表
     */
    private fun getCommentListData(isRefresh: Boolean = true) {
        // The list is cleared only when it holds something, so it goes blank at once while the new
        // first page loads.
        if (isRefresh) {
            page = 1
            if (mAdapter.data.isNotEmpty()) {
                mAdapter.setNewData(arrayListOf())
            }
        }
        // page is read when the request is built, so a refresh asks for page 1 and a load-more
        // asks for the page that the last full response moved to.
        addDisposable(NetHelper.apiService().getCommentListData(mCourseId, page)
            .compose(transformer())
            .ioMain()
            .subscribe({ entity ->
                if (entity != null) {
                    // An empty page skips parsing, so page does not move on; it ends the
                    // indicator that asked for it, and a load-more finds no more data.
                    if (entity.data.isNotEmpty()) {
                        parseCommentListData(entity, isRefresh)
                    } else {
                        if (isRefresh) srl_comment_list.finishRefresh() else srl_comment_list.finishLoadMoreWithNoMoreData()
                        if (mAdapter.data.isEmpty()) {
                            showEmpty()
                        } else {
                            showLoadSuccess()
                        }
                    }
                }
            }, { err ->
                if (isRefresh) {
                    // finishLoadMore(false) marks the load as failed, and page is left as it was,
                    // so a later load-more asks for the same page again.
                    srl_comment_list.finishRefresh()
                } else {
                    srl_comment_list.finishLoadMore(false)
                }
                ToastUtil.toastShortMessage(err.message)
            })
        )
    }

    //处理下拉刷新视图
    private fun handleSrlView(isRefresh: Boolean, dataSize: Int = 0) {
        //结束下拉刷新动画
        if (isRefresh) {
            // A full page, such as 10 rows when size is 10, moves page on; a short page, such as 7
            // of 10, leaves page alone and marks that no more data will come.
            srl_comment_list.finishRefresh()
        }
        //处理加载更多逻辑
        if (dataSize < size) {
            //数据全部加载完毕
            srl_comment_list.finishLoadMoreWithNoMoreData()
        } else {
            //成功获取更多数据
            page++
            if (isRefresh.not()) {
                srl_comment_list.finishLoadMore()
            }
        }

        when {
            // An empty list shows the empty state and also stops further load-more attempts.
            mAdapter.data.isEmpty() -> {
                showEmpty()
                //显示全部加载完毕无数据占位
                srl_comment_list.finishLoadMoreWithNoMoreData()
            }
            else -> showLoadSuccess()
        }
    }

    //解析评论数据
    private fun parseCommentListData(bean: CommentEntity, isRefresh: Boolean) {
        // The conversion goes through ioMain like the request, and the adapter is only updated in
        // the subscriber.
        addDisposable(Observable.just(bean)
            .map { convertCommentListViewModel(it.data) }
            .ioMain()
            .subscribe(
                {
                    if (isRefresh) {
                        // A refresh replaces all rows, and a load-more appends them after the
                        // earlier pages.
                        mAdapter.replaceData(it)
                    } else {
                        mAdapter.addData(it)
                    }
                    //处理下拉刷新视图
                    handleSrlView(isRefresh = isRefresh, dataSize = it.size)
                }
            )
        )
    }

    /**
     *将接口获取到的评论数据转换为[CommentData]并返回
     */
    private fun convertCommentListViewModel(dataList: List<CommentDetailData>): List<CommentData> {
        val commentDataList = mutableListOf<CommentData>()

        // i counts from 0 within this page only, so index restarts on every page. create_time is
        // multiplied by 1000L before formatting, and SimpleDateFormat uses the device's default
        // time zone.
        dataList.forEachIndexed { i, it ->
            commentDataList.add(
                CommentData(
                    index = i,
                    userAvatarUrl = it.user.avatar,
                    userName = it.user.name,
                    commentRating = it.score,
                    //create_time为秒级时间戳
                    commentTime = SimpleDateFormat("yyyy-MM-dd").format(it.create_time * 1000L),
                    commentContent = it.content,
                    commentPicList = it.images.toMutableList()
                )
            )
        }
        return commentDataList
    }

    /**
     *预览评论详情
     */
    private fun previewCommentDetails(commentData: CommentData) {
        // The tapped CommentData is passed directly, so the details screen gets the converted
        // fields and not the raw response.
        CommentDetailsActivity.jumpAc(commentData, mActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_list
    }

    override fun onLoadRetry() {
        // While page is still 1, a retry runs as a refresh; otherwise it retries the load-more for
        // the current page.
        getCommentListData(page == 1)
    }

    companion object {
        private const val PARAM_KEY = "param_key"
        fun jumpAc(courseId: Int, context: Context) {
            Intent(context, CommentListActivity::class.java).apply {
                this.putExtra(PARAM_KEY, courseId)
            }.run {
                // The extra is read back in initView under PARAM_KEY.
                ContextCompat.startActivity(context, this, null)
            }
        }
    }
}
