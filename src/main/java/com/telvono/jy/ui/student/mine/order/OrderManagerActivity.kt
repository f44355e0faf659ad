/*
 * Lists the user's orders and lets the user act on them. Five status tabs each show an order list,
 * and a search bar opens this activity's own RecyclerView over the tabs to show the results.
 * Buttons on each result row start network requests such as add to cart, delete, pay and change
 * address, and each request is registered with addDisposable. getOrderSearch shares the page
 * counter for paging and resets it on refresh. mCurrentItemChildClickPosition remembers the tapped
 * row, so an address chosen on another screen can be matched to its order when the result returns.
 * Back closes the search view first and only then leaves the screen.
 */
package com.telvono.jy.ui.student.mine.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.library.common.utils.ToastUtils
import com.library.common.widget.LoadingPoup
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.base.BaseTabFragmentAdapter
import com.telvono.jy.bean.AddressVo
import com.telvono.jy.bean.OrderData
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity
import com.telvono.jy.ui.student.mine.balance.BalanceActivity
import com.telvono.jy.ui.student.payment.popup.OrderPaymentPopup
import com.telvono.jy.ui.student.payment.status.PaymentStatusActivity
import com.telvono.jy.ui.student.shopping_cart.ShoppingCartActivity
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.utils.SPFUtil
import com.telvono.jy.utils.singleClick
import com.telvono.jy.widget.poup.BasePoupDialog

import kotlinx.android.synthetic.main.activity_order_manager.*

import razerdp.basepopup.BasePopupWindow

class OrderManagerActivity : BaseActivity() {

    /**
     * Holds only search results; the row click handler, getOrderSearch, modifyOrderAddress and
     * exit all read or change its data list.
     */
    private val mAdapter: OrderListAdapter by lazy { OrderListAdapter() }

    /**
     * Stored through SPFUtil under the key "is_refresh_shop_cart", false by default; joinShopCart
     * sets it true so any reader of the same key can see that the cart changed.
     */
    private var mIsRefreshShopCart by SPFUtil("is_refresh_shop_cart", false)
    /**
     * Stays -1 until a row button is tapped; modifyOrderAddress indexes mAdapter.data with it, so
     * it must still point at a valid row when the address result arrives.
     */
    private var mCurrentItemChildClickPosition = -1

    override fun getContentId(): Int = R.id.top_view

