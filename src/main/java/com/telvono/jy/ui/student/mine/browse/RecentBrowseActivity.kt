/*
 * Shows a paged list of recently watched records and lets the user pick records in an edit mode
 * and delete them. A refresh sets page to 1 and replaces the adapter data. A load-more moves page
 * forward and appends the new rows, and if it fails, page steps back. The right title button
 * switches edit mode, which shows the bottom bar where the select-all and delete buttons act on
 * the adapter's checked items. A successful delete posts RefreshPlayRecordEvent on EventBus and
 * reloads the list from page one.
 */
package com.telvono.jy.ui.student.mine.browse

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import androidx.core.app.ActivityCompat
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData
import com.telvono.jy.comment.event.RefreshPlayRecordEvent
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.utils.lastClickTime
import kotlinx.android.synthetic.main.activity_recent_browse.*
import org.greenrobot.eventbus.EventBus

class RecentBrowseActivity : BaseActivity() {

    companion object {
        /**
         * Opens this screen from any Context through ActivityCompat, with no extras or options.
         */
        fun jumpActivity(context: Context) {
            val intent = Intent(context, RecentBrowseActivity::class.java)
            ActivityCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Created on first use in initView. The callback gets the selected count and writes it into
     * the delete label: 0 gives the plain label, 3 gives it with "(3)" added.
     */
    private val mAdapter: RecentBrowseAdapter by lazy {
        RecentBrowseAdapter {
            tvDelete.text = if (it == 0) "删除" else "删除($it)"
        }
    }

    override fun initView() {
        mTitleView.setTitle("最近看过", ITitleBarLayout.POSITION.MIDDLE)
        mTitleView.setTitle("编辑", ITitleBarLayout.POSITION.RIGHT)

        mTitleView.setOnLeftClickListener {
            mActivityManager.finishActivity()
        }
        rcvBrowse.adapter = mAdapter
        mTitleView.setOnRightClickListener {
            // The bottom bar's visibility is the edit-mode state. The adapter mode and title are
            // read from it right after the toggle. Entering edit mode resets both bottom labels,
            // and the right title then acts as cancel.
            llBottomControlView.visibility = if (llBottomControlView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            mTitleView.setTitle(if (llBottomControlView.visibility == View.VISIBLE) {
                mAdapter.setIsEditModel(true)
                tvAllSelect.text = "全选"
                tvDelete.text = "删除"
                "取消"
            } else {
                mAdapter.setIsEditModel(false)
                "编辑"
            }, ITitleBarLayout.POSITION.RIGHT)
        }

        tvAllSelect.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the one-second throttle. lastClickTime is stored on each
            // view.
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // The label text also holds the select-all state, so this string must match the
                // one set when edit mode is entered and in the else branch.
                if (tvAllSelect.text == "全选") {
                    mAdapter.setIsSelectAll(true)
                    tvAllSelect.text = "取消全选"
                }else {
                    mAdapter.setIsSelectAll(false)
                    tvAllSelect.text = "全选"
                }
            }
        }

        tvDelete.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                val items = mAdapter.getCheckItems()
                // If nothing is checked, a toast is shown and no request is sent.
                if (items.isEmpty()) {
                    ToastUtil.toastShortMessage("请先选择要删除的记录")
                }else {
                    requestDeleteHistory(items)
                }
            }
        }

        // Pulling down reloads from page one, and pulling up asks for the next page.
        srlBrowse.setOnRefreshListener {
            requestWatchList(true)
        }

        srlBrowse.setOnLoadMoreListener {
            requestWatchList(false)
        }
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(mTitleView)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true)
                .navigationBarColor(R.color.white)
                .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recent_browse
    }

    override fun initData() {
        requestWatchList(true)
    }

    override fun getContentId(): Int {
        return R.id.cardWatchContent
    }

    /**
     * A retry after a failed load starts again from page one.
     */
    override fun onLoadRetry() {
        requestWatchList(true)
    }

    private fun requestWatchList(isRefresh: Boolean) {
        // A refresh also calls recyclerRes on the adapter before sending. A load-more moves page
        // forward first, so the first load-more after a refresh asks for page 2.
        if (isRefresh) {
            page = 1
            mAdapter.recyclerRes()
        }else {
            page++
        }
        addDisposable(NetHelper.apiService().getRecentlyWatchList(page, size)
                .compose(transformer())
                .ioMain()
                .subscribe({
                    // A null result skips the list update, but the empty or content state below is
                    // still chosen.
                    it?.let {
                        // On refresh, the new list replaces the adapter data and the refresh
                        // indicator is finished inside TransferData. The Otherwise branch, used
                        // for load-more, appends the page and ends the load-more indicator.
                        val ext = if (isRefresh) {
                            mAdapter.setNewData(it.list.toMutableList())
                            TransferData(srlBrowse.finishRefresh())
                        }else {
                            Otherwise
                        }
                        when (ext) {
                            is Otherwise -> {
                                mAdapter.addData(it.list)
                                srlBrowse.finishLoadMore()
                            }
                            is TransferData<*> -> ext.data
                        }
                    }
                    // The state comes from the adapter's total count, so a load-more that returns
                    // no rows still shows content if earlier rows exist.
                    if (mAdapter.itemCount == 0) {
                        showEmpty()
                    }else {
                        showLoadSuccess()
                    }
                }, {
                    ToastUtil.toastLongMessage(it.message)
                    if (isRefresh) {
                        srlBrowse.finishRefresh()
                    } else {
                        // The failed page is asked for again on the next load-more.
                        page--
                        srlBrowse.finishLoadMore(false)
                    }
                    // Called on every failure, whatever rows are already in the adapter.
                    showLoadFailed()
                }))
    }

    private fun requestDeleteHistory(historyId: String) {
        // On success, the event lets other EventBus subscribers reload play records, and the list
        // then reloads from page one. Edit mode is left as it was.
        addDisposable(NetHelper.apiService().deleteHistory(historyId).compose(transformerSingle()).ioMain().subscribe({
            EventBus.getDefault().post(RefreshPlayRecordEvent())
            requestWatchList(true)
            ToastUtil.toastShortMessage("删除记录成功")
        }, {
            ToastUtil.toastShortMessage(it.message)
        }))
    }
}
