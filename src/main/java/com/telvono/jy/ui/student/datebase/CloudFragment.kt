/*
 * Shows a list of cloud folders and two toolbar buttons that open popups. initView attaches the
 * lazily built adapter to the RecyclerViews, and initData then fills it with five placeholder
 * folder beans. initEvent wires the filter and add icons. Each icon ignores repeat taps within one
 * second by way of a last-click time stored on the view. The add popup's folder entry chains into
 * showCreateFolder, which opens a third popup for the folder name.
 */
package com.telvono.jy.ui.student.datebase

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.library.common.utils.ToastUtils
import com.library.common.widget.RecyclerViews
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.DataCommonBean
import com.telvono.jy.ui.student.datebase.adapter.DataCommonAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.DataAddPoup
import com.telvono.jy.widget.poup.DataFilterPoup
import com.telvono.jy.widget.poup.NewFolderNamePoup
import razerdp.basepopup.BasePopupWindow

class CloudFragment : BaseFragment() {

    /**
     * Built on first access, which is in initView, so it takes the context the fragment has at
     * that point.
     */
    private val mAdapter: DataCommonAdapter by lazy {
        DataCommonAdapter(context)
    }

    companion object {

        @JvmStatic
        fun newInstance(): CloudFragment {

            return CloudFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud
    }

    override fun initView(view: View?) {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        addTestData()
    }

    /**
     * The range 0..4 is inclusive, so the adapter gets five beans, numbered 0 to 4 in their names.
     */
    private fun addTestData() {
        val data = arrayListOf<DataCommonBean>()
        for (i in 0..4) {
            val bean = DataCommonBean()
            bean.fileName = "测试文件夹${i}"
            data.add(bean)
        }
        mAdapter.setNewData(data)
    }

    override fun initEvent() {
        val ivFilter = requireView().findViewById<ImageView>(R.id.ivFilter)
        ivFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                // With a last click at 4500 ms, a tap at 5000 ms gives a gap of 500, which is not
                // above 1000, so it is ignored unless the view is Checkable.
                if (nowTime - ivFilter.getLastClickTime() > 1000 || ivFilter is Checkable) {
                    // The new time is stored before the popup is built, so a second tap during
                    // setup falls inside the one-second window.
                    ivFilter.setLastClickTime(nowTime)
                    val dataFilterpoup = DataFilterPoup(context)
                    dataFilterpoup.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            when (v.id) {
                                R.id.viewFilterFileName -> {
                                    ToastUtils.getInstance().showToast("点击了筛选文件名称")
                                }
                                R.id.viewFilterTime -> {
                                    ToastUtils.getInstance().showToast("点击了筛选时间")
                                }
                            }
                            // Runs after the when block, so a click on any view in the popup
                            // closes it, even one with no matching branch.
                            dataFilterpoup.dismiss()
                        }
                    })
                    dataFilterpoup.showPopupWindow(ivFilter)
                }
            }
        })

        val ivAdd = requireView().findViewById<ImageView>(R.id.ivAdd)
        ivAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nowTime = System.currentTimeMillis()
                if (nowTime - ivAdd.getLastClickTime() > 1000 || ivAdd is Checkable) {
                    ivAdd.setLastClickTime(nowTime)
                    val dataAddPoup = DataAddPoup(context)
                    dataAddPoup.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The add popup is closed before dispatching, so the folder-name popup
                            // opens after this one has been dismissed.
                            dataAddPoup.dismiss()
                            when (v.id) {
                                R.id.viewFolder -> {
                                    showCreateFolder()
                                }
                                R.id.viewVideo -> {
                                    ToastUtils.getInstance().showToast("点击了上传视频")
                                }
                                R.id.viewImage -> {
                                    ToastUtils.getInstance().showToast("点击了上传图片")
                                }
                            }
                        }
                    })
                    dataAddPoup.showPopupWindow(ivAdd)
                }
            }
        })
    }

    /**
     * On confirm, the entered text is shown as a toast and the popup closes through the dialog
     * passed to the callback.
     */
    internal fun showCreateFolder() {
        val newFolderNamePoup = NewFolderNamePoup(context)
        newFolderNamePoup.setConfirmClickListener(object :
            NewFolderNamePoup.ConfirmOnClickListener {
            override fun onClick(dialog: BasePopupWindow, inputText: String) {
                ToastUtils.getInstance().showToast(inputText)
                dialog.dismiss()
            }
        })
        newFolderNamePoup.showPopupWindow()
    }
}
