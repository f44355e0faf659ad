/*
 * Shows an order-confirmation screen for items handed over by the caller, lets the user pick a
 * shipping address and a coupon on other screens, then creates and pays for the order. jumpAc
 * packs course ids and SettlementEntity items into the intent, and initView unpacks them and sums
 * their prices. The list shows the address in a header and the coupon in a footer. Picker screens
 * return through onActivityResult, which sets mShippingAddressId and mCouponId. Submitting needs
 * an address and calls createOrder. Its payment popup leads to paymentOrder, which on success
 * opens the payment status screen and closes this one.
 */
package com.telvono.jy.ui.student.shopping_cart.settlement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.library.common.utils.ToastUtils
import com.library.common.widget.LoadingPoup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.AddressVo
import com.telvono.jy.bean.CouponVo
import com.telvono.jy.bean.SettlementEntity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.mine.address.AddressManagerActivity
import com.telvono.jy.ui.student.mine.balance.BalanceActivity
import com.telvono.jy.ui.student.mine.coupon.CouponActivity
import com.telvono.jy.ui.student.payment.popup.OrderPaymentPopup
import com.telvono.jy.ui.student.payment.status.PaymentStatusActivity
import com.telvono.jy.utils.SPFUtil
import com.telvono.jy.utils.lastClickTime

// Ignores repeated clicks within [time] milliseconds, except on checkable views
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    // lastClickTime comes from the utils package and is shared by every caller, so a click on any
    // such view within time also blocks the others; with time 1000, clicks at 5000 and 5600 ms run
    // only the first.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views always pass, so their toggles are never swallowed.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

class SettlementActivity : BaseActivity() {

    companion object {

        private const val PARAM_KEY = "param_key"
        private const val PARAM_DATA = "param_data"
        private const val PARAM_DATA_CART_IDS = "param_cart_ids"

        /**
         * Request codes let onActivityResult tell an address result from a coupon result.
         */
        private const val REQUEST_CODE_CHOOSE_ADDRESS = 10010
        private const val REQUEST_CODE_CHOOSE_COUPON = 10011

        /**
         * The vararg arrives as an array and is stored as a parcelable array; initView reads both
         * extras with !!, so both must be present.
         */
        fun jumpAc(context: Context, courseIds: IntArray, vararg paramsData: SettlementEntity) {
            ContextCompat.startActivity(context, Intent(context, SettlementActivity::class.java).also { intent ->
                intent.putExtra(PARAM_KEY, courseIds)
                intent.putExtra(PARAM_DATA, paramsData)
            }, null)
        }
    }

    /**
     * Persisted through the SPFUtil delegate under this key, default false; createOrder sets it to
     * true once an order exists.
     */
    private var mIsRefreshShopCart: Boolean by SPFUtil("is_refresh_shop_cart", false)

    private lateinit var mCourseIds: IntArray
    private var mShopCartIds = ""

    /**
     * -1 means no address chosen yet; submit is refused until showSelectedShippingAddress replaces
     * it.
     */
    private var mShippingAddressId = -1
    /**
     * 0 means no coupon; createOrder removes the coupon footer when this is 0 or less.
     */
    private var mCouponId = 0
    /**
     * Sums of the items' prices, built in initView.
     */
    private var mOriginPrice = 0f
    private var mCurPrice = 0f

