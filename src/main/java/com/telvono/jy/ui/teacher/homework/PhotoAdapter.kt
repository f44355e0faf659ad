/*
 * Binds each photo path to a row with a Picasso-loaded image and a delete button that stays hidden
 * for the first studentPhoto rows. Every bind attaches a new PhotoDeleteListener with a 1000 ms
 * throttle. That listener removes from the activity's photoList and refreshes its photoAdapter, so
 * positions only line up when this adapter's data is that same list.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.telvono.jy.R
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter

/**
 * 图片
 */
internal class PhotoAdapter constructor(
    activity: HomeWorkMarkingAcitvity,
    context: Context?,
    data: MutableList<String>?,
    layoutId: Int
) : AbsAdapter<String>(context, data, layoutId) {
    /**
     * Read on every bind for studentPhoto, and passed on to each delete listener as its way to
     * photoList and photoAdapter.
     */
    var activity: HomeWorkMarkingAcitvity

    init {
        this.activity = activity
    }

    /**
     * Binds one photo row. A null path skips image loading, but the delete button is still set up.
     */
    override fun showData(vHolder: ViewHolder, data: String?, position: Int) {
        if (data != null) {
            PicassoLoadHelper.displayAvatarImage(data, vHolder.getView(R.id.media) as ImageView)
        }

        val dele = vHolder.getView(R.id.dele) as ImageView
        // The first studentPhoto entries cannot be deleted. For example, with studentPhoto 2, rows
        // 0 and 1 hide the button and row 2 shows it.
        if (position < activity.studentPhoto) {
            dele.visibility = View.GONE
        } else {
            dele.visibility = View.VISIBLE
        }
        // A new listener is attached on every bind, so it holds the current position.
        dele.setOnClickListener(
            PhotoDeleteListener(
                dele, 1000,
                this,
                position
            )
        )
    }

}
