/*
 * Dropdown popup listing LearnClassifyEntity rows. Tapping a row reports its id and name to the
 * callback given to setOnItemClickListener, then closes the popup. The list is bound once in the
 * init block from the given dataList.
 */
package com.telvono.jy.widget.poup

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R
import com.telvono.jy.bean.LearnClassifyEntity
import razerdp.basepopup.BasePopupWindow

class SubjectSelectPopup(context: Context, dataList: MutableList<LearnClassifyEntity>) : BasePopupWindow(context) {

    private val mAdapter by lazy {
        SubjectSelectAdapter().apply {
            // The callback is read at click time, so it can be registered after construction.
            setOnItemClickListener { adapter, _, i ->
                val entity = adapter.data[i] as LearnClassifyEntity
                mOnItemListener?.invoke(entity.id, entity.name)
                dismiss()
            }
        }
    }

    init {
        val rv = contentView.findViewById<RecyclerView>(R.id.rv_popup_subject_select)
        mAdapter.setNewData(dataList)
        rv.adapter = mAdapter

        //偏移
        offsetY = 10

    }

    /**
     * Declared after init, so this null initializer runs after the init block; assigning the
     * callback there would be overwritten.
     */
    private var mOnItemListener: ((id: Int, name: String) -> Unit)? = null

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_subject_select)
    }

    override fun onCreateShowAnimation(): Animation {
        // Scales only the height from 0 to 1 over 300 ms, with the default pivot at the top-left,
        // so the list unrolls downward; dismissal reverses it.
        return ScaleAnimation(1f, 1f, 0f, 1f).apply { duration = 300 }
    }

    override fun onCreateDismissAnimation(): Animation {
        return ScaleAnimation(1f, 1f, 1f, 0f).apply { duration = 300 }
    }


    /**
     * Returns the popup itself so the call can be chained after construction.
     */
    fun setOnItemClickListener(action: (id: Int, name: String) -> Unit): SubjectSelectPopup {
        this.mOnItemListener = action
        return this
    }

    inner class SubjectSelectAdapter : BaseQuickAdapter<LearnClassifyEntity, BaseViewHolder>(R.layout.item_subject_select_popup) {

        override fun convert(helper: BaseViewHolder, item: LearnClassifyEntity) {
            // A null name from the entity is shown as empty text.
            val name = item?.name ?: ""
            helper.setText(R.id.tv_name_item_subject_select_popup, name)
        }
    }


}
