/*
 * Shows the user's collected courses in a paged, pull-to-refresh list and lets several be removed
 * at once. The title bar's right button toggles edit mode and the bottom bar with select-all and
 * delete, and CollectCourseAdapter reports its checked count back to the delete label. Resume,
 * pull-down and each successful removal reload page 1, while load-more fetches the next page.
 */
package com.telvono.jy.ui.student.mine.collection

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
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.utils.lastClickTime
import kotlinx.android.synthetic.main.activity_collect.*

/**
 * @描述 我的收藏
 */
class CollectActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras or options.
         */
        fun jumpActivity(context: Context) {
            ActivityCompat.startActivity(
                context,
                Intent(context, CollectActivity::class.java),
                null
            )
        }
    }

    private val courseAdapter: CollectCourseAdapter by lazy {
        // The callback receives the number of checked items; 0 restores the plain label, and 3
        // gives 删除(3).
        CollectCourseAdapter {
            tvDelete.text = if (it == 0) "删除" else "删除($it)"
        }
    }



    override fun initView() {
        mTitleView.setTitle("收藏", ITitleBarLayout.POSITION.MIDDLE)
        mTitleView.setTitle("编辑", ITitleBarLayout.POSITION.RIGHT)
        mTitleView.setOnLeftClickListener { mActivityManager.finishActivity() }
        mTitleView.setOnRightClickListener {
            llBottomControlView.visibility = if (llBottomControlView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            mTitleView.setTitle(
                if (llBottomControlView.visibility == View.VISIBLE) {
                    // Entering edit mode resets both bottom labels, because an earlier session may
                    // have left them at 取消全选 or a count.
                    courseAdapter.setIsEditModel(true)
                    tvAllSelect.text = "全选"
                    tvDelete.text = "删除"
                    "取消"
                } else {
                    courseAdapter.setIsEditModel(false)
                    "编辑"
                },
                ITitleBarLayout.POSITION.RIGHT
            )
        }
        rcvCourse.adapter = courseAdapter
        // Ignore repeated clicks within 1000 ms
        tvAllSelect.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvAllSelect.lastClickTime > 1000L || tvAllSelect is Checkable) {
                tvAllSelect.lastClickTime = currentTimeMillis
                // The label text itself holds the select-all state: while it reads 全选, a tap
                // selects all and flips the label, and the next tap clears the selection.
                tvAllSelect.text = if (tvAllSelect.text == "全选") {
                    courseAdapter.setIsSelectAll(true)
                    "取消全选"
                } else {
                    courseAdapter.setIsSelectAll(false)
                    "全选"
                }
            }
        }
        tvDelete.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvDelete.lastClickTime > 1000L || tvDelete is Checkable) {
                tvDelete.lastClickTime = currentTimeMillis
                val data = courseAdapter.getCheckItems()
                if (data.isEmpty()) {
                    ToastUtil.toastShortMessage("请先选择要删除的课程")
                } else {
                    // All checked ids go in one request; for checked ids 5 and 9 the call gets [5,
                    // 9].
                    cancelCollectCourse(data.map { it.id }.toIntArray())
                }
            }
        }
        // Pull-to-refresh reloads page 1; load-more asks for the following page.
        srlCollect.setOnRefreshListener { requestCollectList(true) }
        srlCollect.setOnLoadMoreListener { requestCollectList(false) }
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).keyboardEnable(true)
            .titleBar(mTitleView)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun getContentId(): Int = R.id.layoutCollect
    override fun getLayoutId(): Int = R.layout.activity_collect
    override fun initEvent() {}

    override fun onResume() {
        super.onResume()
        requestCollectList(true)
    }

    private fun requestCollectList(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh resets the page to 1 and calls recyclerRes before the request; load-more
            // increments first, so three load-mores after a refresh ask for pages 2, 3 and 4.
            page = 1
            courseAdapter.recyclerRes()
        } else page++
        addDisposable(
            ioMain(
                NetHelper.apiService().getCollectList(page, size)
                    .compose(transformer())
            ).subscribe(
                {
                    // A refresh replaces the adapter data with a mutable copy of the list, while
                    // load-more appends to it, and each path stops its own indicator.
                    it?.apply {
                        if (isRefresh) {
                            courseAdapter.setNewData(this.list.toMutableList())
                            srlCollect.finishRefresh()
                        } else {
                            courseAdapter.addData(this.list)
                            srlCollect.finishLoadMore()
                        }
                    }
                    // The empty or loaded state follows the adapter's total count, not this page
                    // alone, so an empty later page still shows the list.
                    if (courseAdapter.itemCount == 0) showEmpty()
                    else showLoadSuccess()
                },
                {
                    ToastUtil.toastLongMessage(it.message)
                    showLoadFailed()
                }
            )
        )
    }

    /**
     * 取消收藏课程
     */
    private fun cancelCollectCourse(courseIds: IntArray) {
        addDisposable(
            ioMain(
                NetHelper.apiService().cancelCollectCourse(courseIds)
                    .compose(transformerSingle())
            ).subscribe(
                {
                    ToastUtil.toastShortMessage(getString(R.string.un_favorite_success))
                    // After a successful removal the list reloads from page 1, so the removed
                    // courses drop out; on error only the message is toasted.
                    requestCollectList(true)
                },
                {
                    ToastUtil.toastShortMessage(it.message)
                }
            )
        )
    }
}
