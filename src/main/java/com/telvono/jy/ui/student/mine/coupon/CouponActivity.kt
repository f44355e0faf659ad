/*
 * Shows the user's coupons in a paged pull-to-refresh list and, when opened from settlement with a
 * positive order price, lets an unused coupon be picked and returned to the caller. initView reads
 * the launch extras and wires refresh and load-more to requestCouponList, which fetches a page off
 * the main thread, replaces or appends adapter rows, and switches the screen between empty,
 * success and failed states. initEvent reads the flags initView stores, so it must run after
 * initView.
 */
package com.telvono.jy.ui.student.mine.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CouponBodyVo
import com.telvono.jy.bean.CouponVo
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen without extras, so mIsFromSettlement stays false and mOrderPrice stays
         * 0, and coupons are listed but cannot be picked.
         */
        fun jumpActivity(context: Context) {
            ActivityCompat.startActivity(context, Intent(context, CouponActivity::class.java), null)
        }
    }

    private var mIsFromSettlement = false
    private var mOrderPrice = 0f
    private val mAdapter: CouponAdapter by lazy {
        CouponAdapter()
    }

    override fun getLayoutId(): Int = R.layout.activity_coupon

    override fun getContentId(): Int = R.id.srlCoupon

    override fun initView() {
        // A missing extra falls back to false or 0, and either one leaves items unclickable in
        // initEvent.
        mIsFromSettlement = intent.getBooleanExtra("is_from_settlement", false)
        mOrderPrice = intent.getFloatExtra("order_price", 0f)
        mTitleView.setTitle("优惠券", ITitleBarLayout.POSITION.MIDDLE)
        mTitleView.setOnLeftClickListener {
            mActivityManager.finishActivity()
        }
        rcvCoupon.adapter = mAdapter
        srlCoupon.setOnRefreshListener {
            requestCouponList(true)
        }
        srlCoupon.setOnLoadMoreListener {
            requestCouponList(false)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Coupons can only be picked when opened from the settlement page with a positive order price
        if (mIsFromSettlement && mOrderPrice > 0) {
            mAdapter.setOnItemClickListener { adapterLocal, _, i ->
                val item = adapterLocal.data[i] as CouponVo
                if (item.status == 0) {
                    // The order price must be strictly above the coupon's limit: with a limit of
                    // 100, a price of 100 shows the rule toast, while 100.5 returns the coupon.
                    if (mOrderPrice > item.limit) {
                        val intent = Intent()
                        // The caller reads the chosen CouponVo back under result_data with
                        // RESULT_OK.
                        intent.putExtra("result_data", item)
                        this.setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        ToastUtil.toastShortMessage(getString(R.string.tip_incompatible_use_coupon_rule))
                    }
                }
            }
        }
    }

    override fun initData() {
        showLoading()
        requestCouponList(true)
    }

    // Like initData, this shows loading and starts again from page 1.
    override fun onLoadRetry() {
        showLoading()
        requestCouponList(true)
    }

    private fun requestCouponList(isRefresh: Boolean) {
        if (isRefresh) {
            // Refresh restarts at page 1, and load-more advances page before the request, so after
            // the first load the next two load-mores ask for pages 2 and 3.
            page = 1
        } else {
            page++
        }
        val disposable = NetHelper.apiService()
            .getCouponList(page, size)
            .compose(transformer())
            .ioMain()
            .subscribe({ couponBodyVo: CouponBodyVo? ->
                if (couponBodyVo != null) {
                    if (isRefresh) {
                        mAdapter.setNewData(couponBodyVo.list)
                        srlCoupon.finishRefresh()
                    } else {
                        // A null list on load-more adds no rows but still ends the load-more
                        // animation.
                        couponBodyVo.list?.let { mAdapter.addData(it) }
                        srlCoupon.finishLoadMore()
                    }
                }
                // This check runs after either path, so a refresh that returns no rows, or a null
                // body while the adapter is empty, shows the empty view.
                if (mAdapter.itemCount == 0) {
                    showEmpty()
                } else {
                    showLoadSuccess()
                }
            }) {
                // On failure the error message is shown as a toast and the failed state is
                // displayed.
                ToastUtil.toastLongMessage(it.message)
                showLoadFailed()
            }
        addDisposable(disposable)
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
}
