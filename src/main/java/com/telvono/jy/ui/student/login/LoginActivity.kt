/*
 * Drives a screen that switches between password sign-in and SMS registration, using nextTag to
 * decide what the main button does. Sign-in validates the fields, sends the phone, the hashed
 * password and the "+"-prefixed zone, and stores the returned token. It then saves the credentials
 * and fetches IM credentials for a TUIKit login before opening MainActivity. Registration asks for
 * an SMS code, verifies it, and hands phone, code and zone to RegisterActivity. A RESULT_OK return
 * from that screen switches back to sign-in and fills in the password. The loading dialog stays up
 * across the chained sign-in calls and is dismissed by whichever step ends the chain.
 */
package com.telvono.jy.ui.student.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.library.common.utils.MD5Utils
import com.library.common.utils.ToastUtils
import com.library.common.widget.LoadingPoup
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.comment.RxCountDownCallBack
import com.telvono.jy.comment.RxCountdownHelper
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.MainActivity
import com.telvono.jy.utils.PermissionHelper
import com.telvono.jy.utils.SPFUtil
import com.telvono.jy.utils.singleClick
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun jumpActivity(context: Context) {
            var intent = Intent(context, LoginActivity::class.java)
            // Adding FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    lateinit var dialog: LoadingPoup
    // When false, tv_next signs in; when true, it verifies the SMS code. Only checkButton changes
    // it.
    var nextTag: Boolean = false

    // Read once when the activity is constructed, so initView prefills the last saved phone and
    // password. With nothing saved, both default to "" and the fields start empty.
    var phone: String? = SPFUtil.getPrefs().getString("phone", "")
    var password: String? = SPFUtil.getPrefs().getString("password", "")

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .transparentBar().init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        super.initView()
        dialog = LoadingPoup(this)

        et_phone.setText(phone)
        et_password.setText(password)

        // The two tab labels switch modes without any network call.
        tv_check_login.singleClick {
            checkButton(true)
        }
        tv_check_register.singleClick {
            checkButton(false)
        }
        tv_code.singleClick {
            sendSmsBy(et_phone.text.toString().trim())
        }
        tv_next.singleClick {
            if (nextTag) {
                verifySms()
            } else {
                login()
            }
        }
        tvUserAgreement.singleClick {
            WebViewActivitySupper.start(
                this@LoginActivity,
                "用户协议",
                "https://www.studyapp.example/agreement"
            )
        }
        tvPrivacy.singleClick {
            WebViewActivitySupper.start(
                this@LoginActivity,
                "隐私政策",
                "https://www.studyapp.example/privacy"
            )
        }
        tvForgotPwd.singleClick {
            ForgotPwdActivity.jumpActivity(this@LoginActivity)
        }

        PermissionHelper.requestPermissions(this) {

        }

    }

    // Both branches set every toggled view, so the screen always matches nextTag no matter which
    // mode it was in before. true shows the password row and the forgot-password link; false shows
    // the code row and the registration extras.
    fun checkButton(loginStatus: Boolean) {
        if (loginStatus) {
            tv_check_login.setTextColor(Color.parseColor("#000000"))
            tv_check_register.setTextColor(Color.parseColor("#ffffff"))
            tv_check_login.setBackgroundResource(R.drawable.shape_bg_circle_white)
            tv_check_register.setBackgroundResource(R.color.transparent)
            layout_password.visibility = View.VISIBLE
            layout_code.visibility = View.GONE
            viewRegister.visibility = View.GONE
            viewForgotPwd.visibility = View.VISIBLE
            tv_next.text = "登录"
            nextTag = false
        } else {
            tv_check_login.setTextColor(Color.parseColor("#ffffff"))
            tv_check_register.setTextColor(Color.parseColor("#000000"))
            tv_check_register.setBackgroundResource(R.drawable.shape_bg_circle_white)
            tv_check_login.setBackgroundResource(R.color.transparent)
            layout_password.visibility = View.GONE
            layout_code.visibility = View.VISIBLE
            viewRegister.visibility = View.VISIBLE
            viewForgotPwd.visibility = View.GONE
            tv_next.text = "下一步"
            nextTag = true
        }
    }

    override fun initData() {
        super.initData()

    }

    fun login() {
        loginBy(et_phone.text.toString().trim(), et_password.text.toString())
    }

    // Checks run in order phone, password, zone, and stop at the first failure with a toast. Only
    // emptiness is tested here; the phone format is not.
    private fun loginBy(phone: String, password: String) {
        if (phone.isNullOrEmpty()) {
            ToastUtils.getInstance().showToast("请输入正确的手机号")
            return
        }

        if (password.isNullOrEmpty()) {
            ToastUtils.getInstance().showToast("密码不能为空")
            return
        }

        var zone = et_zone.text.toString()
        if (zone.isNullOrEmpty()) {
            ToastUtils.getInstance().showToast("区号不能为空")
            return
        }

        // Stores the entered values before the request. The success handler below writes these to
        // preferences for the next launch.
        this.phone = phone
        this.password = password

        dialog.showPopupWindow()

        // The password goes out as a 32-character MD5 hash, while the zone gets a "+" prefix. For
        // example, zone text "86" is sent as "+86".
        var loginBy =
            NetHelper.apiService().loginBy(phone, MD5Utils.strToMd5By32(password), "+${zone}").compose(
                transformer()
            )
        addDisposable(
            loginBy.ioMain().subscribe({
                //保存用户信息
                UserCache.getInstance().saveCurrentUserToken(it.token)
                // The preferences receive the plain password as typed, not the hash that was sent.
                SPFUtil.getPrefs().edit().putString("phone", phone).putString("password", password).apply()
                // The dialog is left open here; requestImVerify dismisses it once the IM step
                // succeeds or fails.
                requestImVerify()
            }, {
                // Dismissing only on failure keeps the spinner up through the chained IM login on
                // success.
                dialog.dismiss()
                ToastUtil.toastLongMessage(it.message)
            })
        )
    }

    // Requests a "register" code. Unlike verifySms, it checks the phone only for emptiness and
    // shows no loading dialog.
    fun sendSmsBy(phone: String) {
        if (phone.isNullOrEmpty()) {
            ToastUtils.getInstance().showToast("请输入正确的手机号")
            return
        }

        var zone = et_zone.text.toString()
        if (zone.isNullOrEmpty()) {
            ToastUtil.toastLongMessage("请输入区号")
            return
        }

        var sendSmsBy =
            NetHelper.apiService().sendSmsBy(phone, "register", "+${zone}").compose(transformerSingle())
        addDisposable(
            sendSmsBy.ioMain()
                .subscribe({
                    //倒计时逻辑
                    RxCountdownHelper.startCountDown(tv_code, object : RxCountDownCallBack {
                        // The button stays disabled while the countdown runs, which stops repeat
                        // requests until onComplete re-enables it and restores its label.
                        override fun onSendMsg() {
                            tv_code.isEnabled = false
                        }

                        override fun onComplete() {
                            tv_code.isEnabled = true
                            tv_code.text = "获取验证码"
                        }

                    })
                }, {
                    ToastUtil.toastLongMessage(it.message)
                })
        )
    }

    fun verifySms() {
        var smCode = et_number.text.toString().trim()
        var smsPhone =
            et_phone.text.toString().trim()
       // Accepts 6 to 20 characters inclusive. For example, "12345" (5) is rejected and an
       // 11-digit number passes.
       if (smsPhone.length < 6 || smsPhone.length > 20){
           ToastUtil.toastLongMessage(getString(R.string.phone_input_error))
           return
       }

        if (TextUtils.isEmpty(smCode)) {
            ToastUtils.getInstance().showToast("请输入6位验证码")
            return
        }
        // Registration cannot proceed until the agreement checkbox is ticked, even with a valid
        // code.
        if (!cbUserAgreent.isChecked) {
            ToastUtil.toastLongMessage(getString(R.string.register_no_agree))
            return
        }

        var zone = et_zone.text.toString()
        if (zone.isNullOrEmpty()) {
            ToastUtil.toastLongMessage("请输入区号")
            return
        }

        dialog.showPopupWindow()

        // Uses the same "register" purpose as sendSmsBy.
        var verifySms = NetHelper.apiService().verifySms(smsPhone, "register", smCode,"+$zone").compose(
            transformerSingle()
        )
        addDisposable(
            verifySms.ioMain()
                .subscribe({
                    dialog.dismiss()

                    val bundle = Bundle()
                    bundle.putString("phone", smsPhone)
                    bundle.putString("code", smCode)
                    bundle.putString("zone", zone)
                    // Request code 100 starts RegisterActivity; onActivityResult handles its
                    // return.
                    startAct(RegisterActivity::class.java, bundle, 100)
                }, {
                    dialog.dismiss()

                    ToastUtil.toastLongMessage(it.message)
                })
        )
    }

    // Runs only after loginBy has saved the token. It caches the IM parameters before the TUIKit
    // login, so they are stored even if that login fails.
    private fun requestImVerify() {
        addDisposable(
            NetHelper.apiService().getIMAuth()
                .compose(transformer())
                .ioMain()
                .subscribe({
                    //保存IM信息
                    UserCache.getInstance()
                        .setIMParams(it.appid, it.userSig, it.uuid)
                    TUIKit.login(it.uuid, it.userSig, object : IUIKitCallBack {
                        override fun onError(module: String, code: Int, desc: String) {
                            // If the IM login fails, the user stays on this screen with the dialog
                            // dismissed, even though the app token is already saved.
                            ToastUtil.toastShortMessage(desc)
                            dialog.dismiss()
                            Log.i("im_login", "imLogin errorCode = $code, errorInfo = $desc")
                        }

                        override fun onSuccess(data: Any?) {
                            dialog.dismiss()

                            //设置离线推送的属性  是否开启离线推送功能 true为开启
                            val settings = TIMOfflinePushSettings()
                            // Enables offline push only after a successful IM login.
                            settings.isEnabled = true
                            TIMManager.getInstance().setOfflinePushSettings(settings)
                            MainActivity.jumpActivity(mContext)
                            // Finishes this screen after MainActivity starts, so back navigation
                            // does not return to sign-in.
                            mActivityManager.finishActivity()
                        }
                    })

                }, {
                    dialog.dismiss()
                    ToastUtil.toastLongMessage(it.message)
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any child returning RESULT_OK switches to sign-in mode.
        // If data is null, the password field stays as it was.
        if (resultCode === RESULT_OK) {
            checkButton(true)
            data?.apply {
                val extras = getStringExtra("password")
                et_password.setText(extras)
            }
        }
    }
}
