package com.telvono.jy.ui.teacher.homework

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

/**
 * Removes the link at [position]; clicks within [t] ms of the previous one are ignored,
 * except on checkable views.
 */
class LinkDeleteListener(private val v:View,private val t:Long,private val mAdapter:LinkAdapter,private val position:Int): View.OnClickListener{
    override fun onClick(view: View?) {

        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - v.getLastClickTime() > t || v is Checkable) {
            v.setLastClickTime(currentTimeMillis)
            (v as ImageView)
            // The position is fixed at bind time; notifyDataSetChanged rebinds the rows, so later
            // deletes get fresh indices.
            mAdapter.acitvity.urlList?.removeAt(position)
            mAdapter.acitvity.linkAdapter?.notifyDataSetChanged()
        }
    }
}
