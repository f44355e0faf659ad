/*
 * Shows a list of orders filtered by one status, loads it page by page, and offers per-order
 * actions. The status comes from the fragment arguments and is sent as a string to getOrderByType.
 * getOrderByStats fills the adapter: a refresh resets to page 1, and a load-more appends. Row
 * buttons lead to course details, the cart, an address change, a review, payment or deletion.
 * Payment fetches the wallet, shows a popup, then calls paymentOrder. The address flow finishes in
 * onActivityResult and relies on mCurrentItemChildClickPosition, which is saved at click time.
 */
package com.telvono.jy.ui.student.mine.order

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.library.common.utils.ToastUtils
import com.library.common.widget.LoadingPoup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.AddressVo
import com.telvono.jy.bean.OrderData
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity
import com.telvono.jy.ui.student.mine.balance.BalanceActivity
import com.telvono.jy.ui.student.mine.order.details.OrderItemsDetailsActivity
import com.telvono.jy.ui.student.payment.status.PaymentStatusActivity
import com.telvono.jy.utils.SPFUtil
import com.telvono.jy.widget.poup.BasePoupDialog
import kotlinx.android.synthetic.main.fragment_order_list.*
import razerdp.basepopup.BasePopupWindow

class OrderListFragment : BaseFragment() {

    /**
     * These are status codes for the argument bundle; the chosen value is sent as its decimal
     * string, so TYPE_SHIPMENT goes out as "2".
     */
    companion object {

        val TYPE = "type"

        val TYPE_ALL = 0

        val TYPE_PAY = 1

        val TYPE_SHIPMENT = 2

        val TYPE_RECEIVE = 3

        val TYPE_COMPLETED = 4

        /**
         * Stores the status under TYPE so mType can read it back; a fragment built without this
         * bundle falls back to TYPE_ALL.
         */
        fun newInstance(type: Int) = OrderListFragment().apply {
            arguments = bundleOf(TYPE to type)
        }

    }

    /**
     * Delegated to SPFUtil under the key "is_refresh_shop_cart" with default false; this class
     * only writes it, setting it to true after a successful cart add.
     */
    private var mIsRefreshShopCart by SPFUtil("is_refresh_shop_cart", false)

    /**
     * Read once on first use, so later changes to arguments have no effect; a missing bundle and a
     * missing key both give TYPE_ALL.
     */
    private val mType by lazy { arguments?.getInt(TYPE, TYPE_ALL) ?: TYPE_ALL }

    private val mAdapter by lazy { OrderListAdapter() }

    /**
     * Row index of the last child-button tap; it is -1 until the first tap. It is kept because the
     * address screen returns later through onActivityResult, and modifyOrderAddress uses it to
     * pick the order number.
     */
    private var mCurrentItemChildClickPosition = -1

    override fun getContentId() = R.id.flContent

    override fun getLayoutId() = R.layout.fragment_order_list

    override fun initView(view: View) {
        super.initView(view)
        initRrefreshView()
        initRecyclerView()
    }

    override fun initData() {
        super.initData()
        getOrderByStats(isRefresh = true)
    }

