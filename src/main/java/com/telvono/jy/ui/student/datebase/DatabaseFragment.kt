/*
 * Hosts three child fragments in a ViewPager with a TabLayout above it. The pages and their titles
 * are built lazily, then handed to a shared tab adapter in initView.
 */
package com.telvono.jy.ui.student.datebase

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.base.BaseTabFragmentAdapter

/**
 * @Description: 数据库fragment
 */
class DatabaseFragment : BaseFragment() {

    private lateinit var tabFragmentAdapter: BaseTabFragmentAdapter
    /**
     * Built once per DatabaseFragment instance and listed in the same order as titles.
     */
    private val fragmentList: List<BaseFragment> by lazy {
        listOf(
            AuthFragment.newInstance(),
            CloudFragment.newInstance(),
            ResourceFragment.newInstance()
        )
    }

    /**
     * getString needs the fragment to be attached, and the lazy delegate delays that call until
     * initView first reads this list.
     */
    private val titles: List<String> by lazy {
        listOf(
            getString(R.string.data_auth_title),
            getString(R.string.data_cloud_title),
            getString(R.string.data_resource_title)
        )
    }
    override fun initEvent() {

    }

    companion object {
        /**
         * Stores the title under the key "title" in the fragment arguments.
         */
        fun newInstance(title: String): DatabaseFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = DatabaseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detebase
    }

    override fun initData() {
        super.initData()
    }

    override fun initView(view: View) {
        tabFragmentAdapter = BaseTabFragmentAdapter(childFragmentManager, fragmentList, titles)

        requireView().findViewById<ViewPager>(R.id.vpData).adapter = tabFragmentAdapter
        // Runs after the adapter is set, so the TabLayout builds its tabs from that adapter's
        // pages.
        requireView().findViewById<TabLayout>(R.id.tabData)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpData))
        // With three pages, a limit equal to the page count keeps every child fragment alive while
        // switching tabs.
        requireView().findViewById<ViewPager>(R.id.vpData).offscreenPageLimit =
            tabFragmentAdapter.count
    }
}
