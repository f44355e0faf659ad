/*
 * Shows one order's details and the actions its status allows. initData reads the order id from
 * the launching intent and loads the detail. bindDetailUi stores the result in mDetailVo and
 * courseId, fills the address card and both lists, and shows buttons by status. The click handlers
 * set in initTitleView read that shared state, so until the detail arrives they see a null detail
 * and a course id of 0. Paying runs wallet lookup, then the balance popup, then the payment call;
 * deleting runs a confirm dialog, then the delete call, then RESULT_OK and finish.
 */
package com.telvono.jy.ui.student.mine.order.details

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.library.common.utils.ToastUtils
import com.library.common.widget.LoadingPoup
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.OrderDetailVo
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity
import com.telvono.jy.ui.student.mine.balance.BalanceActivity
import com.telvono.jy.ui.student.mine.order.CommentOrderActivity
import com.telvono.jy.ui.student.payment.popup.OrderPaymentPopup
import com.telvono.jy.ui.student.payment.status.PaymentStatusActivity
import com.telvono.jy.utils.ClipboardUtils
import com.telvono.jy.utils.lastClickTime
import com.telvono.jy.widget.poup.BasePoupDialog
import kotlinx.android.synthetic.main.activity_order_items_details.*
import razerdp.basepopup.BasePopupWindow

/**
 *   描述：订单详情
 */
class OrderItemsDetailsActivity : BaseActivity() {