    private val mHeaderView by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.header_settlement, null)
    }

    private val mFooterView by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.footer_settlement_coupon, null)
    }

    private val mEmptyView by lazy {
        LayoutInflater.from(mActivity).inflate(R.layout.message_adapter_item_empty, null)
    }

    private val mSettlementList = mutableListOf<SettlementEntity>()

    private val mAdapter: SettlementAdapter by lazy {
        SettlementAdapter(R.layout.item_settlement)
                .apply {
                    // Header and footer stay hidden while the list is empty, so address and coupon
                    // can't be picked without items.
                    headerWithEmptyEnable = false
                    footerWithEmptyEnable = false
                    setHeaderView(mHeaderView)
                    setFooterView(mFooterView)
                    setEmptyView(mEmptyView)
                }
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settlement
    }

    override fun initView() {
        super.initView()

        // Throws if the activity was started without the course id extra.
        mCourseIds = intent.getIntArrayExtra(PARAM_KEY)!!
        // Entries that aren't SettlementEntity are skipped; items priced 10 and 20 give mCurPrice
        // 30.
        intent.getParcelableArrayExtra(PARAM_DATA)!!.forEach { data ->
            if (data is SettlementEntity) {
                mCurPrice += data.curPrice
                mOriginPrice += data.originPrice

                mSettlementList.add(data)
            }
        }
        // Falls back to an empty string when the intent carries no cart ids.
        mShopCartIds = intent.getStringExtra(PARAM_DATA_CART_IDS) ?: ""

        findViewById<TitleBarLayout>(R.id.title_bar_settlement)
                .apply {
                    setTitle(getString(R.string.fill_order), ITitleBarLayout.POSITION.MIDDLE)
                    setOnLeftClickListener {
                        mActivityManager.finishActivity()
                    }
                }

        findViewById<SmartRefreshLayout>(R.id.srl_settlement)
                .apply {
                    // Refresh only rebinds the list already in memory; no request is made, so the
                    // spinner ends at once.
                    setOnRefreshListener {
                        getSettlementOrderData()
                        it.finishRefresh()
                    }
                }

        findViewById<RecyclerView>(R.id.rv_settlement)
                .apply {
                    adapter = mAdapter
                    mAdapter.onAttachedToRecyclerView(this)
                }
    }

    override fun initEvent() {
        super.initEvent()

        // The address screen is told it was opened from here; its choice comes back under
        // REQUEST_CODE_CHOOSE_ADDRESS.
        mHeaderView.singleClick {
            startActivityForResult(Intent(this, AddressManagerActivity::class.java).apply {
                putExtra("is_from_settlement", true)
            }, REQUEST_CODE_CHOOSE_ADDRESS)
        }

        mFooterView.singleClick {
            startActivityForResult(Intent(this, CouponActivity::class.java).apply {
                putExtra("is_from_settlement", true)
                // Sends the summed current price, not one already reduced by a coupon.
                putExtra("order_price", mCurPrice)
            }, REQUEST_CODE_CHOOSE_COUPON)
        }

        findViewById<TextView>(R.id.tv_submit_order_settlement)
                .singleClick {
                    if (mShippingAddressId == -1) {
                        ToastUtil.toastShortMessage(getString(R.string.tip_select_shipping_address))
                    } else {
                        createOrder()
                    }
                }
    }

    override fun initData() {
        super.initData()

        getSettlementOrderData()
    }

    private fun getSettlementOrderData() {
        mAdapter.setNewData(mSettlementList)

        showTotalPrice(mOriginPrice, mCurPrice)
    }

    /**
     * Sends course ids, address id, coupon id and cart ids; an error shows its message as a toast.
     */
    internal fun createOrder() {
        addDisposable(NetHelper.apiService()
            .createOrder(mCourseIds,mShippingAddressId,mCouponId,mShopCartIds)
            .compose(transformer())
            .ioMain()
            .subscribe ({ entity ->
                if (mCouponId <= 0) {
                    mAdapter.removeFooterView(mFooterView)
                }

                mIsRefreshShopCart = true

                // Only a single order id can be passed on to the payment status page
                val orderId = try {
                    // Only a list of exactly one id yields an id; two ids, or any exception while
                    // reading, give -1.
                    if (entity.order_id.size == 1) entity.order_id[0] else -1
                } catch (e: Exception) {
                    -1
                }

                // Balance is passed as text and enough == 1 becomes the popup's flag.
                showPaymentOrderPopup(orderId,
                        entity.order_seq_no,
                        entity.order_amount,
                        entity.balance.toString(),
                        entity.enough == 1
                )
            }, { e ->
                ToastUtils.getInstance().showToast(e.message)
            }))

    }

    /**
     * Both amounts are formatted to two decimals; with originPrice 50 and curPrice 30 the total
     * reads 30.00 and the discount 20.00.
     */
    private fun showTotalPrice(originPrice: Float, curPrice: Float) {
        val content = String.format(getString(R.string.format_total_cur_price), "%.2f".format(curPrice))
        val price = SpannableString(content).apply {
            // Colours from index 3 to the end, so the first three characters of the formatted text
            // keep the default colour.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_ff0000)), 3, content.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_total_price_settlement)
                .text = price

        findViewById<TextView>(R.id.tv_discount_settlement)
                .text = String.format(getString(R.string.format_discount_price), "%.2f".format(originPrice - curPrice))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Results with other codes, without RESULT_OK, or without result_data are ignored.
            requestCode == REQUEST_CODE_CHOOSE_ADDRESS && resultCode == Activity.RESULT_OK -> {
                data?.getParcelableExtra<AddressVo>("result_data")?.also {
                    showSelectedShippingAddress(it)
                }
            }
            requestCode == REQUEST_CODE_CHOOSE_COUPON && resultCode == Activity.RESULT_OK -> {
                data?.getParcelableExtra<CouponVo>("result_data")?.also {
                    showSelectCoupon(it)
                }
            }
        }
    }

    /**
     * The id feeds createOrder; the field shows area and addr joined with no separator.
     */
    private fun showSelectedShippingAddress(address: AddressVo) {
        mShippingAddressId = address.id

        mHeaderView.findViewById<EditText>(R.id.et_shipping_address_header_settlement)
                .text = Editable.Factory.getInstance().newEditable("${address.area}${address.addr}")
    }

    /**
     * The description uses the coupon money twice and mOriginPrice as the base.
     */
    private fun showSelectCoupon(coupon: CouponVo) {
        mFooterView.findViewById<TextView>(R.id.tv_discount_desc_footer_settlement_coupon)
                .text = String.format(getString(R.string.format_use_coupon_desc), "%.2f".format(coupon.money.toFloat()), "%.2f".format(mOriginPrice), "%.2f".format(coupon.money.toFloat()))

        mFooterView.findViewById<TextView>(R.id.tv_discount_price_footer_settlement_coupon)
                .text = String.format(getString(R.string.format_discount_price_2), coupon.money.toString())

        // Replaces any coupon chosen earlier, since only one id is kept.
        mCouponId = coupon.id

        // mCurPrice itself is never reduced, so choosing another coupon recomputes from the same
        // base; 30 with a 5 coupon shows total 25.00 and discount 5.00.
        showTotalPrice(mCurPrice,mCurPrice - coupon.money)
    }

    private fun showPaymentOrderPopup(orderId: Int, orderSeqNo: String, oderPrice: String, balance: String, isEnough: Boolean) {
        OrderPaymentPopup.Builder(mActivity)
                .also {
                    it.setIsBalanceEnough(isEnough)
                    it.setOrderPrice(oderPrice)
                    it.setBalance(balance)
                    // true opens BalanceActivity, false starts payment for this order.
                    it.setOptionClickListener { isBack ->
                        if (isBack) {
                            BalanceActivity.jumpActivity(mActivity)
                        } else {
                            paymentOrder(orderId, orderSeqNo)
                        }
                    }
                }.build()
                .showPopupWindow()
    }

    /**
     * Created on the first payment and reused for later attempts.
     */
    private lateinit var mLoadPopup: LoadingPoup

    private fun paymentOrder(orderId: Int,orderSeqNo: String) {
        // isInitialized avoids touching the lateinit field before it is set.
        if (!this::mLoadPopup.isInitialized) {
            mLoadPopup = LoadingPoup(this)
            mLoadPopup.setOutSideTouchable(false)
            // Outside touches and back presses can't close it, so it stays until the request ends.
            mLoadPopup.setBackPressEnable(false)
            mLoadPopup.setLoadingText(R.string.paying)
        }
        mLoadPopup.showPopupWindow()
        // Pays by sequence number with a null second argument; both success and error dismiss the
        // loading popup first.
        addDisposable(NetHelper.apiService()
            .paymentOrder(orderSeqNo, null)
            .compose(transformerSingle())
            .ioMain()
            .subscribe({ result ->
                mLoadPopup.dismiss()
                if (result.isSuccess()) {
                    // orderId may be -1 when the order response did not hold exactly one id.
                    PaymentStatusActivity.jumpAc(orderId,mActivity)
                    mActivityManager.finishActivity()
                } else {
                    ToastUtil.toastShortMessage(result.msg)
                }
            }, { e ->
                mLoadPopup.dismiss()
                ToastUtil.toastShortMessage(e.message)
            }))

    }

}
