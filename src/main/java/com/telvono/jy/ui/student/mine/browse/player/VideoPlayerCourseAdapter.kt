/*
 * Fills the course rows beside the video player with a cover, a name and a play-state mark.
 * setPlayVideoState stores the playing URL and redraws all rows, and convert highlights the row
 * whose play_url matches it.
 */
package com.telvono.jy.ui.student.mine.browse.player

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.VideoVo

class VideoPlayerCourseAdapter : BaseQuickAdapter<VideoVo, BaseViewHolder>(R.layout.item_course_player_in_browse) {

    private var mPlayUrl: String = ""

    override fun convert(helper: BaseViewHolder, item: VideoVo) {
        item?.apply {
            GlideEngine.loadImage(helper.itemView.findViewById<ImageView>(R.id.ivCover), this.preview)
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = this.name
            // The isNotEmpty check stops rows with an empty play_url from being marked while no
            // playing URL has been set.
            if (this.play_url == mPlayUrl && mPlayUrl.isNotEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tvPlayState).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tvContent).isSelected = true
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvPlayState).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvContent).isSelected = false
            }
        }
    }

    fun setPlayVideoState(url: String) {
        mPlayUrl = url
        // A full refresh is used because both the old and the new playing rows must change.
        notifyDataSetChanged()
    }
}
