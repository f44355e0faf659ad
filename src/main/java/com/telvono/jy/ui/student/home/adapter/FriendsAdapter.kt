/*
 * Binds instant-messaging friends into contact rows, loading each friend's avatar and setting a
 * display name.
 */
package com.telvono.jy.ui.student.home.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.base.adapter.BaseSingleAdapter
import com.tencent.imsdk.friendship.TIMFriend
import com.telvono.jy.R
import com.telvono.jy.comment.loader.PicassoLoadHelper

import de.hdodenhof.circleimageview.CircleImageView

class FriendsAdapter : BaseSingleAdapter<TIMFriend, BaseViewHolder>(R.layout.item_contact_friends) {

    override fun convert(helper: BaseViewHolder, item: TIMFriend?) {
        item?.apply {
            // When the profile or its face URL is null, the default avatar resource is shown
            // instead.
            PicassoLoadHelper.displayAvatarImage(timUserProfile?.faceUrl?:R.mipmap.ic_default_avatar,helper.itemView.findViewById<CircleImageView>(R.id.iv_head))

            // A non-empty remark wins; otherwise the nickname is shown, or an empty string when
            // there is no profile or nickname.
            helper.itemView.findViewById<TextView>(R.id.tv_name).text = if (remark.isNullOrEmpty()) timUserProfile?.nickName?:"" else remark

        }
    }
}
