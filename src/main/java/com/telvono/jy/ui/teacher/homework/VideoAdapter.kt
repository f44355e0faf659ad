/*
 * Binds each video path to a row showing a centre-cropped frame decoded by Glide and a delete
 * button hidden for rows below the activity's studentVideo count. Every bind attaches a new
 * VideoDeleteListener with a 1000 ms throttle that removes from the activity's videoList and
 * refreshes its videoAdapter. The positions therefore only match when this adapter's data is that
 * list.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telvono.jy.R
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter

/**
 * 视频
 */
internal class VideoAdapter constructor(
    activity: HomeWorkMarkingAcitvity,
    context: Context?,
    data: MutableList<String>?,
    layoutId: Int
) : AbsAdapter<String>(context, data, layoutId) {
    var activity: HomeWorkMarkingAcitvity

    init {
        this.activity = activity
    }

    /**
     * Binds one video row as a thumbnail plus a delete button.
     */
    override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
        // Glide reads frame() in microseconds, so 4000000 takes the frame at 4 s into the video.
        Glide.with(context)
            .setDefaultRequestOptions(
                RequestOptions()
                    .frame(4000000)
                    .centerCrop()
            )
            .load(data)
            .into(vHolder?.getView(R.id.media) as ImageView)
        // vHolder must be non-null here; a null makes the cast throw.
        val dele = vHolder?.getView(R.id.dele) as ImageView
        // studentVideo must be set, or !! throws. Rows below it keep the delete button hidden; for
        // example, studentVideo 1 hides it on row 0 only.
        if (position < activity.studentVideo!!) {
            dele.visibility = View.GONE
        } else {
            dele.visibility = View.VISIBLE
        }
        // The listener captures this bind's position, and the next bind of this row replaces it
        // with a fresh one.
        dele.setOnClickListener(
            VideoDeleteListener(
                dele,
                1000,
                this,position
            )
        )
    }
}
