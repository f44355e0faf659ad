/*
 * Splash screen that waits 1.5 seconds and then opens either the main screen or the login screen.
 * The choice comes from the cached login flag read once in initData. Either way the activity
 * finishes itself, so Back does not return to it.
 */
package com.telvono.jy.ui

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.common.UserCache
import com.telvono.jy.ui.student.MainActivity
import com.telvono.jy.ui.student.login.LoginActivity

class StartActivity: BaseActivity() {

    /**
     * Delay in milliseconds, converted to Long for postDelayed.
     */
    private val SPLASH_TIME = 1500

    override fun initData() {
        super.initData()
        setUpLogin(UserCache.getInstance().isLogin)
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentBar()
                .init()
    }

    private fun setUpLogin(login: Boolean) {
        if (login){
            // The branch is fixed by the flag passed in from initData, so a login change during
            // the delay is not seen.
            findViewById<ConstraintLayout>(R.id.clStart).postDelayed({
                startMain()
            }, SPLASH_TIME.toLong())
        }else{
            findViewById<ConstraintLayout>(R.id.clStart).postDelayed({
                startLogin()
            }, SPLASH_TIME.toLong())
        }
    }

    private fun startLogin(){
        startAct(LoginActivity::class.java)
        finish()
    }

    private fun startMain() {
        startAct(MainActivity::class.java)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

}
