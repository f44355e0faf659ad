/*
 * Hosts the five main tabs. Titles come from R.array.main_tab_titles, and each tab's fragment is
 * built on its first selection and cached in fragments. Selecting a tab hides the other added
 * fragments and shows or adds the chosen one in fl_container. A tab with no fragment shows its
 * title in tv_tab_title instead. The activity also listens for ForceOfflineEvent and returns to
 * login when it arrives.
 */
package com.telvono.jy.ui.student

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.comment.event.ForceOfflineEvent
import com.telvono.jy.common.UserCache
import com.telvono.jy.ui.student.datebase.DatabaseNewFragment
import com.telvono.jy.ui.student.home.HomeFragment
import com.telvono.jy.ui.student.grow.fragment.GrowUpFragment
import com.telvono.jy.ui.student.learn.LearnFragment
import com.telvono.jy.ui.student.login.LoginActivity
import com.telvono.jy.ui.student.mine.OurFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页: one tab a part of the app.
 */
class MainActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun jumpActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-activity context, such as the
            // Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    private val titles by lazy { resources.getStringArray(R.array.main_tab_titles) }
    /**
     * Five slots indexed by tab position, so main_tab_titles may hold at most five titles.
     */
    private val fragments = arrayOfNulls<Fragment>(5)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun hasEventBus(): Boolean = true

    override fun initView() {
        super.initView()
        titles.forEach { tab_main.addTab(tab_main.newTab().setText(it)) }
        tab_main.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The listener is added after the tabs, so the first tab's automatic selection never
        // reaches it; tab 0 is shown directly here.
        showTab(0)
    }

    /**
     * A tab whose fragment is not in the build yet shows its title instead.
     */
    private fun showTab(position: Int) {
        // Each fragment is built once per position, and a second visit reuses the cached one. A
        // null from createFragment is not cached, so it is tried again on the next visit.
        val fragment = fragments[position] ?: createFragment(position)?.also { fragments[position] = it }
        tv_tab_title.text = titles[position]
        tv_tab_title.visibility = if (fragment == null) View.VISIBLE else View.GONE
        // Tabs are kept once added, and only shown or hidden, so each keeps its views and state.
        val transaction = supportFragmentManager.beginTransaction()
        fragments.filter { it != null && it.isAdded && it !== fragment }.forEach { transaction.hide(it!!) }
        if (fragment != null) {
            if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fl_container, fragment)
        }
        transaction.commit()
    }

    private fun createFragment(position: Int): Fragment? = when (position) {
        0 -> HomeFragment.newInstance(titles[0])
        1 -> LearnFragment.newInstance()
        2 -> GrowUpFragment.newInstance(titles[2])
        // LearnFragment takes no title; the other pages get their tab's title.
        4 -> OurFragment.newInstance(titles[4])
        3 -> DatabaseNewFragment.newInstance(titles[3])
        else -> null
    }

    /**
     * 帐号在其它终端登录: back to the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForceOffline(event: ForceOfflineEvent) {
        // The cached login is cleared before the login screen opens, and finish removes this
        // screen from the back stack.
        UserCache.getInstance().logoutClear()
        LoginActivity.jumpActivity(this)
        finish()
    }
}
