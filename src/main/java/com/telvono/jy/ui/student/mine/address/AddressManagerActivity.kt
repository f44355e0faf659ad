/*
 * Shows the signed-in user's saved addresses in a list and lets them add, edit or delete an
 * address, or pick one when the screen is opened from settlement. The two jumpActivity helpers
 * start the screen for a result, passing the settlement flag that initView reads. initData and
 * onLoadRetry call requestAddressList, which fills AddressManagerAdapter and switches between the
 * loading, empty, success and failed states. A confirmed delete and any RefreshAddressListEvent
 * both reload the whole list from the server.
 */
package com.telvono.jy.ui.student.mine.address

import android.app.Activity
import android.content.Intent
import android.widget.Checkable
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.AddressVo
import com.telvono.jy.comment.event.RefreshAddressListEvent
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.mine.address.add.AddAddressActivity
import com.telvono.jy.ui.student.mine.address.modify.ModifyAddressActivity
import com.telvono.jy.utils.lastClickTime
import kotlinx.android.synthetic.main.activity_address_manager.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressManagerActivity : BaseActivity() {

    companion object {
        /**
         * Both launch helpers use this one request code, so a caller can match it in its result
         * handler; only this class can change it.
         */
        var ADDRESS_REQUEST_CODE = 1
            private set

        /**
         * isSettlement:true,从结算页跳转过来
         */
        fun jumpActivity(activity: Activity, isSettlement: Boolean = false) {
            activity.startActivityForResult(Intent(activity, AddressManagerActivity::class.java).apply {
                putExtra("is_from_settlement", isSettlement)
            }, ADDRESS_REQUEST_CODE)
        }

        /**
         * isSettlement:true,从结算页跳转过来
         */
        fun jumpActivity(fragment: Fragment, isSettlement: Boolean = false) {
            // The Intent is built from the fragment's context, but the result goes back through
            // the fragment.
            fragment.startActivityForResult(Intent(fragment.context, AddressManagerActivity::class.java).apply {
                putExtra("is_from_settlement", isSettlement)
            }, ADDRESS_REQUEST_CODE)
        }

    }

    private var mIsFromSettlement = false //true,从结算页跳转过来

    private val mAdapter: AddressManagerAdapter by lazy {
        AddressManagerAdapter()
    }

    override fun getContentId(): Int = R.id.rcvAddressList
    override fun getLayoutId(): Int = R.layout.activity_address_manager

    override fun hasEventBus(): Boolean = true

    override fun initView() {
        // A missing extra counts as false, so the screen then only manages addresses and never
        // returns one.
        mIsFromSettlement = intent.getBooleanExtra("is_from_settlement", false)
        mTitleView.setTitle("地址管理", ITitleBarLayout.POSITION.MIDDLE)
        mTitleView.setOnLeftClickListener { mActivityManager.finishActivity() }

        rcvAddressList.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivEditAddress -> {
                    mAdapter.getItem(position)?.apply {
                        ModifyAddressActivity.jumpActivity(mActivity, this)
                    }
                }
            }
        }
        // A long press asks for confirmation first, and the address is deleted only when the
        // positive button is pressed.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            TUIKitDialog(mActivity)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("您确定要删除地址吗？")
                    .setDialogWidth(0.75f)
                    .setPositiveButton("确定") {
                        // The item is looked up again by the position captured at the long press,
                        // and its id is sent to the server.
                        mAdapter.getItem(position)?.apply {
                            requestDeleteAddress(id)
                        }
                    }
                    .setNegativeButton("取消") { }
                    .show()
            // Returning true marks the long press as handled.
            true
        }

        // Item taps are hooked up only in settlement mode, so in normal management mode tapping a
        // row does nothing.
        if (mIsFromSettlement) {
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val addressVo = adapter.data[position] as AddressVo
                // The tapped AddressVo goes back under "result_data" with RESULT_OK, and the
                // screen then closes.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("result_data", addressVo)
                })
                finish()
            }
        }

        btnCreate.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within one second
            if (currentTimeMillis - btnCreate.lastClickTime > 1000L || btnCreate is Checkable) {
                btnCreate.lastClickTime = currentTimeMillis
                AddAddressActivity.jumpActivity(mActivity)
            }
        }
    }

    override fun onLoadRetry() {
        showLoading()
        requestAddressList()
    }

    override fun initData() {
        showLoading()
        requestAddressList()
    }

    /**
     * The list state is decided from the adapter's item count after the update, not from the
     * response alone.
     */
    private fun requestAddressList() {
        val disposable = NetHelper.apiService()
                .getAddressList()
                .compose(transformer())
                .ioMain()
                .subscribe({ list ->
                    list?.apply {
                        mAdapter.setNewData(this)
                    }
                    if (mAdapter.itemCount == 0) {
                        showEmpty()
                    } else {
                        showLoadSuccess()
                    }
                }, {
                    // On a network or server error, the error message is shown as a toast and the
                    // page switches to its failed state.
                    ToastUtil.toastLongMessage(it.message)
                    showLoadFailed()
                })
        // The subscription is handed to the base class through addDisposable.
        addDisposable(disposable)
    }

    private fun requestDeleteAddress(addressId: Int) {
        val disposable = NetHelper.apiService()
                .deleteAddress(addressId)
                .compose(transformerSingle())
                .ioMain()
                .subscribe({
                    // After a delete succeeds, the list is fetched again instead of the row being
                    // removed locally; a failed delete leaves the list unchanged.
                    requestAddressList()
                    ToastUtil.toastShortMessage("删除地址成功")
                }, {
                    ToastUtil.toastLongMessage(it.message)
                })
        addDisposable(disposable)
    }

    /**
     * Runs on the main thread, so it can touch the adapter. Any RefreshAddressListEvent that is
     * posted reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAddressListEvent(event: RefreshAddressListEvent) {
        requestAddressList()
    }

    override fun initStatusBar() {
        // The status and navigation bars are white, the title bar is padded below the status bar,
        // and the status-bar icon colour adjusts automatically.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(mTitleView)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true)
                .navigationBarColor(R.color.white)
                .init()
    }

}
