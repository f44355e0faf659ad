/*
 * Keeps a list of chosen photos limited to maxPicture, with an "add" tile of itemType 0 at the end
 * while there is room. setNewData, addData and remove each append the shared mAddEntity when the
 * list holds fewer than maxPicture entries. addData first removes it, so new photos are placed
 * before it. getRealDataSize leaves the tile out of the count.
 */
package com.telvono.jy.ui.student.mine.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.PhotoImageBean

class PhotoImageAdapter(
    val maxPicture: Int,
    val resId: Int = R.drawable.ic_photo
) : BaseMultiItemQuickAdapter<PhotoImageBean, BaseViewHolder>() {
    /**
     * One shared add-tile object; contains and remove find it by equality.
     */
    private val mAddEntity = PhotoImageBean("", "", 0)

    init {
        addItemType(0, R.layout.item_photo_add)
        addItemType(1, R.layout.item_photo)
        addChildClickViewIds(R.id.ivDeletePhoto)
    }

    /**
     * The add tile shows resId. A photo tile loads its local path if one is set, otherwise its
     * server path.
     */
    override fun convert(helper: BaseViewHolder, item: PhotoImageBean) {
        if (item?.itemType == 0) {
            helper.setImageResource(R.id.ivProof, resId)
        } else {
            val ivProof = helper.getView<ImageView>(R.id.ivProof)
            // Fall back to the server path when no local file is set
            GlideEngine.loadImage(ivProof, if (item?.localPath.isNullOrEmpty()) item?.serverPath else item?.localPath)
        }
    }

    override fun setNewData(list: MutableList<PhotoImageBean>?) {
        super.setNewData(list)
        // For example, with maxPicture 3: a list of 2 gains the tile and shows 3 items; a list of
        // 3 gets no tile.
        if ((list?.size ?: 0) < maxPicture) {
            this.data.add(mAddEntity)
            notifyDataSetChanged()
        }
    }

    override fun addData(data: PhotoImageBean) {
        // Taking the tile out first places the new photo before it. After removal, data.size plus
        // headerLayoutCount is the tile's old adapter position.
        if (this.data.contains(mAddEntity)) {
            this.data.remove(mAddEntity)
            notifyItemRemoved(this.data.size + headerLayoutCount)
        }
        super.addData(data)
        // The size is checked after the insert. With maxPicture 3, a second photo brings the tile
        // back, and a third photo leaves no tile.
        if (this.data.size < maxPicture) {
            this.data.add(mAddEntity)
            notifyDataSetChanged()
        }
    }

    override fun remove(position: Int) {
        super.remove(position)
        // Removing a photo from a full list brings the tile back. The contains check stops a
        // second tile being added.
        if (this.data.size < maxPicture && !this.data.contains(mAddEntity)) {
            this.data.add(mAddEntity)
            notifyDataSetChanged()
        }
    }

    fun getRealDataSize(): Int = if (data.contains(mAddEntity)) data.size - 1 else data.size
}
