/*
 * Binds public course search results into home list rows, showing the class name, the class
 * description and the course's time span.
 */
package com.telvono.jy.ui.student.home.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.base.adapter.BaseSingleAdapter
import com.library.common.utils.TimeUtil
import com.telvono.jy.R
import com.telvono.jy.bean.PublicCourceSearchVo

class HomeFindClassAdapter : BaseSingleAdapter<PublicCourceSearchVo, BaseViewHolder>(R.layout.item_home_find_class){

    override fun convert(helper: BaseViewHolder, item: PublicCourceSearchVo?) {
        item?.apply {
            helper.itemView.findViewById<TextView>(R.id.tv_name).text = classX?.name?:""
            helper.itemView.findViewById<TextView>(R.id.tvRoomName).text = classX?.desc?:""
            // The start and end times are multiplied by 1000L before being formatted as
            // milliseconds. For example, 1000 becomes 1,000,000, and each end is printed as
            // month-day hour:minute, joined by a tilde.
            helper.itemView.findViewById<TextView>(R.id.tvDate).text= "${TimeUtil.millisToDateString(course.starttime*1000L,"MM-dd HH:mm")}~${TimeUtil.millisToDateString(course.endtime*1000L,"MM-dd HH:mm")}"
        }
    }

}
