/*
 * Lists DataCommonBean items as folders in a vertical RecyclerViews and hides the add icon.
 * initData fills the same lazily built adapter that initView attached with five generated entries.
 * The filter icon opens a DataFilterPoup anchored below it. Repeated taps are throttled by a
 * timestamp stored on the icon through the getLastClickTime and setLastClickTime extensions. Each
 * popup row shows a toast, and any click on the popup closes it.
 */
package com.telvono.jy.ui.student.datebase

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.library.common.utils.ToastUtils
import com.library.common.widget.RecyclerViews
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.DataCommonBean
import com.telvono.jy.ui.student.datebase.adapter.DataCommonAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.DataFilterPoup

class AuthFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): AuthFragment {
            return AuthFragment()
        }
    }

    /**
     * Built on first access, which is in initView, using the fragment's context at that moment.
     */
    private val mAdapter: DataCommonAdapter by lazy { DataCommonAdapter(context) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth
    }

    override fun initView(view: View) {
        // requireView throws unless the fragment's view has already been created.
        requireView().findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        addTestData()
    }

    private fun addTestData() {
        val data = mutableListOf<DataCommonBean>()
        // Gives five items whose names end in 0 through 4.
        for (i in 0 until 5) {
            val item = DataCommonBean()
            item.fileName = "测试文件夹${i}"
            data.add(item)
        }
        mAdapter.setNewData(data)
    }

    override fun initEvent() {
        val ivFilter = requireView().findViewById<ImageView>(R.id.ivFilter)
        ivFilter.setOnClickListener {
            // Ignore repeated clicks within 1000 ms
            val curTime = System.currentTimeMillis()
            // With a last click at 5000 ms, a tap at 5800 ms gives 800, which is not over 1000, so
            // it is dropped. A tap at 6100 ms gives 1100 and opens the popup. A Checkable view
            // always passes.
            if (curTime - ivFilter.getLastClickTime() > 1000 || ivFilter is Checkable) {
                ivFilter.setLastClickTime(curTime)
                val filterPoup =DataFilterPoup(context)
                filterPoup.setOnClickListener { p ->
                    when (p.id) {
                        R.id.viewFilterFileName -> {
                            ToastUtils.getInstance().showToast("点击了筛选文件名称")
                        }
                        R.id.viewFilterTime -> {
                            ToastUtils.getInstance().showToast("点击了筛选时间")
                        }
                    }
                    filterPoup.dismiss()
                }

                // context!! throws if the fragment is detached when the icon is tapped.
                filterPoup.contentView.findViewById<View>(R.id.viewFilter).background =
                    ContextCompat.getDrawable(context!!, R.mipmap.ic_data_add_bg)
                // A new popup is built and shown on every accepted tap.
                filterPoup.showPopupWindow(ivFilter)

            }
        }
    }
}
