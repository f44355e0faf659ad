/*
 * Shows a single comment in full. A caller opens the screen through jumpAc, which packs a
 * CommentData into the Intent; initView reads it back, sets up the title bar and the list, then
 * calls getCommentDetails. getCommentDetails splits the data across two adapters: a header row
 * with the comment text and one row per picture. A MergeAdapter chains them into one RecyclerView,
 * with the header always first. If the extra is missing, the screen closes before any view is set
 * up.
 */
package com.telvono.jy.ui.student.comment.details

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CommentData
import com.telvono.jy.ui.student.comment.CommentAdapter

class CommentDetailsActivity : BaseActivity() {

    companion object {
        private const val PARAM_KEY = "param_key"
        /**
         * The CommentData goes in as a Parcelable extra under PARAM_KEY, so initView must read it
         * back with getParcelableExtra under the same key.
         */
        fun jumpAc(commentData: CommentData, context: Context) {
            val intent = Intent(context, CommentDetailsActivity::class.java)
            intent.putExtra(PARAM_KEY, commentData)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    private var mCommentData: CommentData? = null
    /**
     * Reuses the list-item layout for the header row, with the content length limit lifted so the
     * full comment text shows.
     */
    private val mHeaderAdapter: CommentAdapter by lazy { CommentAdapter(R.layout.item_comment).cancelCommentContentLimit() }
    private val mContentAdapter: CommentDetailsAdapter by lazy { CommentDetailsAdapter(R.layout.item_comment_details_pic) }
    /**
     * Rows are concatenated in constructor order: header rows, then picture rows.
     */
    private val mMergeAdapter: MergeAdapter by lazy { MergeAdapter(mHeaderAdapter, mContentAdapter) }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_details
    }

    override fun initView() {
        super.initView()
        mCommentData = intent.getParcelableExtra<CommentData>(PARAM_KEY)
        // Returning here keeps the title bar, list and getCommentDetails from running without
        // data.
        if (mCommentData == null) {
            finish()
            return
        }
        findViewById<TitleBarLayout>(R.id.title_bar_comment_details).run {
            setTitle(
                getString(R.string.comment_details),
                ITitleBarLayout.POSITION.MIDDLE
            )
            setOnLeftClickListener {
                // The left title-bar button closes the screen through mActivityManager instead of
                // calling finish directly.
                mActivityManager.finishActivity()
            }
        }

        findViewById<RecyclerView>(R.id.rv_comment_details).run {
            adapter = mMergeAdapter
        }

        getCommentDetails()
    }

    private fun getCommentDetails() {
        mCommentData?.let {
            //整理数据
            mHeaderAdapter.replaceData(
                mutableListOf(
                    CommentData(
                        it.id,
                        it.userAvatarUrl,
                        it.userName,
                        it.commentRating,
                        it.commentTime,
                        it.commentContent
                    )
                )
            )
            // Each string in commentPicList becomes one picture row below the header.
            mContentAdapter.setNewData(it.commentPicList)
        }
    }


}
