/*
 * Binds recently watched items to list rows. For each row it loads the video's preview image into
 * the cover with GlideEngine and puts the video name into the content text.
 */
package com.telvono.jy.ui.student.mine

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.RecentlyWatchVo

/**
 * 最近播放Adapter
 * 功能：最近播放列表的适配器
 * 1. 支持视频封面显示和加载
 * 2. 支持视频标题显示
 */
class HistoryInMineAdapter : BaseQuickAdapter<RecentlyWatchVo, BaseViewHolder>(R.layout.item_history_in_mine) {
    
    
    /**
     * 转换数据到视图
     *
     * @param helper RecyclerView标准ViewHolder，用于管理视图
     * @param item   列表项数据，视频浏览相关信息
     */
    override fun convert(helper: BaseViewHolder, item: RecentlyWatchVo) {
        item?.let {
            // If vod, preview or name is null, an empty string is used instead, so binding never
            // passes null to the image loader or the text view.
            GlideEngine.loadImage(helper.itemView.findViewById<ImageView>(R.id.ivCover), it.vod?.preview?:"")
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = it.vod?.name?:""
        }
    }
}
