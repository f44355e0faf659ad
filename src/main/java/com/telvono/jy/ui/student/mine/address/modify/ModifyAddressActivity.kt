/*
 * Lets the user edit one delivery address. jumpActivity passes an AddressVo in the intent, and
 * initData copies its fields into the form and keeps its id. The city picker fills the area text.
 * The save button checks the fields, then sends them with that id. On success it posts a refresh
 * event for the address list and closes the screen. On failure it toasts the error message. The
 * request subscription is handed to addDisposable.
 */
package com.telvono.jy.ui.student.mine.address.modify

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
import com.telvono.jy.bean.AddressVo
import com.telvono.jy.comment.event.RefreshAddressListEvent
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.http.ioMain
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.utils.lastClickTime

import kotlinx.android.synthetic.main.activity_modify_address.*

import org.greenrobot.eventbus.EventBus

/**
 * 修改收货地址
 */
class ModifyAddressActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no AddressVo, and that 0 is the id save then sends.
     */
    private var addressId = 0
    private var cityPicker: JDCityPicker? = null
    /**
     * The picker gets this same instance in initCityView, and the area click handler sets showType
     * on it before each show.
     */
    private val jdCityConfig: JDCityConfig = JDCityConfig
            .Builder()
            .build()

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_address
    }

    override fun initView() {
        mTitleView.setTitle("修改地址", ITitleBarLayout.POSITION.MIDDLE)
        mTitleView.setOnLeftClickListener {
            mActivityManager.finishActivity()
        }
        initCityView()
        rlSelAddress.setOnClickListener {
            // 1 秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // A click is taken only if more than 1000 ms have passed since the last taken one. For
            // example, with the last at 5000, a click at 5800 gives 800 and is dropped, while one
            // at 6100 is taken. A view that implements Checkable skips the time check.
            if (currentTimeMillis - rlSelAddress.lastClickTime > 1000L || rlSelAddress is Checkable) {
                // Only taken clicks update the stamp, so dropped clicks do not stretch the window.
                rlSelAddress.lastClickTime = currentTimeMillis
                // 省市区选择
                IMEUtils.hideSoftInput(mActivity)
                jdCityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                // cityPicker is set in initCityView, which initView calls before this listener is
                // registered.
                cityPicker?.showCityPicker()
            }
        }
        btnSave.setOnClickListener {
            // 1 秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnSave.lastClickTime > 1000L || btnSave is Checkable) {
                btnSave.lastClickTime = currentTimeMillis
                val name = edtName.text.toString()
                val phone = edtPhone.text.toString()
                val area = tvArea.text.toString()
                val detailAddress = edtDetailAddress.text.toString()
                val isMain = if (switchDefault.isChecked) 1 else 0 // 是否为默认地址: 0-否, 1-是

                IMEUtils.hideSoftInput(mActivity)
                // The request goes out only when every check passes.
                if (doCheck(name, phone, area, detailAddress)) {
                    requestModifyAddress(addressId, name, phone, area, detailAddress, isMain)
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows. The phone check
     * looks only at length: "1380013800" (10 characters) fails, but longer or non-digit strings
     * pass. Nothing is trimmed, so spaces count as content.
     */
    private fun doCheck(name: String, phone: String, area: String, detailAddress: String): Boolean {
        if (name.isEmpty()) {
            ToastUtil.toastShortMessage("收件人姓名不能为空")
            return false
        }
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage("手机号不能为空")
            return false
        }
        if (phone.length < 11) {
            ToastUtil.toastShortMessage("手机号不输入有误")
            return false
        }
        if (area.isEmpty()) {
            ToastUtil.toastShortMessage("请选择地区")
            return false
        }
        if (detailAddress.isEmpty()) {
            ToastUtil.toastShortMessage("详细地址不能为空")
            return false
        }
        return true
    }

    /**
     * 初始化省市区数据
     */
    private fun initCityView() {
        // The picker is built and configured once per activity.
        cityPicker = JDCityPicker()
        cityPicker?.init(mActivity)
        cityPicker?.setConfig(jdCityConfig)
        cityPicker?.setOnCityItemClickListener(object : OnCityItemClickListener() {

            override fun onSelected(
                    province: ProvinceBean?,
                    city: CityBean?,
                    district: DistrictBean?) {

                // A null bean gives an empty name, so the area is made only from the names that
                // are present.
                val provinceName = province?.name ?: ""
                val cityName = city?.name ?: ""
                val disName = district?.name ?: ""
                val address = "城市选择结果：\n$provinceName\n$cityName\n$disName"
                // The area shown and later saved has no separators. The newline form is used only
                // for the log.
                tvArea.text = "$provinceName$cityName$disName"
                Log.i("city_data", address)
            }
        })
    }

    override fun initStatusBar() {
        ImmersionBar
                .with(this)
                .keyboardEnable(true)
                .titleBar(mTitleView)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true)
                .navigationBarColor(R.color.white)
                .init()
    }

    private fun requestModifyAddress(addressId: Int,
                                     name: String,
                                     phone: String,
                                     area: String,
                                     detailAddress: String,
                                     isMain: Int) {
        // The modify call is composed with the transformerSingle and ioMain helpers before it is
        // subscribed.
        val task = NetHelper.apiService()
                .modifyAddress(addressId, name, phone, area, detailAddress, isMain)
                .compose(transformerSingle())
                .ioMain()
                .subscribe({
                    // 地址修改后，刷新列表界面
                    EventBus.getDefault().post(RefreshAddressListEvent())
                    // The refresh event is posted before the screen finishes.
                    mActivityManager.finishActivity()
                }, {
                    ToastUtil.toastLongMessage(it.message)
                })
        addDisposable(task)
    }

    override fun initData() {
        // If there is no extra, the form stays empty.
        val bean: AddressVo? = intent.getParcelableExtra(ADDRESS_DATA)
        bean?.let {
            addressId = bean.id
            edtName.setText(bean.name)
            edtPhone.setText(bean.phone)
            tvArea.text = bean.area
            edtDetailAddress.setText(bean.addr)
            // The switch is on only when is_main is exactly 1. Any other value shows off, and save
            // then sends 0 unless the user turns it on.
            switchDefault.isChecked = bean.is_main == 1
        }
    }

    companion object {
        const val ADDRESS_DATA = "address_data"
        /**
         * Puts the address under ADDRESS_DATA, the key initData reads it back from as a
         * Parcelable, and starts the screen with no options bundle.
         */
        fun jumpActivity(context: Context, address: AddressVo) {
            val intent = Intent(context, ModifyAddressActivity::class.java)
            intent.putExtra(ADDRESS_DATA, address)
            ActivityCompat.startActivity(context, intent, null)
        }
    }

}
