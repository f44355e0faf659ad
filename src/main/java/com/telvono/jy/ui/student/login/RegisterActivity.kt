/*
 * Registers a new account. Once the name and password pass the local checks, it sends them with
 * the phone, SMS code and zone from its intent, showing a loading popup during the call. On
 * success it returns RESULT_OK with the plain password. On failure the popup closes and the error
 * message is toasted.
 */
package com.telvono.jy.ui.student.login

import android.content.Intent
import com.library.common.utils.MD5Utils
import com.library.common.widget.LoadingPoup
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.utils.singleClick
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册: the phone, SMS code and zone come from LoginActivity; the password goes back to it.
 */
class RegisterActivity : BaseActivity() {

    lateinit var dialog: LoadingPoup

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initView() {
        super.initView()
        dialog = LoadingPoup(this)
        iv_back.singleClick { finish() }
        tv_register.singleClick { register() }
    }

    private fun register() {
        val name = et_name.text.toString().trim()
        val password = et_password.text.toString()
        if (name.isEmpty()) {
            ToastUtil.toastLongMessage(getString(R.string.register_name_hint))
            return
        }
        // Length 6 to 20 inclusive: 5 characters is rejected and 20 is accepted. The password is
        // not trimmed.
        if ((password.length < 6) || (password.length > 20)) {
            ToastUtil.toastLongMessage("请输入6-20位密码")
            return
        }
        dialog.showPopupWindow()
        // The password goes out as a 32-character MD5, and the zone gets a plus sign, so zone 86
        // becomes +86.
        val observable = NetHelper.apiService().register(
            name, intent.getStringExtra("phone"), et_org_key.text.toString().trim(),
            MD5Utils.strToMd5By32(password), intent.getStringExtra("code"), "+${intent.getStringExtra("zone")}"
        ).compose(transformerSingle())
        addDisposable(observable.ioMain().subscribe({
            dialog.dismiss()
            setResult(RESULT_OK, Intent().putExtra("password", password))
            finish()
        }, {
            dialog.dismiss()
            ToastUtil.toastLongMessage(it.message)
        }))
    }
}