    private val mOrderItemDetailsLessonAdapter by lazy { OrderItemDetailsLessonAdapter() }
    private val mOrderItemsDetailsRecommendedAdapter by lazy { OrderItemsDetailsRecommendedAdapter() }
    /**
     * Built on the first payment attempt and reused by later ones, hence the isInitialized check
     * in paymentOrder.
     */
    private lateinit var mLoadPopup: LoadingPoup
    /**
     * Set only by bindDetailUi. While it is null, the `?: 0` guards treat the course as not
     * deleted and btnPay does nothing.
     */
    private var mDetailVo: OrderDetailVo? = null
    /**
     * Read from the intent extra and left at 0 when the extra is absent.
     */
    private var orderId = 0
    /**
     * Copied from the detail's lesson_id and used by buy-again and evaluate, which send 0 if
     * pressed before the detail loads.
     */
    private var courseId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_order_items_details
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.order_items_details_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
        // A recommended item opens its own course by its id, not courseId. A null item is skipped.
        mOrderItemsDetailsRecommendedAdapter.setOnItemClickListener { _, _, position ->
            val recommend = mOrderItemsDetailsRecommendedAdapter.getItem(position)
            recommend?.let {
                CourseDetailsActivity.jumpAc(it.id, false, mActivity)
            }
        }
        btnEditAddress.singleClick {
            if (checkIsDel(mDetailVo?.is_deleted ?: 0)) return@singleClick
            AddressManagerActivity.jumpActivity(mActivity, false)
        }
        // Status 0 relabels this button but it still calls delOrderById, so both labels use the
        // same confirm-and-delete path.
        btnDelOrder.singleClick {
            delOrderById(orderId.toString())
        }
        btnPay.singleClick {
            if (checkIsDel(mDetailVo?.is_deleted ?: 0)) return@singleClick
            mDetailVo?.let { orderDetailVo -> payOrder(orderDetailVo) }
        }
        // Shows a toast only; no request is sent.
        btnRemindDeliver.singleClick {
            ToastUtil.toastShortMessage("已经提醒商家发货，请耐心等待")
        }
        btnBuyAgain.singleClick {
            //失效课程判断
            if (checkIsDel(mDetailVo?.is_deleted ?: 0)) return@singleClick
            CourseDetailsActivity.jumpAc(courseId, false, mActivity)
        }
        btnEvaluate.singleClick {
            // Unlike buy-again, this does not check is_deleted first.
            CommentOrderActivity.jumpActivity(mActivity, courseId.toString())
        }
        // Copies the displayed text, which stays empty until bindDetailUi sets tvOrderNo.
        tvOrderNoCopy.singleClick {
            ClipboardUtils.copyText(tvOrderNo.text.toString())
        }

    }

    override fun initView() {
        rv_recommended.adapter = mOrderItemsDetailsRecommendedAdapter
        rv_lesson.adapter = mOrderItemDetailsLessonAdapter
    }

    override fun initData() {
        // The key must match the one written by both jumpActivity overloads.
        orderId = intent.getIntExtra("order_details_id", 0)
        getOrderDetail(orderId)
    }


    /**
     * 判断课程是否失效
     */
    private fun checkIsDel(delState: Int): Boolean {
        // True, with a message, when the course is gone, so the caller stops its next step.
        if (delState == 1) {
            ToastUtil.toastShortMessage("该课程已不存在")
        }
        return delState == 1
    }

    /**
     * 去支付--->获取钱包---->余额弹窗
     */
    private fun payOrder(detailVo: OrderDetailVo) {
        // Fetches the wallet balance first, so the popup can tell whether it covers the order. For
        // example, an amount of 50 with a balance of 30 gives isEnough false, and 50 with 50 gives
        // true.
        val disposable =
            NetHelper.apiService().wallet
                .compose(transformer()).ioMain().subscribe({
                    showPaymentOrderPopup(
                        orderId,
                        detailVo.order_pay_id,
                        detailVo.amount.toString(),
                        "${it.balance}",
                        detailVo.amount <= it.balance
                    )
                }, { ToastUtils.getInstance().showToast(it.message) })
        // Each request here goes to addDisposable, so its subscription is tracked by BaseActivity.
        addDisposable(disposable)
    }

    /**
     * 支付订单弹窗
     */
    private fun showPaymentOrderPopup(
        orderId: Int,
        orderSeqNo: String,
        orderPrice: String,
        balance: String,
        isEnough: Boolean
    ) {
        OrderPaymentPopup.Builder(mActivity)
            .setIsBalanceEnough(isEnough)
            .setOrderPrice(orderPrice)
            .setBalance(balance)
            .setOptionClickListener { isClickContinue: Boolean ->
                when (isClickContinue) {
                    true -> {
                        BalanceActivity.jumpActivity(mActivity)
                    }
                    else -> {
                        paymentOrder(orderId, orderSeqNo)
                    }
                }
            }
            .build()
            .showPopupWindow()
    }

    /**
     * 支付
     */
    private fun paymentOrder(orderId: Int, orderSeqNo: String) {
        // On the first call only, the loading popup is built with outside touch and back press
        // disabled, so the user cannot close it while the payment runs. Later calls reuse it.
        if (!this::mLoadPopup.isInitialized) {
            mLoadPopup = LoadingPoup(this)
            mLoadPopup.setOutSideTouchable(false)
            mLoadPopup.setBackPressEnable(false)
            mLoadPopup.setLoadingText(R.string.paying)
        }
        mLoadPopup.showPopupWindow()
        val disposable =
            NetHelper.apiService()
                .paymentOrder(orderSeqNo, mDetailVo?.order_no)
                .compose(transformerSingle())
                .ioMain()
                .subscribe({
                    // Both callbacks dismiss the popup before anything else, because the user has
                    // no other way to close it.
                    mLoadPopup.dismiss()
                    if (it.isSuccess) {
                        PaymentStatusActivity.jumpAc(orderId, mActivity)
                        // On success the status page is opened and this screen is closed through
                        // mActivityManager. On failure the user stays here to retry.
                        mActivityManager.finishActivity()
                    } else {
                        ToastUtil.toastShortMessage(it.msg)
                    }
                }, {
                    mLoadPopup.dismiss()
                    ToastUtil.toastShortMessage(it.message)
                })
        addDisposable(disposable)
    }


    /**
     * 删除订单
     */
    private fun delOrderById(orderId: String) {
        // Nothing is sent until the user presses the dialog's right button.
        BasePoupDialog.Builder(mContext).withMessage("订单删除后无法恢复，确定删除吗？")
            .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                override fun onClick(basePopupWindow: BasePopupWindow?) {
                    basePopupWindow?.dismiss()
                    val disposable = NetHelper.apiService().delOrderById(orderId)
                        .compose(transformerSingle())
                        .ioMain()
                        .subscribe({
                            ToastUtils.getInstance().showToast("删除订单成功")
                            // Lets a caller that used startActivityForResult know the order is
                            // gone, so it can refresh.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }, {
                            ToastUtils.getInstance().showToast(it.message)
                        })
                    addDisposable(disposable)
                }
            }).build().showPopupWindow()
    }

    /**
     * 订单详情
     */
    private fun getOrderDetail(orderId: Int) {
        val disposable = NetHelper.apiService().getOrderDetail(orderId)
            .compose(transformer()).ioMain()
            .subscribe({
                // A null detail is ignored and the page stays unbound, with mDetailVo still null.
                it?.let { detail -> bindDetailUi(detail) }
            }, { ToastUtil.toastLongMessage(it.message) })
        addDisposable(disposable)
    }

    private fun bindDetailUi(detailVo: OrderDetailVo) {
        mDetailVo = detailVo
        courseId = detailVo.lesson_id
        //加载地址
        detailVo.shipaddr?.let {
            // The card shows only when shipaddr is present. The address line is area followed
            // directly by addr, with no separator.
            cardAddress.visibility = View.VISIBLE
            tvAddressName.text = detailVo.shipaddr?.name
            tvAddressPhone.text = detailVo.shipaddr?.phone
            tvAddressInfo.text = detailVo.shipaddr?.area + detailVo.shipaddr?.addr
        } ?: let {
            cardAddress.visibility = View.GONE
        }

        val list = detailVo.lessons
        // Every lesson carries the order's status and category, which the lesson adapter reads
        // from the item itself. An empty lessons list still throws below, at lessons[0].
        list.forEach {
            it.order_status = detailVo.status
            it.cate_name = detailVo.cate_name
        }
        // The order's deleted flag is taken from the first lesson only. For example, lessons with
        // is_deleted 1 and then 0 mark the whole order deleted, and checkIsDel blocks
        // edit-address, pay and buy-again.
        detailVo.is_deleted = detailVo.lessons[0].is_deleted
        mOrderItemDetailsLessonAdapter.setNewData(list.toMutableList())
        mOrderItemsDetailsRecommendedAdapter.setNewData(detailVo.recommend.toMutableList())
        tvOrderNo.text = detailVo.order_no
        tvOrderCreateTime.text = detailVo.create_time
        tvPayTime.text = detailVo.pay_time
        // Branches only make buttons VISIBLE and never hide any. A status outside 0 to 5 adds no
        // buttons.
        when (detailVo.status) {
            0 -> {
                //待付款
                btnEditAddress.visibility = View.VISIBLE
                btnDelOrder.visibility = View.VISIBLE
                btnDelOrder.text = "取消订单"
                btnPay.visibility = View.VISIBLE
            }
            1 -> {
                //待发货
                btnRemindDeliver.visibility = View.VISIBLE
            }
            2 -> {
                //待收货
                btnBuyAgain.visibility = View.VISIBLE
            }
            3 -> {
                //待评价 -》评价状态: 0:未评价 1：已评价
                btnBuyAgain.visibility = View.VISIBLE
                btnDelOrder.visibility = View.VISIBLE
                // With status 3, evaluate shows only while comment_status is 0. A value of 1
                // leaves just buy-again and delete.
                if (detailVo.comment_status == 0) btnEvaluate.visibility = View.VISIBLE
            }
            4 -> {
                //已完成
                btnDelOrder.visibility = View.VISIBLE
            }
            5 -> {
                //已取消
                btnBuyAgain.visibility = View.VISIBLE
                btnDelOrder.visibility = View.VISIBLE
            }
        }
    }


    companion object {
        fun jumpActivity(activity: Activity, orderId: Int) {
            val intent = Intent(activity, OrderItemsDetailsActivity::class.java)
            intent.putExtra("order_details_id", orderId)
            // Both overloads use CommentOrderActivity's request code, so the caller's result
            // handler receives RESULT_OK after a delete under that code.
            activity.startActivityForResult(intent, CommentOrderActivity.comment_REQUEST_CODE, null)
        }

        fun jumpActivity(fragment: Fragment, orderId: Int) {
            val intent = Intent(fragment.context, OrderItemsDetailsActivity::class.java)
            intent.putExtra("order_details_id", orderId)
            fragment.startActivityForResult(intent, CommentOrderActivity.comment_REQUEST_CODE, null)
        }
    }

}

/**
 * 防重复点击：距上次点击超过 time 毫秒才响应
 */
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    // Replaces any click listener already set on the view.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // lastClickTime is one value shared by every view using singleClick. A click at 1500 ms
        // after one on a different button at 1000 ms is dropped, since 500 ≤ 1000. Checkable views
        // skip the wait but still update the shared time.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
