/*
 * Renders search results as a multi-type list in which each SearchBo's type picks one of two
 * layouts. A user row shows the avatar, the name and an add button styled by friendType. A course
 * row shows the name, the description and a start-to-end time range. SearchActivity fills it with
 * one item per search via setNewData.
 */
package com.telvono.jy.ui.student.search

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.utils.TimeUtil
import com.telvono.jy.R
import com.telvono.jy.comment.loader.PicassoLoadHelper

class SearchAdapter(data: MutableList<SearchBo>? = null) :
    BaseMultiItemQuickAdapter<SearchBo, BaseViewHolder>(data) {

    init {
        // Each type is registered with its layout before binding; helper.itemViewType comes from
        // the SearchBo's item type.
        addItemType(SearchBo.TYPE_FRIEND, R.layout.item_add_friend)
        addItemType(SearchBo.TYPE_COURSE, R.layout.item_home_find_class)
    }

    override fun convert(helper: BaseViewHolder, item: SearchBo) {
        item?.apply {
            when (helper.itemViewType) {
                SearchBo.TYPE_FRIEND -> {
                    this.friendVo?.apply {
                        PicassoLoadHelper.displayAvatarImage(avatar ?: "",
                            helper.getView<ImageView>(R.id.ivAvatar))
                        helper.getView<TextView>(R.id.tvName).text = name ?: ""
                        val tvAdd = helper.getView<TextView>(R.id.tvAdd)
                        // Each friendType sets background, text colour, label and clickability
                        // together, since a recycled view keeps the previous row's settings;
                        // values other than 0, 1 and 2 leave the button as the recycled view had
                        // it.
                        when (friendType) {
                            0 -> {
                                helper.setBackgroundResource(R.id.tvAdd, R.drawable.shape_bg_round_5_orange)
                                tvAdd.text = "添加好友"
                                tvAdd.setTextColor(context.resources.getColor(R.color.white))
                                tvAdd.isClickable = true
                            }
                            2 -> {
                                // Type 2 clears the background so the label shows as plain text.
                                tvAdd.background = null
                                tvAdd.setTextColor(context.resources.getColor(R.color.color_ECECEC))
                                tvAdd.text = "当前用户"
                                tvAdd.isClickable = false
                            }
                            1 -> {
                                helper.setBackgroundResource(R.id.tvAdd, R.drawable.shape_bg_round_5_gray)
                                tvAdd.setTextColor(context.resources.getColor(R.color.color_ECECEC))
                                tvAdd.text = "已经是好友"
                                tvAdd.isClickable = false
                            }
                        }
                    }

                }
                SearchBo.TYPE_COURSE -> {
                    this.courseVo?.classX?.apply {
                        helper.itemView.findViewById<TextView>(R.id.tv_name).text = name ?: ""
                        helper.itemView.findViewById<TextView>(R.id.tvRoomName).text = desc ?: ""
                    }
                    this.courseVo?.course?.apply {
                        // starttime and endtime are multiplied by 1000 before formatting, so
                        // 1600000000 becomes 1600000000000 milliseconds; both ends use MM-dd HH:mm
                        // and are joined by a tilde.
                        helper.itemView.findViewById<TextView>(R.id.tvDate).text =
                            "${TimeUtil.millisToDateString(starttime.times(1000L), "MM-dd HH:mm")}~" +
                                    TimeUtil.millisToDateString(endtime.times(1000L), "MM-dd HH:mm")
                    }

                }
            }

        }
    }


}
