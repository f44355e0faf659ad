/*
 * Adds public entry points that route to the adapter's own onCreateViewHolder and
 * onBindViewHolder, plus an abstract check that subclasses implement to mark which adapter
 * positions are pinned.
 */
package com.telvono.jy.widget.pinned_header

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class PinnedHeaderAdapter<T : MultiItemEntity,VH : BaseViewHolder>(data: MutableList<T>? = null) : BaseMultiItemQuickAdapter<T, VH>(data){

    fun onCreatePinnedViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return onCreateViewHolder(parent, viewType)
    }

    /**
     * Goes through the normal bind path, so the holder shows exactly what the list row at that
     * position shows.
     */
    fun onBindPinnedViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position)
    }

    abstract fun isPinnedPosition(position: Int): Boolean
}
