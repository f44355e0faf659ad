/*
 * Shows the phone number of the cached user and opens the password change screen from the password
 * row. initView sets up the title and the row listener, and initData fills the account label from
 * UserCache. The row tap goes through the file-private singleClick throttle, which drops taps less
 * than one second apart.
 */
package com.telvono.jy.ui.student.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.common.UserCache
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * 账号安全
 * 功能：显示当前账号，提供修改密码入口
 * 1. 显示用户绑定的手机号
 * 2. 支持修改密码：用户可以修改自己的密码
 */
class AccountActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_account

    override fun initView() {
        // initTitleView is called directly here, before the click listener is attached.
        initTitleView()
        findViewById<RelativeLayout>(R.id.viewPwd).singleClick {
            ModifyPasswordActivity.jumpActivity(this)
        }
    }

    override fun initTitleView() {
        val titleView: TitleView = findViewById(R.id.titleView)
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.account_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initData() {
        val userCache = UserCache.getInstance().userCache
        // If the cache or its user info is null, the account label keeps whatever text the layout
        // gives it.
        userCache?.userCacheInfo?.let {
            findViewById<TextView>(R.id.tvAccount).text = it.phone
        }

    }

    companion object {
        /**
         * 方法名：jumpActivity
         * 方法的作用：跳转页面的快捷方式
         * @param context
         */
        fun jumpActivity(context: Context) {
            ContextCompat.startActivity(context, Intent(context, AccountActivity::class.java), null)
        }
    }
}

/**
 * 防止快速重复点击：两次点击间隔需大于 time 毫秒，Checkable 控件不受限制
 */
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Same rule as the other screens: with the default time, a tap 500 ms after the last
        // accepted one is dropped unless the view is Checkable.
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}
