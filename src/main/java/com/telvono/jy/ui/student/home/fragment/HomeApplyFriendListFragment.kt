/*
 * Shows the current user's pending friend requests in a vertical list, fetched from the IM SDK's
 * friendship manager. initView attaches the adapter. initData, a retry after a failed load and
 * each return from hidden all call initPendency. initPendency shows the loading state, then the
 * SDK callback switches it to failed, success or empty. The adapter's data is the only state
 * shared between these calls.
 */
package com.telvono.jy.ui.student.home.fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.ui.student.home.adapter.HomeApplyFriendAdapter
import com.telvono.jy.widget.multiple_status_view.CustomEmptyEntity

import kotlinx.android.synthetic.main.fragment_home_apply_friend_list.*

class HomeApplyFriendListFragment : BaseFragment() {

    companion object {
        /**
         * Stores the title in the arguments Bundle, which the framework keeps when it recreates
         * the fragment.
         */
        fun newInstance(title: String): HomeApplyFriendListFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = HomeApplyFriendListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Created on first use in initView and kept for the fragment's lifetime, so each later fetch
    // replaces this adapter's data rather than building a new list.
    private val adapter by lazy { HomeApplyFriendAdapter() }

    override fun initView(view: View) {
        super.initView(view)

        rcvApplyList.layoutManager = LinearLayoutManager(mContext)
        rcvApplyList.adapter = adapter
        adapter.addChildClickViewIds(R.id.tv_apply_state)
    }

    override fun initData() {
        initPendency()
    }

    private fun initPendency() {
        showLoading()
        val request = TIMFriendPendencyRequest()
        request.timPendencyGetType = 1
        // Seq and timestamp both 0 ask for the first page, and this code makes no follow-up
        // request, so only one page of at most numPerPage requests is loaded.
        request.seq = 0 // 分页拉取的seq
        request.timestamp = 0 //分页拉取的timestamp
        request.numPerPage = 10 //每页的个数

        TIMFriendshipManager.getInstance().getPendencyList(request,
            object : TIMValueCallBack<TIMFriendPendencyResponse> {
                override fun onError(code: Int, desc: String) {
                    Log.e("chat_im_error", "getPendencyList err code = $code, desc = $desc")
                    ToastUtil.toastShortMessage(desc)
                    //错误处理
                    showLoadFailed()
                }

                override fun onSuccess(option: TIMFriendPendencyResponse) {
                    Log.i("chat_im_success", "getPendencyList success result = $option")
                    // A null items list leaves the old data in place, so the check below judges
                    // the previous list: three requests shown before such a refresh stay visible
                    // with the success state.
                    if (option.items != null) {
                        adapter.setNewData(option.items)
                    }
                    if (adapter.data.size > 0) showLoadSuccess() else showEmpty()
                }
            })
    }

    override fun getContentId(): Int {
        return R.id.llContent
    }

    override fun getCustomEmpty(): CustomEmptyEntity {
        return CustomEmptyEntity(R.drawable.ic_empty_add_friend, R.string.ui_empty_no_add_friend)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_apply_friend_list
    }

    override fun onLoadRetry() {
        initPendency()
    }

    // Runs when a show or hide transaction changes this fragment; only becoming visible triggers a
    // refetch, so the list is reloaded each time the tab is shown again.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            //刷新
            initPendency()
        }
    }

}