    override fun getLayoutId(): Int {
        return R.layout.activity_order_manager
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        super.initView()
        initTabLayout()

        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        recyclerView.adapter = mAdapter
        // Every branch reads the row at position. The deleted-course check guards add to cart,
        // repay, repurchase and set address, but not delete order or comment.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mCurrentItemChildClickPosition = position
            when (view.id) {
                R.id.btnAddShopping -> {
                    //加入购物车
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener
                    // With no lessons object the course id sent is 0.
                    joinShopCart(mAdapter.data[position].lessons?.id ?: 0)
                }
                R.id.btnApplyReturnGoods -> {
                    //删除订单
                    delOrderById(mAdapter.data[position].id.toString())
                }
                R.id.btnRepay -> {
                    //付款
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener
                    payOrder(mAdapter.data[position])
                }
                R.id.btnPay -> {
                    //重买
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener
                    CourseDetailsActivity.jumpAc(
                        mAdapter.data[position].lessons?.id ?: 0,
                        false,
                        mContext
                    )
                }
                R.id.btnExchange -> {
                    //设置地址
                    if (checkIsDel(mAdapter.data[position].lessons?.is_deleted ?: 0)) return@setOnItemChildClickListener
                    // The chosen address comes back through onActivityResult under
                    // ADDRESS_REQUEST_CODE and is applied to the order at
                    // mCurrentItemChildClickPosition.
                    AddressManagerActivity.jumpActivity(this, true)
                }
                R.id.btnEvaluate -> {
                    //评论
                    CommentOrderActivity.jumpActivity(
                        mActivity,
                        mAdapter.data[position].lessons?.id.toString()
                    )
                }
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Back goes through exit, so an open search view is closed before the activity finishes.
        ivBack.singleClick(1000L) {
            exit()
        }

        ivShoppingCart.singleClick(1000L) {
            ShoppingCartActivity.jumpAc(this)
        }
        // Only the search action runs a search; returning false leaves the editor's default
        // handling in place.
        edSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                IMEUtils.hideSoftInput(edSearch)
                searchOrder()
            }
            false
        }
    }


    override fun initData() {
        super.initData()

    }

    private fun initTabLayout() {
        val fragmentList = listOf(
            OrderListFragment.newInstance(OrderListFragment.TYPE_ALL),
            OrderListFragment.newInstance(OrderListFragment.TYPE_PAY),
            OrderListFragment.newInstance(OrderListFragment.TYPE_SHIPMENT),
            OrderListFragment.newInstance(OrderListFragment.TYPE_RECEIVE),
            OrderListFragment.newInstance(OrderListFragment.TYPE_COMPLETED)
        )

        val title = listOf(
            "全部",
            "待支付",
            "待发货",
            "待收货",
            "已完成"
        )

        // A limit equal to the tab count keeps all five fragments in memory, so switching tabs
        // does not rebuild them.
        viewPager.offscreenPageLimit = title.size
        // The fragment list and title list are matched by index, so both must stay the same length
        // and order.
        viewPager.adapter = BaseTabFragmentAdapter(supportFragmentManager, fragmentList, title)
        tabLayout.setupWithViewPager(viewPager)
    }


    private fun searchOrder() {
        val searchStr = edSearch.text.toString()
        // Empty text gives a toast and leaves the search view hidden; text of only spaces is not
        // empty and is still searched.
        if (searchStr.isEmpty()) {
            ToastUtil.toastShortMessage("请输入搜索内容")
            return
        }
        // The results list is shown over the tabs here; exit hides it again.
        viewSearch.visibility = View.VISIBLE
        getOrderSearch(true)
    }

    /**
     * True, with a message, when the course is marked deleted; the caller then stops its action.
     */
    private fun checkIsDel(isDel: Int): Boolean {
        if (isDel == 1) {
            ToastUtil.toastShortMessage("该课程已不存在")
        }
        return isDel == 1
    }

    /**
     * A refresh resets page to 1 and shows loading, and a load-more call uses the current page.
     * Any non-null response then increases page, even an empty one. For example, a refresh with
     * results requests page 1 and leaves page at 2 for the next load.
     */
    fun getOrderSearch(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
            showLoading()
        }
        // Always queries TYPE_ALL, so the search covers every status. The box text is read on each
        // call, so editing it between pages changes the query.
        addDisposable(
            NetHelper.apiService()
                .getOrderByType(OrderListFragment.TYPE_ALL.toString(), page,edSearch.text.toString())
                .compose(transformer())
                .ioMain()
                .subscribe({ data ->
                    data?.let {
                        // A null or empty list gives the empty state on refresh, or ends load-more
                        // with failure.
                        if (data.data.isNullOrEmpty()) {
                            if (isRefresh)
                                showEmpty()
                           else
                               refreshLayout.finishLoadMore(false)
                        } else {
                            if (isRefresh) {
                                // Replaces the rows with a mutable copy on refresh; load-more
                                // appends instead.
                                mAdapter.setNewData(data.data.toMutableList())
                                refreshLayout.finishRefresh(true)
                            } else {
                                mAdapter.addData(data.data)
                                refreshLayout.finishLoadMore(true)
                            }
                            showLoadSuccess()
                        }
                        page++
                    }
                }, {
                    ToastUtils.getInstance().showToast(it.message)
                    // Any error, on refresh or on load-more, shows the load-failed state.
                    showLoadFailed()
                })
        )
    }

    //ToPay
    private fun payOrder(order: OrderData) {
        // Fetches the wallet first so the popup can show the balance and whether it covers the
        // order.
        addDisposable(
            NetHelper.apiService()
                .getWallet()
                .compose(transformer())
                .ioMain()
                .subscribe({
                    showPaymentOrderPopup(
                        order.id,
                        order.order_pay_id,
                        order.order_no,
                        order.amount.toString(),
                        it.balance.toString(),
                        order.amount <= it.balance
                    )
                }, {
                    ToastUtils.getInstance().showToast(it.message)
                })
        )
    }

    //展示支付界面
    private fun showPaymentOrderPopup(
        orderId: Int,
        orderPayId: String,
        orderSeqNo: String,
        orderPrice: String,
        balance: String,
        isEnough: Boolean
    ) {
        OrderPaymentPopup.Builder(mActivity)
            .setIsBalanceEnough(isEnough)
            .setOrderPrice(orderPrice)
            .setBalance(balance)
            .setOptionClickListener {
                when {
                    //点击了充值
                    it -> BalanceActivity.jumpActivity(mActivity)
                    //否则 点击了立即支付
                    else -> paymentOrder(orderId, orderPayId, orderSeqNo)
                }
            }
            .build()
            .showPopupWindow()

    }

    //支付订单
    private lateinit var mLoadPopup: LoadingPoup
    /**
     * The loading popup is built once and reused. Touching outside and pressing back are turned
     * off, so it stays up until the request answers.
     */
    private fun paymentOrder(orderId: Int, orderPayId: String, orderSeqNo: String) {
        if (!this::mLoadPopup.isInitialized) {
            mLoadPopup = LoadingPoup(mContext).apply {
                setOutSideTouchable(false)
                setBackPressEnable(false)
                setLoadingText(R.string.paying)
            }
        }
        mLoadPopup.showPopupWindow()

        addDisposable(
            NetHelper.apiService()
                .paymentOrder(orderPayId, orderSeqNo)
                .compose(transformerSingle())
                .ioMain()
                .subscribe({ result ->
                    mLoadPopup.dismiss()
                    // The popup is dismissed on both success and error. On success the payment
                    // status page opens and the search list reloads from page 1.
                    when {
                        result.isSuccess -> {
                            PaymentStatusActivity.jumpAc(orderId, mActivity)
                            getOrderSearch(true)
                        }
                        else -> ToastUtil.toastShortMessage(result.msg)
                    }
                }, {
                    mLoadPopup.dismiss()
                    ToastUtil.toastShortMessage(it.message)
                })
        )

    }


    /**
     * Nothing is sent until the right button is tapped. The list reloads after any server answer,
     * success or not, but not after a request error.
     */
    private fun delOrderById(orderId: String) {
        BasePoupDialog.Builder(mContext)
            .withMessage("订单删除后无法恢复，确定删除吗？")
            .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                override fun onClick(dialog: BasePopupWindow?) {
                    dialog?.dismiss()
                    addDisposable(
                        NetHelper.apiService()
                            .delOrderById(orderId)
                            .compose(transformerSingle())
                            .ioMain()
                            .subscribe({ result ->
                                if (result.isSuccess) {
                                    ToastUtils.getInstance().showToast("删除订单成功")
                                } else {
                                    ToastUtils.getInstance().showToast(result.msg)
                                }
                                getOrderSearch(true)
                            }, {
                                ToastUtils.getInstance().showToast(it.message)
                            })
                    )
                }
            }).build()
            .showPopupWindow()
    }


    private fun joinShopCart(courseId: Int) {
        addDisposable(
            NetHelper.apiService()
                .joinShopCart(courseId)
                .compose(transformerSingle())
                .ioMain()
                .subscribe({ result ->
                    ToastUtil.toastShortMessage(getString(R.string.join_shop_cart_success))
                    // Set only after the request succeeds.
                    mIsRefreshShopCart = true
                }, {
                    ToastUtil.toastShortMessage(it.message)
                })
        )
    }

    /**
     * An address with no phone is refused with a toast, and nothing is sent. The order is taken
     * from the last tapped row.
     */
    private fun modifyOrderAddress(addressVo: AddressVo?) {
        if (addressVo != null && !addressVo.phone.isNullOrEmpty()) {
            addDisposable(
                NetHelper.apiService()
                    .modifyOrderAddress(
                        mAdapter.data[mCurrentItemChildClickPosition].order_no,
                        addressVo.id.toString(),
                        "0"
                    )
                    .compose(transformerSingle())
                    .ioMain()
                    .subscribe({ result ->
                        ToastUtils.getInstance().showToast(result.msg)
                        getOrderSearch(true)
                    }, {
                        ToastUtils.getInstance().showToast(it.message)
                    })
            )
        } else {
            ToastUtil.toastShortMessage("修改地址出错")
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        getOrderSearch(true)
    }

    /**
     * Acts only on RESULT_OK. An address result that carries result_data updates the order, and a
     * comment result reloads the search list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == AddressManagerActivity.ADDRESS_REQUEST_CODE -> {
                    data?.let {
                        if (it.hasExtra("result_data")) {
                            modifyOrderAddress(it.getParcelableExtra<AddressVo>("result_data")!!)
                        }
                    }
                }
                requestCode == CommentOrderActivity.comment_REQUEST_CODE ->{
                    getOrderSearch(true)
                }
            }
        }
    }

    /**
     * With search open, this clears the text, hides the view and empties the adapter. It then
     * calls showLoadSuccess to drop any empty or failed state left by the search. Otherwise it
     * runs the normal back action.
     */
    fun exit() {
        if (viewSearch.visibility == View.VISIBLE) {
            edSearch.setText(null)
            viewSearch.visibility = View.GONE
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            showLoadSuccess()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * System back is sent through exit so that it closes the search view first.
     */
    override fun onBackPressed() {
        exit()
    }

    companion object {

        /**
         * @desc 跳转 OrderManagerActivity 入口
         * @param context
         */
        fun jumpActivity(context: Context) {
            // Starts the screen with no options bundle.
            val intent = Intent(context, OrderManagerActivity::class.java)
            ActivityCompat.startActivity(context, intent, null)
        }
    }
}
