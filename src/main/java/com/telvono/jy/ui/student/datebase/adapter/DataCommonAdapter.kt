/*
 * Binds each DataCommonBean to an item_data_common row, filling the file-name and time text views.
 */
package com.telvono.jy.ui.student.datebase.adapter

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.base.adapter.BaseSingleAdapter
import com.telvono.jy.R
import com.telvono.jy.bean.DataCommonBean

class DataCommonAdapter(private val mContext: Context?) : BaseSingleAdapter<DataCommonBean, BaseViewHolder>(R.layout.item_data_common,null){
    override fun convert(helper: BaseViewHolder?, item: DataCommonBean?) {
        // The item and helper are taken as non-null; !! throws if either is null.
        item!!.let {

            // An empty field skips setText, which leaves whatever text the view already had.
            if (it.fileName.isNotEmpty()){
                helper!!.setText(R.id.tvFileName,it.fileName)

            }

            if (it.dataTime.isNotEmpty()){
                helper!!.setText(R.id.tvCommonTime,it.dataTime)
            }

        }
    }
}
