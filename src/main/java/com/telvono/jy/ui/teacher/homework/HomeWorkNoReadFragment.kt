/*
 * Shows a homework's no-submit entries in a list. newInstance stores a WorkDetailBean in the
 * fragment's arguments under "bean". initView reads the bean back, copies statusObj.noSubmit into
 * a fresh list and binds that list into recyclerView through an AbsAdapter that fills each row's
 * avatar and name.
 */
package com.telvono.jy.ui.teacher.homework

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import kotlinx.android.synthetic.main.fragment_homework_submit.*

class HomeWorkNoReadFragment : BaseFragment() {

    var bean:WorkDetailBean?=null
    private var list:MutableList<WorkDetailBean.StatusObjBean.NoSubmitBean>?=null
    private var adapter:AbsAdapter<WorkDetailBean.StatusObjBean.NoSubmitBean>?=null

    override fun getLayoutId(): Int = R.layout.fragment_homework_submit

    override fun initView(view: View) {
        // The arguments are only set by newInstance, so a fragment created any other way gets a
        // null bean and shows an empty list.
        bean = arguments?.getParcelable("bean")
        list = ArrayList()
        // A null bean, statusObj or noSubmit leaves the list empty instead of failing.
        bean?.statusObj?.noSubmit?.let { list?.addAll(it) }
        adapter = object : AbsAdapter<WorkDetailBean.StatusObjBean.NoSubmitBean>(mContext,list,R.layout.item_homework_nosubmit){
            override fun showData(
                vHolder: ViewHolder?,
                data: WorkDetailBean.StatusObjBean.NoSubmitBean?,
                position: Int
            ) {
                // The avatar is loaded only when both the entry and its avatar are non-null;
                // otherwise the icon view is left untouched.
                if (data != null) {
                    data.avatar?.let { PicassoLoadHelper.displayAvatarImage(it,vHolder?.getView<View>(R.id.icon) as ImageView)
                    }
                }

                val name = vHolder?.getView<View>(R.id.name) as TextView
                // A null entry or name shows an empty string.
                name.text = data?.name ?:""
            }
        }
        // recyclerView is the view of that id in fragment_homework_submit, reached through the
        // synthetic import.
        recyclerView.adapter = adapter
    }

    companion object{
        fun newInstance(bean: WorkDetailBean): HomeWorkNoReadFragment {
           val bundle = Bundle()
            // The key "bean" must match the key read in initView.
            bundle.putParcelable("bean",bean)
            val fragment = HomeWorkNoReadFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