    private fun initRrefreshView() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getOrderByStats(isRefresh = false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getOrderByStats(isRefresh = true)
            }
        })
    }

    private fun initRecyclerView() {
        // Puts the page into the loading state before the first request from initData starts;
        // getOrderByStats(true) also calls it.
        showLoading()
        recyclerView.adapter = mAdapter
        // Every branch first records the tapped position, and each lookup then indexes
        // mAdapter.data directly by that position.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            mCurrentItemChildClickPosition = position
            when (view.id) {
                R.id.btnPay -> {
                    // A null lessons object counts as not deleted (0) and its id becomes 0, so the
                    // action still goes ahead for such a row.
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener

                    CourseDetailsActivity.jumpAc(mAdapter.data[position].lessons?.id ?: 0, false, mContext)
                }
                R.id.btnAddShopping -> {
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener

                    joinShopCart(mAdapter.data[position].lessons?.id ?: 0)
                }
                R.id.btnExchange -> {
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener

                    // Passes the fragment so the result comes back to this fragment's
                    // onActivityResult under ADDRESS_REQUEST_CODE, where the chosen address is
                    // applied to the order at the saved position.
                    AddressManagerActivity.jumpActivity(this@OrderListFragment, true)
                }
                R.id.btnEvaluate -> {

                    CommentOrderActivity.jumpActivity(
                        mActivity,
                        "${mAdapter.data[position].lessons?.id}"
                    )
                }
                R.id.btnRepay -> {
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener

                    payOrder(mAdapter.data[position])
                }
                R.id.btnApplyReturnGoods -> {
                    // Deletion skips the deleted-lesson check; delOrderById asks for confirmation
                    // before anything is sent.
                    delOrderById(mAdapter.data[position].id.toString())
                }
            }
        }
        // A whole-row tap opens the order detail screen by order id; if getItem returns null,
        // nothing happens.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.getItem(position)
            data?.let {
                OrderItemsDetailsActivity.jumpActivity(this, data.id)
            }
        }
    }

    /**
     * A refresh resets page to 1, and page advances after every non-null response, whether it held
     * items or not. Example: a refresh loads page 1 and leaves page at 2; the next load-more
     * requests page 2 and leaves it at 3. The third argument to getOrderByType is always null
     * here.
     */
    fun getOrderByStats(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
            showLoading()
        }
        addDisposable(
            NetHelper.apiService().getOrderByType(mType.toString(), page, null)
                .compose(transformer())
                .ioMain()
                .subscribe(
                    {
                        if (it != null) {
                            val dataList = it.data
                            // An empty result on refresh switches to the empty view; on load-more
                            // it closes the footer with finishLoadMore(false).
                            if (dataList.isNullOrEmpty()) {
                                if (isRefresh) {
                                    showEmpty()
                                } else {
                                    refreshLayout.finishLoadMore(false)
                                }
                            } else {
                                if (isRefresh) {
                                    // A refresh replaces the list with a mutable copy of the
                                    // result; a load-more appends to the existing list.
                                    mAdapter.setNewData(dataList.toMutableList())
                                    refreshLayout.finishRefresh(true)
                                } else {
                                    mAdapter.addData(dataList)
                                    refreshLayout.finishLoadMore(true)
                                }
                                showLoadSuccess()
                            }
                            page++
                        }
                    },
                    {
                        // Errors show their message and switch to the failed state for both
                        // refresh and load-more. Page is not advanced in this branch.
                        ToastUtils.getInstance().showToast(it.message)
                        showLoadFailed()
                    }
                )
        )
    }

    /**
     * Shows a message when the flag is 1 and returns true then, so the caller stops its action.
     */
    private fun checkIsDel(isDel: Int): Boolean {
        if (isDel == 1) {
            ToastUtil.toastShortMessage("该课程已不存在")
        }
        return isDel == 1
    }

    /**
     * Fetches the wallet balance before showing payment options. isEnough compares the order
     * amount to the balance: an amount of 50 with a balance of 80 gives true, 80 against 50 gives
     * false, and equal values count as enough. If the wallet request fails, only a toast appears
     * and no popup opens.
     */
    private fun payOrder(vo: OrderData) {
        addDisposable(
            NetHelper.apiService().getWallet()
            .compose(transformer())
            .ioMain()
            .subscribe(
                {
                    showPaymentOrderPopup(
                        vo.id,
                        vo.order_pay_id,
                        vo.order_no,
                        "${vo.amount}",
                        "${it.balance}",
                        vo.amount <= it.balance
                    )
                },
                {
                    ToastUtils.getInstance().showToast(it.message)
                }
            ))
    }

    /**
     * The popup's listener receives a Boolean: true opens BalanceActivity, and false submits
     * payment through paymentOrder with the ids captured here.
     */
    private fun showPaymentOrderPopup(
        orderId: Int, orderPayId: String, orderSeqNo: String,
        orderPrice: String, balance: String, isEnough: Boolean
    ) {
        com.telvono.jy.ui.student.payment.popup.OrderPaymentPopup.Builder(mActivity)
            .setIsBalanceEnough(isEnough)
            .setOrderPrice(orderPrice)
            .setBalance(balance)
            .setOptionClickListener {
                if (it) {
                    BalanceActivity.jumpActivity(mActivity)
                } else {
                    paymentOrder(orderId, orderPayId, orderSeqNo)
                }
            }
            .build().showPopupWindow()
    }

    /**
     * The loading popup is created on the first payment and reused afterwards. It cannot be closed
     * by outside taps or the back key, so both result callbacks dismiss it.
     */
    private fun paymentOrder(
        orderId: Int,
        orderPayId: String,
        orderSeqNo: String,
    ) {
        if (!::mLoadPopup.isInitialized) {
            mLoadPopup = LoadingPoup(mContext)
            mLoadPopup.apply {
                setOutSideTouchable(false)
                setBackPressEnable(false)
                setLoadingText(R.string.paying)
            }
        }
        mLoadPopup.showPopupWindow()
        addDisposable(
            NetHelper.apiService().paymentOrder(orderPayId, orderSeqNo)
                .compose(transformerSingle())
                .ioMain()
                .subscribe(
                    {
                        mLoadPopup.dismiss()
                        if (it.isSuccess()) {
                            // On success, opens the payment status screen for the order and
                            // reloads the list from page 1. A failed result shows its msg and
                            // leaves the list as it is.
                            PaymentStatusActivity.jumpAc(orderId, mActivity)
                            getOrderByStats(true)
                        } else {
                            ToastUtil.toastShortMessage(it?.msg)
                        }
                    },
                    {
                        mLoadPopup.dismiss()
                        ToastUtil.toastShortMessage(it?.message)
                    }
                )
        )
    }

    /**
     * 删除订单
     */
    private fun delOrderById(orderId: String) {
        // Nothing is sent until the right-hand button is pressed; that click closes the dialog
        // before starting the request.
        BasePoupDialog.Builder(mContext)
            .withMessage("订单删除后无法恢复，确定删除吗？")
            .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                override fun onClick(dialog: BasePopupWindow?) {
                    dialog?.dismiss()

                    addDisposable(
                        NetHelper.apiService().delOrderById(orderId)
                        .compose(transformerSingle())
                        .ioMain()
                        .subscribe(
                            {
                                if (it.isSuccess()) {
                                    ToastUtils.getInstance().showToast("删除订单成功")
                                } else {
                                    ToastUtils.getInstance().showToast(it.msg)
                                }
                                // The list reloads after both a successful and a rejected delete,
                                // but not when the request itself errors.
                                getOrderByStats(true)
                            },
                            {
                                ToastUtils.getInstance().showToast(it.message)
                            }
                        ))
                }

            }).build().showPopupWindow()
    }

    /**
     * 加入购物车
     */
    private fun joinShopCart(courseId: Int) {
        // Sends only the lesson id; success shows a toast and sets the cart flag.
        addDisposable(
            NetHelper.apiService().joinShopCart(courseId)
            .compose(transformerSingle())
            .ioMain()
            .subscribe(
                {
                    ToastUtil.toastShortMessage(getString(R.string.join_shop_cart_success))
                    mIsRefreshShopCart = true
                },
                {
                    ToastUtil.toastShortMessage(it?.message)
                }
            ))
    }

    /**
     * Rejects a null address, or one whose phone is null or empty, before sending. Otherwise it
     * sends the saved row's order number, the address id as text and the fixed "0".
     */
    private fun modifyOrderAddress(addressVo: AddressVo?) {
        if (addressVo == null || addressVo.phone.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("修改地址出错")
            return
        }
        addDisposable(
            NetHelper.apiService()
            .modifyOrderAddress(
                mAdapter.data[mCurrentItemChildClickPosition].order_no,
                addressVo.id.toString(),
                "0"
            ).compose(transformerSingle())
            .ioMain()
            .subscribe(
                {
                    // The server's msg is shown whatever the outcome, and the list reloads from
                    // page 1.
                    ToastUtils.getInstance().showToast(it.msg)
                    getOrderByStats(true)
                },
                {
                    ToastUtils.getInstance().showToast(it.message)
                }
            ))
    }

    /**
     * The retry action of the failed state reloads from page 1.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        getOrderByStats(true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only RESULT_OK results are handled; other result codes and unlisted request codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    AddressManagerActivity.ADDRESS_REQUEST_CODE -> {
                        data?.run {
                            // The address must arrive as a Parcelable AddressVo under
                            // "result_data". A missing extra skips the update silently, while a
                            // present but null value reaches the null check in modifyOrderAddress.
                            if (hasExtra("result_data")) {
                                val addressVo =
                                    getParcelableExtra<AddressVo>("result_data")
                                modifyOrderAddress(addressVo)
                            }
                        }
                    }
                    // A result from the review screen triggers a reload from page 1.
                    CommentOrderActivity.comment_REQUEST_CODE -> {
                        getOrderByStats(true)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Assigned only inside paymentOrder on its first call, behind the isInitialized check there.
     */
    private lateinit var mLoadPopup: LoadingPoup

}
