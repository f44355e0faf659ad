/*
 * Binds each CommentData to a comment row: the avatar, rating, name, time and text, plus a picture
 * area that is inflated from a ViewStub only when the comment has pictures. Every bind that has
 * pictures builds a fresh CommentPicAdapter that holds at most four URLs and the real total, so
 * the picture adapter can badge its last cell. The row limits its text until
 * cancelCommentContentLimit clears a flag; that call rebinds nothing, so it belongs before the
 * list is filled. A tap on the placeholder over the pictures is sent to the adapter's own item
 * click listener with the row's position.
 */
package com.telvono.jy.ui.student.comment

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.CommentData

/**
 * 课程评论适配器
 */
class CommentAdapter(layoutResId: Int) : BaseQuickAdapter<CommentData, BaseViewHolder>(layoutResId) {

    /**
     *课程评论列表item，默认限定评论内容的显示行数，
     * 如果无需限定行数需要显示所有评论内容，
     * 需调用adapter的[cancelCommentContentLimit]方法。
     */
    private var mIsLimitCommentContent = true

    /**
     * Runs for every bind, including recycled holders, so each branch below sets or resets what a
     * previous comment left in the views.
     */
    override fun convert(helper: BaseViewHolder, item: CommentData) {
        item?.run {
            if (userAvatarUrl.isNotEmpty()) {
                GlideEngine.loadImage(helper.getView(R.id.iv_user_avatar_item_comment), userAvatarUrl)
            } else {
                // A recycled row drops the avatar of the comment it showed before.
                Glide.with(helper.itemView).clear(helper.getView<ImageView>(R.id.iv_user_avatar_item_comment))
                // An empty URL shows the hint colour as a plain placeholder instead of an image.
                helper.setImageResource(R.id.iv_user_avatar_item_comment, R.color.text_hint)
            }
            helper.getView<AppCompatRatingBar>(R.id.rating_bar_item_comment).rating = commentRating
            helper.setText(R.id.tv_user_name_item_comment, userName)
                .setText(R.id.tv_time_item_comment, commentTime)
                .setText(R.id.tv_comment_desc_item_comment, commentContent)
            // With the limit on, nothing is touched and the text view keeps the line settings from
            // its layout; with it off, the divider is hidden and the text gets unbounded lines
            // with no ellipsis.
            if (mIsLimitCommentContent.not()) {
                helper.setGone(R.id.view_dividing_line_item_comment, true)
                helper.getView<TextView>(R.id.tv_comment_desc_item_comment).apply {
                    maxLines = Int.MAX_VALUE
                    ellipsize = null
                }
            }
            // A ViewStub can be inflated only once, so a recycled holder reuses the picture area
            // inflated before, and hides it for a comment without pictures.
            val inflatedPicView = helper.itemView.findViewById<View>(R.id.rv_comment_pic)?.parent as View?
            inflatedPicView?.visibility = if (commentPicList.isNotEmpty()) View.VISIBLE else View.GONE
            if (commentPicList.isNotEmpty()) {
                try {
                    // Reuses the picture area inflated on an earlier bind, or else inflates the
                    // stub, which returns the inflated root that holds the picture list.
                    val commentPicView = (inflatedPicView
                        ?: helper.getView<ViewStub>(R.id.view_stub_comment_pic_item_comment).inflate())
                        .run {
                            val recyclerCommentPic = this.findViewById<RecyclerView>(R.id.rv_comment_pic)
                            this.findViewById<View>(R.id.view_placeholder_comment_pic)
                                .setOnClickListener {
                                    // adapterPosition is read when the tap happens, not at bind
                                    // time, so it still matches the row if items have moved since.
                                    getOnItemClickListener()?.onItemClick(this@CommentAdapter, it, helper.adapterPosition)
                                }
                            recyclerCommentPic
                        }
                    //显示评论图片
                    showCommentPicView(commentPicView, commentPicList)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * For example, 6 URLs give a total of 6 but only the first 4 are set as data; 3 URLs are all
     * shown, with a total of 3.
     */
    private fun showCommentPicView(rv: RecyclerView, dataList: MutableList<String>) {
        val commentPicAdapter = CommentPicAdapter(R.layout.item_comment_pic)
        rv.adapter = commentPicAdapter.setTotalCount(dataList.size)
        if (dataList.size > 4) {
            commentPicAdapter.setNewData(dataList.subList(0, 4))
        } else {
            commentPicAdapter.setNewData(dataList)
        }
    }

    /**
     * Returns the adapter so the call can be chained onto its construction.
     */
    fun cancelCommentContentLimit(): CommentAdapter {
        mIsLimitCommentContent = false
        return this
    }
}
