/*
 * Shows the user's wallet balance, a server-supplied list of recharge amounts and a two-row choice
 * of payment method. initData fetches the wallet and the recharge list through NetHelper and
 * passes each subscription to addDisposable, so the results fill tvAccountMoney and
 * SelectMoneyAdapter. Item clicks store the chosen rows in the two adapters, whose position
 * setters redraw the lists. The recharge button reads those positions, where -1 in the money
 * adapter means no amount is chosen. requestRecharge feeds the server's recharge response into
 * Alipay's PayTask and reloads the balance on status 9000.
 */
package com.telvono.jy.ui.student.mine.balance

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Checkable
import androidx.core.app.ActivityCompat
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.utils.lastClickTime
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_balance.*

class BalanceActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen without options; the caller's context is used as given.
         */
        fun jumpActivity(context: Context) {
            ActivityCompat.startActivity(context, Intent(context, BalanceActivity::class.java), null)
        }
    }

    // Lazy, so the adapter is built on first use in initView, after the layout exists.
    private val moneyAdapter by lazy { SelectMoneyAdapter() }

    private val methodAdapter by lazy { RechargeMethodAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_balance

    // The right-hand title action only shows a toast.
    override fun initView() {
        titleView.apply {
            setTitleText("余额")
            setRightTv("充值说明") { ToastUtil.toastShortMessage("此功能暂未开放") }
            setBackListener {
                mActivityManager.finishActivity()
            }
        }

        rcvSelectMoney.adapter = moneyAdapter
        rcvRechargeMethod.adapter = methodAdapter
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .transparentStatusBar()
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun initEvent() {
        // Each click sets the position, and the setter redraws every row so only the new choice is
        // marked.
        moneyAdapter.setOnItemClickListener { _, _, i ->
            moneyAdapter.selectPos = i
        }
        methodAdapter.setOnItemClickListener { _, _, i ->
            methodAdapter.selectorPos = i
        }
        btnRecharge.setOnClickListener {
            // ignore repeated clicks within one second
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the one-second gate. For example, a click 600 ms after the last
            // accepted one is dropped, while one 1200 ms after it is accepted.
            if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                // -1 is SelectMoneyAdapter's initial value, so until an amount is tapped only the
                // prompt toast is shown.
                if (moneyAdapter.selectPos == -1) {
                    ToastUtil.toastShortMessage("请选择充值金额")
                } else {
                    val moneyBean = moneyAdapter.getItem(moneyAdapter.selectPos)
                    if (moneyBean != null) {
                        val money = moneyBean.type
                        val donateMoney = moneyBean.money
                        val method = methodAdapter.selectorPos
                        ToastUtil.toastLongMessage("此功能暂未开放")
                    }
                }
            }
        }
    }

    override fun initData() {
        requestAccountWallet()
        requestRechargeList()
        // Two items give the method list two rows; RechargeMethodAdapter picks the icon and name
        // from the row position, not from the item text.
        methodAdapter.setNewData(mutableListOf("", ""))
    }

    private fun requestRechargeList() {
        // Errors from either request surface only as a toast of the throwable's message; the list
        // is left unchanged.
        val disposable = NetHelper.apiService().getRechargeList()
            .compose(transformer())
            .ioMain()
            .subscribe({
                moneyAdapter.setNewData(it)
            }, {
                ToastUtil.toastLongMessage(it.message)
            })
        addDisposable(disposable)
    }

    private fun requestAccountWallet() {
        val disposable = NetHelper.apiService().getWallet()
            .compose(transformer())
            .ioMain()
            .subscribe({
                tvAccountMoney.text = it.balance.toString()
            }, {
                ToastUtil.toastLongMessage(it.message)
            })
        addDisposable(disposable)
    }

    private fun requestRecharge(type: String, money: String, payType: String, couponId: String) {
        // The server response is passed as the order string to Alipay's payV2, which returns a map
        // of result fields after the payment UI closes.
        val disposable = NetHelper.apiService().recharge(type, money, payType, couponId)
            .compose(transformer())
            .flatMap { Observable.just(PayTask(this@BalanceActivity).payV2(it, true)) }
            .ioMain()
            .subscribe({
                it?.let {
                    Log.i("alipay_result", Gson().toJson(it))
                    // Status 9000 re-fetches the wallet so the balance updates. Any other status
                    // shows the result text, or the memo if the result is empty.
                    when (it.getValue("resultStatus")) {
                        "9000" -> requestAccountWallet()
                        else -> ToastUtil.toastLongMessage(if (it.getValue("result").isEmpty()) it.getValue("memo") else it.getValue("result"))
                    }
                }
            }, {
                ToastUtil.toastLongMessage(it.message)
            })
        addDisposable(disposable)
    }
}
