/*
 * Runs a password reset over SMS: the code button asks the server to send a code, and the submit
 * button verifies that code and then sends the new password. Both server calls run in the
 * background, report results on the main thread and are registered with addDisposable. Submitting
 * goes through verifySms and only then reaches requestModifyPwd, so a password is sent only after
 * the server has accepted the code. The loading popup is created in initEvent and is shown only
 * around the verification call.
 */
package com.telvono.jy.ui.student.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.eduhdsdk.tools.KeyBoardUtil
import com.library.common.utils.MD5Utils
import com.library.common.widget.LoadingPoup
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.comment.RxCountDownCallBack
import com.telvono.jy.comment.RxCountdownHelper
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.utils.singleClick

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun jumpActivity(context: Context) {
            // Starts the screen with no extras and a null options bundle.
            ContextCompat.startActivity(context, Intent(context, ForgotPwdActivity::class.java), null)
        }
    }

    // This is lateinit and assigned in initEvent, so requestVeritySmsCode would throw if it ran
    // before initEvent.
    lateinit var dialog: LoadingPoup

    override fun initEvent() {
        super.initEvent()
        dialog = LoadingPoup(this)
        // Each click handler ignores repeated clicks within 1000 ms
        tvSubmit.singleClick {
            KeyBoardUtil.hideInputMethod(this)
            requestVeritySmsCode()
        }
        tv_code.singleClick {
            KeyBoardUtil.hideInputMethod(this)
            requestGetSmsCode()
        }
        iv_back.singleClick {
            finish()
        }
    }

    private fun requestGetSmsCode() {
        val userName = et_phone.text.toString()
        // The phone number is accepted only at 6 to 20 characters inclusive, so 5 characters are
        // rejected and 20 are accepted; its characters are not checked.
        if ((userName.length < 6) || (userName.length > 20)) {
            ToastUtil.toastLongMessage(getString(R.string.phone_input_error));
            return
        }
        val zone = et_zone.text.toString()
        if (TextUtils.isEmpty(zone)) {
            ToastUtil.toastLongMessage("请输入区号");
            return
        }
        // The zone gets a plus sign, so an entry of 86 is sent as "+86"; the same "retrieve"
        // purpose is passed to verifySms.
        val observable = NetHelper.apiService().sendSmsBy(userName,"retrieve",("+" + zone)).compose(transformerSingle())
        addDisposable(observable.ioMain().subscribe(Consumer {
            // The countdown starts only after the server accepts the send; it disables the button
            // so no second request can start until it completes.
            RxCountdownHelper.startCountDown(tv_code, object : RxCountDownCallBack {
                override fun onSendMsg() {
                    tv_code.isEnabled = false
                }

                override fun onComplete() {
                    // Re-enables the button and restores its label once the countdown ends.
                    tv_code.isEnabled = true
                    tv_code.text = "获取验证码";
                }
            })
        }, Consumer { throwable -> ToastUtil.toastLongMessage(throwable.message); }))
    }

    private fun requestVeritySmsCode() {
        val userName = et_phone.text.toString()
        val code = et_number.text.toString()
        val zone = et_zone.text.toString()
        if ((userName.length < 6) || (userName.length > 20)) {
            ToastUtil.toastLongMessage(getString(R.string.phone_input_error));
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastLongMessage(getString(R.string.sms_code_hint));
            return
        }
        if (TextUtils.isEmpty(zone)) {
            ToastUtil.toastLongMessage("请输入区号");
            return
        }
        // The popup is dismissed on both the success and the error path.
        dialog.showPopupWindow()
        val observable = NetHelper.apiService().verifySms(userName,"retrieve",code,("+" + zone)).compose(transformerSingle())
        addDisposable(observable.ioMain().subscribe(Consumer {
            dialog.dismiss()
            // Password fields are checked only after the code is verified, so a password mistake
            // means the next submit verifies the code again.
            requestModifyPwd()
        }, Consumer { throwable -> dialog.dismiss(); ToastUtil.toastLongMessage(throwable.message)}))
    }

    private fun requestModifyPwd() {
        val userName = et_phone.text.toString()
        val code = et_number.text.toString()
        val pwd = edPwd.text.toString()
        val rePwd = edRePwd.text.toString()
        val zone = et_zone.text.toString()
        if ((userName.length < 6) || (userName.length > 20)) {
            ToastUtil.toastLongMessage(getString(R.string.phone_input_error));
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastLongMessage(getString(R.string.sms_code_hint));
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.toastLongMessage(getString(R.string.forgot_pwd_hint))
            edPwd.startShakeAnimation()
            return;
        }
        if (TextUtils.isEmpty(rePwd)) {
            ToastUtil.toastLongMessage(getString(R.string.forgot_pwd_repetition))
            edRePwd.startShakeAnimation()
            return;
        }
        if (pwd != rePwd) {
            ToastUtil.toastLongMessage(getString(R.string.forgot_pwd_repwd_error_hint))
            return;
        }
        // Length is checked after equality, so mismatched passwords are reported before a bad
        // length; for example, a 5-character pair that matches is rejected here.
        if ((pwd.length < 6) || (pwd.length > 20)) {
            ToastUtil.toastLongMessage("请输入6-20位密码");
            return
        }
        // The password is sent only as its 32-character MD5 hash; the zone is not checked again
        // here because requestVeritySmsCode already required it.
        val observable = NetHelper.apiService().asyncModifyPwd(userName, MD5Utils.strToMd5By32(pwd), code,("+" + zone)).compose(transformerSingle())
        addDisposable(observable.ioMain().subscribe(Consumer {
            ToastUtil.toastShortMessage("修改密码成功请重新登录");
            // On success, shows a short toast and calls finishActivity on mActivityManager.
            mActivityManager?.finishActivity()
        }, Consumer { throwable -> ToastUtil.toastLongMessage(throwable.message); }))
    }

    override fun getLayoutId(): Int {
        // Supplies the layout that declares the views used above.
        return R.layout.activity_forgot_pwd
    }
}
