/*
 * A profile screen fragment that shows the user's name, signature and avatar, plus a short list of
 * recently watched videos. initView attaches the list adapter, initEvent wires each entry to its
 * own screen, and initData fetches the user info and the watch list over the network. Fetched user
 * info goes to UserCache before it is shown, so onResume can redraw the header from the cache
 * without a request. A RefreshPlayRecordEvent reloads the watch list.
 */
package com.telvono.jy.ui.student.mine

import android.os.Bundle
import android.view.View

import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.PlayVideoParamBo
import com.telvono.jy.bean.UserInfoBean
import com.telvono.jy.comment.event.RefreshPlayRecordEvent
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.mine.browse.RecentBrowseActivity
import com.telvono.jy.ui.student.mine.browse.player.VideoPlayerActivity
import com.telvono.jy.ui.student.mine.balance.BalanceActivity
import com.telvono.jy.ui.student.mine.collection.CollectActivity
import com.telvono.jy.ui.student.mine.course.MineCourseActivity
import com.telvono.jy.ui.student.mine.coupon.CouponActivity
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity
import com.telvono.jy.ui.student.mine.order.OrderManagerActivity
import com.telvono.jy.utils.singleClick

import kotlinx.android.synthetic.main.fragment_our.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的 页面
 */
class OurFragment : BaseFragment() {
    /**
     * Lazy, so initView and the request callbacks share one adapter instance.
     */
    private val mHistoryInMineAdapter by lazy { HistoryInMineAdapter() }

    companion object {
        /**
         * The title is put in the arguments bundle under the key "title".
         */
        fun newInstance(title: String): OurFragment {
            val bundle = Bundle()
            bundle.putString("title", title)
            val fragment = OurFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_our
    }

    //最近浏览
    override fun initView(view: View) {
        rcvHistory.adapter = mHistoryInMineAdapter
        mHistoryInMineAdapter.setOnItemClickListener { _, _, position ->
            val item = mHistoryInMineAdapter.getItem(position)
            item?.let {
                // A missing vod or play_url becomes an empty URL string, so the player is still
                // opened.
                val bo = PlayVideoParamBo(it.lesson_id, it.vod_id, it.vod?.play_url ?: "")
                VideoPlayerActivity.jumpActivity(mActivity, bo)
            }
        }
    }

    override fun initEvent() {
        // Each entry opens its screen with the host activity as context.
        llCoupon.singleClick {
            CouponActivity.jumpActivity(mActivity)
        }
        llAccount.singleClick {
            AccountActivity.jumpActivity(mActivity)
        }
        viewMineInfo.singleClick {
            MineInfoActivity.jumpActivity(mActivity)
        }
        llSet.singleClick {
            SettingActivity.jumpActivity(mActivity)
        }
        llAbout.singleClick {
            AboutActivity.jumpActivity(mActivity)
        }
        llInstitution.singleClick {
            InstitutionsInActivity.jumpActivity(mActivity)
        }

        tvOrder.singleClick {
            OrderManagerActivity.jumpActivity(mActivity)
        }

        tvBalance.singleClick {
            BalanceActivity.jumpActivity(mActivity)
        }

        tvCollect.singleClick {
            CollectActivity.jumpActivity(mActivity)
        }

        tvCourse.singleClick {
            MineCourseActivity.jumpAc(mActivity)
        }

        tvRecentBrowse.singleClick {
            RecentBrowseActivity.jumpActivity(mActivity)
        }

        llAddressManager.singleClick {
            AddressManagerActivity.jumpActivity(mActivity)
        }
    }

    //最近的请求列表
    private fun requestWatchList() {
        // The response replaces the adapter's data through setNewData. A null body leaves the list
        // as it was, and a failure shows the error message in a long toast.
        addDisposable(NetHelper.apiService().getRecentlyWatchList(1, 6).compose(transformer())
                .ioMain().subscribe({ body ->
                    body?.let {
                        mHistoryInMineAdapter.setNewData(it.list.toMutableList())
                    }

                }, {
                    ToastUtil.toastLongMessage(it.message)
                }))

    }

    override fun initData() {
        // Both requests run asynchronously, so their results may arrive in either order.
        getUserInfo()
        requestWatchList()
    }

    private fun getUserInfo() {
        addDisposable(NetHelper.apiService().getUserInfo().compose(transformer())
                .ioMain().subscribe({
                    it?.let {
                        // The user is cached before binding, so onResume can redraw from this copy
                        // even if binding is skipped below.
                        UserCache.getInstance().saveUserCache(it.user)
                        bindDataToUI(it.user)
                    }
                }, {
                    ToastUtil.toastLongMessage(it.message)
                }))
    }

    private fun bindDataToUI(userBean: UserInfoBean.UserBean?) {
        userBean?.let {
            // Skips view updates while the fragment is not visible; the cached user is picked up
            // by the next onResume.
            if (!isVisible) {
                return
            }
            tvName.text = it.name
            // A null or empty signature keeps whatever text tvSign already shows.
            if (!it.content.isNullOrEmpty()) {
                tvSign.text = it.content
            }

            PicassoLoadHelper.displayAvatarImage(it.avatar, civHead)

        }
    }

    override fun hasEventBus(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly when the request
     * completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPlayRecordEvent(event: RefreshPlayRecordEvent) {
        requestWatchList()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header from cached data on every resume, with no network call; nothing
        // happens when the cache is empty.
        UserCache.getInstance().userCache?.let {
            bindDataToUI(it.userCacheInfo)
        }
    }

}
