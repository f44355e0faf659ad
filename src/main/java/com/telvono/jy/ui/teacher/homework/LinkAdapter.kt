/*
 * Binds each UrlBean link of a HomeWorkMarkingAcitvity to a row showing its title and url, with a
 * delete icon. Rows below acitvity.studentLink hide that icon. For example, with studentLink 2,
 * rows 0 and 1 have no delete button and row 2 onward do.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telvono.jy.R
import com.telvono.jy.bean.UserWorkBean.MediaBean.UrlBean
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter

class LinkAdapter(val acitvity:HomeWorkMarkingAcitvity,context: Context, list: MutableList<UrlBean>?, layoutId: Int) :
    AbsAdapter<UrlBean>(context, list, layoutId) {
    override fun showData(vHolder: ViewHolder?, data: UrlBean?, position: Int) {
        val dele = vHolder?.getView<View>(R.id.dele) as ImageView
        if(position<acitvity.studentLink){
            dele.visibility = View.GONE
        }else {
            dele.visibility = View.VISIBLE
        }

        // The listener keeps this row's position. It removes that index from acitvity.urlList and
        // refreshes acitvity.linkAdapter, and it ignores taps that come within 1000 ms of the
        // previous one.
        dele.setOnClickListener(LinkDeleteListener(dele,1000,this,position))
        val title = vHolder?.getView<View>(R.id.title) as TextView
        val link = vHolder?.getView<View>(R.id.link_http) as TextView
        // A null entry or field shows an empty string.
        title.text = data?.title ?:""
        link.text = data?.url ?:""
    }


}
