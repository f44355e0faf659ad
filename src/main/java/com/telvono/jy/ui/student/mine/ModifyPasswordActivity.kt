/*
 * Lets the user change their password. The Sure button runs requestModifyPwd, which checks the
 * three fields locally. Only then does it send the old and new passwords through HttpUtils, each
 * hashed with MD5Utils.strToMd5By32. The server's message is always toasted, and the screen closes
 * only on a success status.
 */
package com.telvono.jy.ui.student.mine

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.MD5Utils
import com.library.common.utils.ToastUtils
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.http.HttpUtils

import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : BaseActivity(), View.OnClickListener {
    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.account_update_pwd))
        titleView.setBackListener()
        titleView.goneRightLayout(true)


    }

    override fun initView() {
        btnSure.setOnClickListener(this)
    }

    /**
     * 确认修改
     */
    private fun requestModifyPwd() {
        val oldPwd = edOldPwd.text.toString()
        val newPwd = edNewPwd.text.toString()
        val confirmPwd = edConfirmPwd.text.toString()

        // All three fields must be non-empty. Any blank field shows the null hint and sends
        // nothing.
        if (oldPwd.isNotEmpty() && newPwd.isNotEmpty() && confirmPwd.isNotEmpty()) {
            // An exact string match is required. For example, new "abc1" and confirm "abc" shows
            // the mismatch toast and returns before any request.
            if (newPwd != confirmPwd) {
                ToastUtils.getInstance().showToast(getString(R.string.modify_pwd_error_hint))
                return
            }

            HttpUtils.enqueue(
                HttpUtils.getApi().modifyPwd(MD5Utils.strToMd5By32(oldPwd),MD5Utils.strToMd5By32(newPwd)),
                object : ResultDataCallback(this, true){
                    override fun onResult(bean: ResultBean?, msg: String?) {
                        ToastUtils.getInstance().showToast(msg)
                        // Status 0 counts as success. A null bean or any other status keeps the
                        // screen open with the typed values, so the user can retry.
                        if (bean != null && bean.status == 0) {
                            finish()
                        }
                    }

                }
            )
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.modify_pwd_null_hint))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnSure -> {
                requestModifyPwd()
            }
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    companion object {
        fun jumpActivity(context: Context){
            ContextCompat.startActivity(context,Intent(context,ModifyPasswordActivity::class.java),null)
        }
    }

}
