/*
 * Settings screen. It shows the stored eye-protection state and language label, and sends each
 * row's click to its own settings screen. Logging out asks for confirmation in a popup, then logs
 * out of the IM SDK. After that it clears the cached user, finishes every activity and opens
 * login. All clicks go through singleClick, which drops repeated clicks using a stored last-click
 * time.
 */
package com.telvono.jy.ui.student.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.library.common.utils.ToastUtils
import com.library.common.widget.TitleView
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.common.Constants
import com.telvono.jy.common.UserCache
import com.telvono.jy.ui.student.login.LoginActivity
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.BasePoupDialog

import kotlinx.android.synthetic.main.activity_setting.*

import razerdp.basepopup.BasePopupWindow

class SettingActivity :BaseActivity() {
    companion object{
        fun jumpActivity(context: Context){
            ContextCompat.startActivity(context, Intent(context, SettingActivity::class.java), null)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.mine_set_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initEvent() {
        ivEye.singleClick {
            // Flips the current selection; isInit is false, so the user sees a toast.
            changeEyePattern(!ivEye.isSelected,false)
        }
        viewMsg.singleClick {
            startAct(MessageSetActivity::class.java)
        }
        viewLanguage.singleClick {
            LanguageSetActivity.jumpActivity(this)
        }
        viewAdvancedSet.singleClick {
            startAct(AdvancedSetActivity::class.java)
        }
        btnExitLogin.singleClick {
            BasePoupDialog.Builder(this)
                .setMessage(R.string.mine_set_exit_hint)
                .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                    override fun onClick(dialog: BasePopupWindow?) {
                        // The local session is cleared only after the IM logout reports back.
                        TIMManager.getInstance().logout(object : TIMCallBack{
                            override fun onSuccess() {
                                // Only the success path dismisses the dialog itself; both paths
                                // then run the same cleanup.
                                dialog?.dismiss()
                                UserCache.getInstance().logoutClear()
                                mActivityManager.finishAllActivity()
                                LoginActivity.jumpActivity(mContext)
                            }
                            // Runs the same cleanup as onSuccess, so a failed IM logout still
                            // signs the user out locally and returns to login.
                            override fun onError(code: Int, msg: String?) {
                                UserCache.getInstance().logoutClear()
                                mActivityManager.finishAllActivity()
                                LoginActivity.jumpActivity(mContext)
                            }

                        })
                    }
                })
                .build()
                .showPopupWindow()
        }
    }

    override fun initData() {
        // Passes isInit as true, so opening the screen applies the stored mode without a toast.
        changeEyePattern(UserCache.getInstance().isUseEye(),true)
        getLanguage()
    }

    private fun getLanguage(){
        // Maps the stored language constant to its label; any value not listed gets the same label
        // as LANGUAGE_DEFAULT.
        when(UserCache.getInstance().getLanaugeConfig()){
            Constants.LANGUAGE_DEFAULT-> tvLanguage.text = getString(R.string.mine_language_zh_default)
            Constants.LANGUAGE_TW-> tvLanguage.text = getString(R.string.mine_language_zh_tw)
            Constants.LANGUAGE_EN-> tvLanguage.text = getString(R.string.mine_language_en)
            Constants.LANGUAGE_ES-> tvLanguage.text = getString(R.string.mine_language_ep)
            Constants.LANGUAGE_JA-> tvLanguage.text = getString(R.string.mine_language_jp)
            else->tvLanguage.text = getString(R.string.mine_language_zh_default)
        }
    }

    /**
     * 切换护眼模式
     * @param isEye 是否保护眼睛
     */
    fun changeEyePattern(isEye:Boolean, isInit:Boolean){
        // Keeps the icon's selected state in step with the mode, so the next tap on ivEye reads it
        // and toggles the other way.
        ivEye.isSelected = isEye
        if (isEye){
            openEye()
            // The toast appears only for user toggles, never during initialisation.
            if (!isInit)
                ToastUtils.getInstance().showToast(getString(R.string.mine_set_eye_on))
        }else{
            closeEye()
            if (!isInit)
                ToastUtils.getInstance().showToast(getString(R.string.mine_set_eye_off))
        }

    }

}

/**
 * Runs [block] on click, ignoring repeated clicks within [time] ms; checkable views always pass.
 */
private inline fun <T : View> T.singleClick(time: Long = 1000L, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With time 1000 and the last accepted click at 5000, a click at 5800 (gap 800) is
        // ignored, and one at 6100 (gap 1100) passes. Checkable views skip the check, so toggles
        // always respond.
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            // Only accepted clicks update the stored time, so ignored clicks do not extend the
            // window.
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}
