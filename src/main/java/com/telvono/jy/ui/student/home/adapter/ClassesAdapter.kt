/*
 * Binds class entries into the contact list's class rows, showing each class's avatar and name. A
 * null avatar becomes an empty path, and a null item leaves the row untouched.
 */
package com.telvono.jy.ui.student.home.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.base.adapter.BaseSingleAdapter
import com.telvono.jy.R
import com.telvono.jy.bean.ClassList
import com.telvono.jy.comment.loader.PicassoLoadHelper

import de.hdodenhof.circleimageview.CircleImageView

class ClassesAdapter : BaseSingleAdapter<ClassList.ClassBean, BaseViewHolder>(R.layout.item_contact_classes){
    override fun convert(helper: BaseViewHolder, item: ClassList.ClassBean?) {
        item?.apply {
            PicassoLoadHelper.displayAvatarImage(avatar?:"",helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
            helper.itemView.findViewById<TextView>(R.id.tv_title).text = name
        }

    }
}
