/*
 * Base for lists with an edit mode. Subclasses call bindCheck from convert, and the base tracks
 * which items are checked in a set of the items themselves. Every change reports the new count
 * through onCheckedCount.
 */
package com.telvono.jy.ui.student.mine

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.jy.R

/**
 * A list whose rows can be checked in edit mode (a tap on a row toggles it); onCheckedCount is
 * told how many are checked after each change. Rows carry a CheckBox with id cbCheck.
 */
abstract class EditModeAdapter<T>(layoutResId: Int, private val onCheckedCount: (Int) -> Unit) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    private var isEditModel = false
    /**
     * A set of items, so T's equals and hashCode decide identity; two rows that are equal by value
     * are checked together.
     */
    protected val checked = mutableSetOf<T>()

    init {
        setOnItemClickListener { _, _, position ->
            if (isEditModel) {
                val item = getItem(position)
                // remove returns false when the item was not checked, so this line toggles it.
                if (!checked.remove(item)) checked.add(item)
                notifyItemChanged(position)
                onCheckedCount(checked.size)
            }
        }
    }

    /** Edit mode shows the check boxes; leaving it unchecks everything. */
    fun setIsEditModel(isEditModel: Boolean) {
        this.isEditModel = isEditModel
        checked.clear()
        notifyDataSetChanged()
        onCheckedCount(0)
    }

    fun setIsSelectAll(isSelectAll: Boolean) {
        checked.clear()
        if (isSelectAll) checked.addAll(data)
        notifyDataSetChanged()
        onCheckedCount(checked.size)
    }

    /** Forgets the checks, as when the list is loaded again. */
    fun recyclerRes() {
        // Nothing is redrawn here; rows show the cleared state when they are bound again.
        checked.clear()
        onCheckedCount(0)
    }

    protected fun bindCheck(holder: BaseViewHolder, item: T) {
        val check = holder.getView<CheckBox>(R.id.cbCheck)
        check.visibility = if (isEditModel) android.view.View.VISIBLE else android.view.View.GONE
        check.isChecked = item in checked
    }
}
