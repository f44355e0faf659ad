/*
 * Binds each AddFriendVo to a row that shows an avatar, a name and an add button. The button's
 * background, text and clickability are set from friendType. A null avatar or name falls back to
 * an empty string.
 */
package com.telvono.jy.ui.im.ui.contact.add

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.AddFriendVo
import com.telvono.jy.comment.loader.PicassoLoadHelper
import kotlinx.android.synthetic.main.item_add_friend.view.*

class AddFriendAdapter(layoutResId: Int = R.layout.item_add_friend) : BaseQuickAdapter<AddFriendVo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: AddFriendVo) {
        item?.let {
            PicassoLoadHelper.displayAvatarImage(it.avatar ?: "", helper.itemView.ivAvatar)
            helper.itemView.tvName.text = it.name ?: ""
            // friendType 0 makes tvAdd an orange, clickable button. Types 1 and 2 make it gray or
            // without a background, and not clickable. Any other value leaves whatever the
            // recycled view showed last.
            when(it.friendType) {
                //0 未添加    1 已添加    2 当前用户
                0 -> {
                    helper.setBackgroundResource(R.id.tvAdd, R.drawable.shape_bg_round_5_orange)
                    helper.itemView.tvAdd.text = "添加好友"
                    // ContextCompat resolves the color resource to an actual color value before it
                    // is set.
                    helper.itemView.tvAdd.setTextColor(ContextCompat.getColor(context, R.color.white))
                    helper.itemView.tvAdd.isClickable = true
                }
                1 -> {
                    helper.setBackgroundResource(R.id.tvAdd, R.drawable.shape_bg_round_5_gray)
                    helper.setTextColor(R.id.tvAdd, R.color.color_ECECEC)
                    helper.itemView.tvAdd.text = "已经是好友"
                    helper.itemView.tvAdd.isClickable = false
                }
                2 -> {
                    helper.itemView.tvAdd.background = null
                    helper.setTextColor(R.id.tvAdd, R.color.color_ECECEC)
                    helper.itemView.tvAdd.text = "当前用户"
                    helper.itemView.tvAdd.isClickable = false
                }
            }
        }
    }
}
