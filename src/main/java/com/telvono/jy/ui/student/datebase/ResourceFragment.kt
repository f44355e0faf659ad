/*
 * Displays a resource-library page whose only setup is giving its list widget an empty-data image.
 */
package com.telvono.jy.ui.student.datebase

import android.graphics.BitmapFactory
import android.view.View
import com.library.common.widget.RecyclerViews
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment

/**
 * 资源库Fragment
 */
class ResourceFragment : BaseFragment(){

    override fun getLayoutId(): Int = R.layout.fragment_resource

    override fun initView(view: View?) {
        // This override doesn't call super, so BaseFragment's initView(view) body is not run for
        // this fragment.
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).setBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_data_empty));
    }


    companion object {
        @JvmStatic
        fun newInstance() : ResourceFragment{
            return ResourceFragment()
        }
    }
}
