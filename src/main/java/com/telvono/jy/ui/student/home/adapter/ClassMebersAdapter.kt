/*
 * Shows a class's members as one flat list of header rows and member rows. PinnedHeaderAdapter
 * keeps the current header stuck at the top and asks isPinnedPosition which rows are headers.
 */
package com.telvono.jy.ui.student.home.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.StundentBean.StundentInfoBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.widget.pinned_header.PinnedHeaderAdapter

/**
 * 班级成员: section headers (teachers / students) that stay pinned, and member rows.
 */
class ClassMebersAdapter(context: Context) : PinnedHeaderAdapter<MultiItemEntity, BaseViewHolder>() {

    /** A section header row. */
    class HeaderBean : MultiItemEntity {
        var text: String = ""
        /**
         * Headers report TYPE_HEADER, so the adapter picks item_class_member_header for them.
         */
        override val itemType: Int
            get() = TYPE_HEADER
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_MEMBER = 2
    }

    init {
        addItemType(TYPE_HEADER, R.layout.item_class_member_header)
        addItemType(TYPE_MEMBER, R.layout.item_class_member)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item is HeaderBean) {
            holder.setText(R.id.tv_title, item.text)
        } else if (item is StundentInfoBean) {
            holder.setText(R.id.tv_name, item.nickName)
            // A null avatar becomes an empty string before the image load.
            PicassoLoadHelper.displayAvatarImage(item.avatar ?: "", holder.getView<ImageView>(R.id.iv_avatar))
        }
    }

    /**
     * The range check keeps getItemViewType from being asked about a position outside the list,
     * and such positions are never pinned.
     */
    override fun isPinnedPosition(position: Int): Boolean =
        position in 0 until itemCount && getItemViewType(position) == TYPE_HEADER
}
