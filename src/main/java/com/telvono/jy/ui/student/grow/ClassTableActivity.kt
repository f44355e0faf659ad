/*
 * Hosts two tabs, a course calendar and a class list, in a ViewPager tied to a TabLayout. The
 * fragment and title lists are created lazily and passed to the tab adapter in matching order. The
 * first title therefore labels the first fragment.
 */
package com.telvono.jy.ui.student.grow

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.base.BaseTabFragmentAdapter
import com.telvono.jy.ui.student.grow.fragment.CalendarFragment
import com.telvono.jy.ui.student.grow.fragment.ClassListFragment

/**
 * 班级课程表、班级列表Activity
 */
class ClassTableActivity : BaseActivity(){


    /**
     * Built on first use in initView; its order must match titles.
     */
    private val fragmentList by lazy {
        listOf<BaseFragment>(CalendarFragment.newInstance(""), ClassListFragment.newInstance(""))
    }

    private lateinit var tabFragmentAdapter: BaseTabFragmentAdapter

    private val titles by lazy {
        listOf(getString(R.string.grow_class_table), getString(R.string.grow_class_list))
    }
    override fun getLayoutId(): Int = R.layout.activity_grow_class_table


    override fun initView() {
        super.initView()
        tabFragmentAdapter = BaseTabFragmentAdapter(supportFragmentManager,fragmentList,titles)
        findViewById<ViewPager>(R.id.vpData).adapter = tabFragmentAdapter
        findViewById<TabLayout>(R.id.tabData).setupWithViewPager(findViewById<ViewPager>(R.id.vpData))
        // The offscreen limit equals the page count, so both fragments stay created while the user
        // switches tabs.
        findViewById<ViewPager>(R.id.vpData).offscreenPageLimit = tabFragmentAdapter.count

    }


    override fun initEvent() {
        super.initEvent()

        // The layout's own back icon goes through the normal back handling.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

    }

    override fun initData() {
        super.initData()
    }
}
