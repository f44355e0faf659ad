/*
 * Shows the app's version and lets the user open the privacy policy and user agreement in a web
 * view, or ask the server whether a newer build exists. Tapping the update row sends a version
 * request. When the returned version number is higher than the installed one, a popup offers the
 * update, and confirming it hands the download URL to OTAUtils, which downloads it with a
 * notification and installs it. Every row goes through the file-private singleClick throttle, so
 * taps less than one second apart are dropped.
 */
package com.telvono.jy.ui.student.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.AppUtil
import com.library.common.widget.TitleView
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.AppVersionBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.utils.OTAUtils
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.BasePoupDialog
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import razerdp.basepopup.BasePopupWindow

/**
 * 关于我们界面
 * 功能：显示版本号、检测版本更新、查看隐私政策和用户协议
 * 1. 支持版本检测和下载更新
 * 2. 提供隐私政策和用户协议的查看
 */
class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initTitleView() {
        val titleView: TitleView = findViewById(R.id.titleView)
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.mine_about_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }
    override fun initEvent() {
        findViewById<RelativeLayout>(R.id.viewGrade).singleClick {
        }
        findViewById<RelativeLayout>(R.id.viewIntro).singleClick {
        }
        findViewById<RelativeLayout>(R.id.viewFAQ).singleClick {
        }
        findViewById<RelativeLayout>(R.id.viewPrivacy).singleClick {
            getPrivacyPolicy()
        }
        findViewById<TextView>(R.id.tvUserAgreement).singleClick {
            getUserAgreement()
        }
        findViewById<RelativeLayout>(R.id.viewUpdate).singleClick {
            checkAppVersion()
        }
    }

    override fun initData() {
        super.initData()
        // The label reads the installed version name when data is initialized, so it shows the
        // running build's version and never the server's.
        findViewById<TextView>(R.id.tvVersion).text = "V " + AppUtil.getVersionName()
    }

    /**
     * 方法名：getPrivacyPolicy
     * 方法的作用：隐私政策点击事件
     */
    private fun getPrivacyPolicy() {
        WebViewActivitySupper.start(
            this,
            "隐私政策",
            "https://www.app.example/privacy"
        )
    }

    /**
     * 方法名：getUserAgreement
     * 方法的作用：用户协议点击事件
     */
    private fun getUserAgreement() {
        WebViewActivitySupper.start(
            this,
            "用户协议",
            "https://www.app.example/agreement"
        )
    }

    /**
     * 方法名：checkAppVersion
     * 方法的作用：检查是否有新版本
     */
    private fun checkAppVersion() {
        // The callback uses this activity as its context. When onResult receives a null bean, no
        // dialog and no toast appear.
        HttpUtils.enqueue(HttpUtils.getApi().appVersion, object : ResultDataCallback(this@AboutActivity, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                bean?.let {
                    val appVersionBean = it.getObjData(AppVersionBean::class.java)
                    // Compares numeric version codes, not version names. With a versionNum of 12
                    // and an installed code of 11 the update popup opens; with 11 or lower the "no
                    // update" toast shows instead.
                    if (appVersionBean.versionNum > AppUtil.checkVersionCode()) {
                        //普通更新
                        BasePoupDialog.Builder(this@AboutActivity).setTitle(R.string.mine_update_title)
                            .setMessage(R.string.mine_update_content).withUseLeft(true).setRightTextAndClickListener(R.string.mine_update_now,
                                object  : BasePoupDialog.OnBaseDialogBtnClickListener{
                            override fun onClick(dialog: BasePopupWindow?) {
                                // The popup is dismissed before the toast and the download start,
                                // so it does not stay on screen while OTAUtils runs.
                                dialog?.dismiss()
                                ToastUtil.toastShortMessage(getString(R.string.mine_update_start_downloading))
                                startDownloadAndInstall(appVersionBean.appUrl)
                            }
                        }).build().setOutSideDismiss(true).showPopupWindow()
                    } else {
                        ToastUtil.toastShortMessage(getString(R.string.mine_update_no_update))
                    }
                }
            }
        })
    }

    /**
     * 方法名：startDownloadAndInstall
     * 方法的作用：下载并且安装
     */
    private fun startDownloadAndInstall(downloadUrl: String) {
        val downLoadConfig = OTAUtils.DownLoadConfig()
        // With the notification enabled, the app name becomes its title and a downloading text its
        // description, so the download is reported in a notification rather than on this screen.
        downLoadConfig.isShowNotification = true
        downLoadConfig.notificationTitle = getString(R.string.app_name)
        downLoadConfig.notificationDescription = getString(R.string.ui_downloading)
        downLoadConfig.url = downloadUrl
        OTAUtils(this,downLoadConfig).startDownloadAndInstall()
    }

    companion object {
        /**
         * 方法名：jumpActivity
         * 方法的作用：跳转页面的快捷方式
         * @param context
         */
        fun jumpActivity(context: Context) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an
            // Activity.
            ContextCompat.startActivity(context, Intent(context, AboutActivity::class.java), null)
        }
    }
}

/**
 * 防止快速重复点击：两次点击间隔需大于 time 毫秒，Checkable 控件不受限制
 */
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // The last click time is read from and written to shared helpers, not kept on this view.
        // With the default 1000 ms, a click 800 ms after the last accepted one is ignored, while
        // one 1100 ms after it runs the block. Checkable views always pass, and they still update
        // the stored time.
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}
