/*
 * Shows a form for adding a new delivery address and submits it to the server. initView wires the
 * title bar's back button, builds the region picker, and attaches handlers to the region row and
 * the save button. The region row opens the picker, and its selection callback writes the joined
 * province, city and district names into tvArea. The save button reads the form fields, validates
 * them with doCheck, and only then calls requestCreateAddress. On success it posts a
 * RefreshAddressListEvent on EventBus and closes the screen; on failure it shows the error in a
 * toast.
 */
package com.telvono.jy.ui.student.mine.address.add

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Checkable

import androidx.core.app.ActivityCompat

import com.gyf.immersionbar.ImmersionBar
import com.orz.nb.plus.citykit.Interface.OnCityItemClickListener
import com.orz.nb.plus.citykit.bean.CityBean
import com.orz.nb.plus.citykit.bean.DistrictBean
import com.orz.nb.plus.citykit.bean.ProvinceBean
import com.orz.nb.plus.citykit.style.cityjd.JDCityConfig
import com.orz.nb.plus.citykit.style.cityjd.JDCityPicker
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.comment.event.RefreshAddressListEvent
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

import kotlinx.android.synthetic.main.activity_add_address.*

import org.greenrobot.eventbus.EventBus

class AddAddressActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen with a plain explicit intent and no extras or options bundle, so the
         * form always starts empty.
         */
        fun jumpActivity(context: Context) {
            ActivityCompat.startActivity(
                context,
                Intent(context, AddAddressActivity::class.java),
                null
            )
        }
    }

    private var cityPicker: JDCityPicker? = null
    /**
     * One config instance is built with the builder's defaults, handed to the picker in
     * initCityView, and given its show type again on each region-row click.
     */
    private val jdCityConfig = JDCityConfig.Builder().build()

    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    override fun initData() {
    }

    override fun initView() {
        mTitleView.setTitle("新增地址", ITitleBarLayout.POSITION.MIDDLE)
        mTitleView.setOnLeftClickListener {
            mActivityManager.finishActivity()
        }

        // The picker is created here, before either click handler can run; the region-row handler
        // still null-checks it before showing.
        initCityView()

        rlSelAddress.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 防止重复点击：1秒内只响应一次
            if (currentTimeMillis - rlSelAddress.getLastClickTime() > 1000L || rlSelAddress is Checkable) {
                // The time is stored only when a click is accepted, so the one-second window
                // counts from the last accepted click. For example, clicks at 0 ms and 600 ms give
                // only one response, while a third click at 1200 ms is accepted because 1200 >
                // 1000. A view that is Checkable skips the window entirely.
                rlSelAddress.setLastClickTime(currentTimeMillis)
                IMEUtils.hideSoftInput(mActivity)
                jdCityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS;
                if (cityPicker != null) {
                    cityPicker?.showCityPicker()
                }
            }
        }

        btnSave.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 防止重复点击：1秒内只响应一次
            if (currentTimeMillis - btnSave.getLastClickTime() > 1000L || btnSave is Checkable) {
                btnSave.setLastClickTime(currentTimeMillis)
                val name: String = edtName.text.toString()
                val phone: String = edtPhone.text.toString()
                val areaName: String = tvArea.text.toString()
                val detailAddress: String = edtDetailAddress.text.toString()
                // The default-address switch is sent as 1 when on and 0 when off.
                val tag: Int = if (switchDefault.isChecked) 1 else 0
                IMEUtils.hideSoftInput(mActivity)
                // doCheck shows its own toast for the first check that fails, so nothing more is
                // reported here.
                if (doCheck(name, phone, areaName, detailAddress)) {
                    requestCreateAddress(name, phone, areaName, detailAddress, tag)
                }
            }
        }
    }

    /**
     * Runs the checks in a fixed order and returns false at the first failure, so only one toast
     * is shown. Values are not trimmed, so input made only of spaces passes the empty checks.
     */
    fun doCheck(
        name: String,
        phone: String,
        areaName: String,
        detailAddress: String
    ): Boolean {
        if (name.isEmpty()) {
            ToastUtil.toastShortMessage("收件人姓名不能为空")
            return false
        }
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage("手机号不能为空")
            return false
        }
        // Only a minimum length is enforced. A 10-character entry is rejected, but any string of
        // 11 or more characters passes, and its characters are not checked.
        if (phone.length < 11) {
            ToastUtil.toastShortMessage("手机号不输入有误")
            return false
        }
        if (areaName.isEmpty()) {
            ToastUtil.toastShortMessage("请选择地区")
            return false
        }
        if (detailAddress.isEmpty()) {
            ToastUtil.toastShortMessage("详细地址不能为空")
            return false
        }

        return true
    }


    private fun initCityView() {
        cityPicker = JDCityPicker()
        cityPicker?.let {
            it.init(mActivity)
            it.setConfig(jdCityConfig)
            it.setOnCityItemClickListener(object : OnCityItemClickListener() {
                override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                    // A null bean becomes an empty string, so a missing level drops out of the
                    // joined text.
                    val pStr = province?.name ?: ""
                    val cStr = city?.name ?: ""
                    val dStr = district?.name ?: ""
                    val cityData = "城市选择结果：\n" + pStr + "\n" + cStr + "\n" + dStr

                    // The names are joined with no separator. For example, "A" + "B" + "" gives
                    // "AB", and this is the text that doCheck tests and that is sent as areaName.
                    tvArea.text = pStr + cStr + dStr
                    Log.i("city_data", cityData)
                }
            })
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

    /**
     * 接口：新增收货地址
     */
    fun requestCreateAddress(
        name: String,
        phone: String,
        areaName: String,
        detailAddress: String,
        tag: Int
    ) {
        // The success callback ignores the response value and uses the call only as a signal.
        addDisposable(
            NetHelper
                .apiService()
                .addAddress(name, phone, areaName, detailAddress, tag)
                .compose(transformerSingle())
                .ioMain()
                .subscribe({
                    // 发送通知，刷新地址列表
                    EventBus.getDefault().post(RefreshAddressListEvent())
                    // The refresh event is posted before this screen finishes.
                    mActivityManager.finishActivity()
                }, {
                    // On failure the form stays open with the user's input, so the save can be
                    // tried again.
                    ToastUtil.toastLongMessage(it.message)
                })
        )
    }
}
