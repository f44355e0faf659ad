/*
 * Shows a list of strings in a popup anchored to the bottom centre, with a cancel view that closes
 * it. The Builder carries the list, a click listener and an optional maximum height, and the
 * constructor applies them once. Tapping a row hands the listener the dialog, the row's string and
 * its index, then dismisses the popup.
 */
package com.telvono.jy.widget.poup

import android.animation.Animator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R

import razerdp.basepopup.BasePopupWindow

class BusinessPoup(builder:Builder) : BasePopupWindow(builder.context) {
    private var mRecyclerView:RecyclerView? = null

    init {
        setPopupGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        // A maxHeight of zero, the default, or any negative value leaves the popup's height limit
        // at the library default.
        if (builder.maxHeight > 0) {
            setMaxHeight(builder.maxHeight)
        }
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        initData(builder)
    }

    private fun initData(builder: Builder) {
        mRecyclerView = contentView.findViewById(R.id.rvList)
        val manager = LinearLayoutManager(builder.context)
        val adapter = Adapter()
        // The adapter gets its own copy of the list, so changes the adapter makes do not reach the
        // builder's list.
        adapter.setNewData(builder.dataList?.toMutableList())
        mRecyclerView?.layoutManager = manager
        mRecyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (builder.onItemClickListener != null) {
                val s = builder.dataList!![position]
                builder.onItemClickListener?.onItemClick(this,s,position)
                dismiss()
            }
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.poup_business)
    }

    override fun onCreateShowAnimator(): Animator {
        return getDefaultSlideFromBottomAnimationSet()
    }

    override fun onCreateDismissAnimation(): Animation {
        return getDefaultScaleAnimation(false)
    }

    interface OnPoupItemClickListener {
        fun onItemClick(dialog:BasePopupWindow?,resultText:String?,position:Int)
    }

    /**
     * Each row simply puts its string into the item layout's tvItem view.
     */
    inner class Adapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.poup_item_business_layout) {

        override fun convert(holder: BaseViewHolder, itemText: String) {
            holder.setText(R.id.tvItem,itemText)
        }
    }

    class Builder(val context: Context) {
        var dataList:List<String>? = null
        var onItemClickListener:OnPoupItemClickListener? = null
        var maxHeight:Int = 0
        var useDefaultHeight: Boolean = false

        fun withDataList(dataList:List<String>?): Builder {
            this.dataList = dataList
            return this
        }

        fun withOnItemClickListener(onItemClickListener:OnPoupItemClickListener?): Builder {
            this.onItemClickListener = onItemClickListener
            return this
        }

        fun withMaxHeight(maxHeight:Int): Builder {
            this.maxHeight = maxHeight
            return this
        }

        fun setUserDefaultHeight(isUse:Boolean): Builder {
            this.useDefaultHeight = isUse
            return this
        }

        fun build(): BusinessPoup {
            return BusinessPoup(this)
        }
    }
}
