/*
 * Renders a shopping-cart list that mixes title rows, cart course rows and recommended-course
 * rows, and tracks which course rows are ticked. Tapping a row's select icon toggles its entry in
 * three position-keyed sparse arrays, redraws that row and reports the selected count with summed
 * original and current prices to the listener set through setChangeSelectStateListener. The
 * getSelect… methods later read those positions back out of the adapter data to build ids, a
 * comma-joined cart id string or settlement entries. clearSelectData empties all three arrays at
 * once.
 */
package com.telvono.jy.ui.student.shopping_cart

import android.graphics.Paint
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.InstructorTeacherEntity
import com.telvono.jy.bean.RecommendCourseData
import com.telvono.jy.bean.SettlementEntity
import com.telvono.jy.bean.ShoppingCartEntity
import com.telvono.jy.bean.TitleItemEntity

class ShoppingCartAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    companion object {
        // 课程
        const val MULTI_ITEM_COURSE = 1

        // 为你推荐
        const val MULTI_ITEM_RECOMMEND_COURSE = 2
    }

    /**
     * Holds true for each selected adapter position; deselecting removes the key rather than
     * storing false, so presence of a key means selected.
     */
    private val mSelectArray = SparseArray<Boolean>()
    /**
     * Original price per selected position, kept in step with mSelectArray and summed for the
     * listener's second argument.
     */
    private val mSelectOriginPrice = SparseArray<Float>()
    private val mSelectCurrentPrice = SparseArray<Float>()
    /**
     * Receives selected count, total original price and total current price after every toggle; it
     * is not called by clearSelectData.
     */
    private var mCourseSelectListener: ((Int, Float, Float) -> Unit)? = null

    init {
        // 0: title item
        addItemType(0, R.layout.item_shopping_cart_title)
        addItemType(MULTI_ITEM_COURSE, R.layout.item_shopping_cart)
        addItemType(MULTI_ITEM_RECOMMEND_COURSE, R.layout.item_recommend_course)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Dispatches on the view type registered in init, and casts the item to the entity class
        // expected for that type.
        when (helper.itemViewType) {
            0 -> {
                val entity = (item as TitleItemEntity?)
                entity?.let {
                    helper.setText(R.id.tv_desc_item_shopping_cart_title, it.content)
                }
            }
            MULTI_ITEM_COURSE -> {
                // The position at bind time becomes the selection key and is captured by the click
                // listener below.
                convertCourseInfo(helper, item as ShoppingCartEntity, helper.adapterPosition)
            }

            MULTI_ITEM_RECOMMEND_COURSE -> {
                convertRecommendCourse(helper, item as RecommendCourseData)
            }
        }
    }


    private fun convertCourseInfo(
        helper: BaseViewHolder?,
        item: ShoppingCartEntity?,
        currentPos: Int
    ) {
        if (item == null) return

        helper?.getView<ImageView>(R.id.iv_select_item_shopping_cart)?.apply {
            // A missing key means unselected, so a recycled view is reset to false rather than
            // keeping the previous row's state.
            val isSelected = if (mSelectArray.indexOfKey(currentPos) >= 0) {
                mSelectArray[currentPos]
            } else {
                false
            }
            this.isSelected = isSelected
            setOnClickListener {
                changeCourseSelectState(currentPos, item.originPrice, item.curPrice)
            }
        }

        helper?.setText(R.id.tv_course_tag_name_item_shopping_cart, item.courseTagName)
            ?.setText(R.id.tv_course_name_item_shopping_cart, item.courseName)
            ?.setText(R.id.tv_course_time_shopping_cart, item.courseOpenTime)
            ?.setText(
                R.id.tv_only_remaining_item_shopping_cart,
                context.getString(R.string.format_only_remaining).format(item.onlyRemainingCount)
            )
            ?.setText(
                R.id.tv_end_time_item_shopping_cart,
                context.getString(R.string.format_days_until_the_end_of_reg)
                    .format(item.remainingDayEnd)
            )
            ?.setText(R.id.tv_cur_price_item_shopping_cart, "¥${item.curPrice}")
            ?.setText(R.id.tv_origin_price_item_shopping_cart, "¥${item.originPrice}")

        // The give-away text is set only when there is content; otherwise the whole group is
        // hidden.
        helper?.getView<Group>(R.id.group_item_shopping_cart)?.visibility =
            if (!item.giveAwayContent.isNullOrEmpty()) {
                helper?.setText(R.id.tv_give_away_item_shopping_cart, item.giveAwayContent)
                View.VISIBLE
            } else {
                View.GONE
            }

        helper?.getView<TextView>(R.id.tv_origin_price_item_shopping_cart)?.paint?.apply {
            // Assigning the flags replaces any other paint flags, leaving only the strike-through
            // on the original price.
            flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Only a non-null, non-empty teacher list gets an inner adapter; a null or empty list
        // falls through to run.
        item.teacherList.takeIf {
            it != null && it.isNotEmpty()
        }?.apply {
            val rvInstructor = helper?.getView<RecyclerView>(R.id.rv_instructor_shopping_cart)
            showInstructorTeacher(rvInstructor, item.teacherList, currentPos)
        } ?: run {
            // A recycled row drops the teachers of the course it showed before.
            helper?.getView<RecyclerView>(R.id.rv_instructor_shopping_cart)?.adapter = null
        }

    }

    private fun convertRecommendCourse(
        helper: BaseViewHolder?,
        item: RecommendCourseData
    ) {
        if (item.coverUrl.isNotEmpty()) {
            GlideEngine.loadImage(
                helper?.getView(R.id.iv_cover_item_recommend_course),
                item.coverUrl
            )
        }
        helper?.setText(R.id.tv_course_name_item_recommend_course, item.courseName)
    }

    private fun showInstructorTeacher(
        rv: RecyclerView?,
        dataList: MutableList<InstructorTeacherEntity>?,
        currentPosition: Int
    ) {
        // Each bind builds a fresh inner adapter. A tap on any teacher is reported as an outer
        // item click at this row's position, with the tapped view.
        val adapter = ShoppingCartInstructorTeacherAdapter(R.layout.item_instructor_shopping_cart)
        rv?.adapter = adapter
        adapter.setOnItemClickListener { _, view, _ ->
            getOnItemClickListener()?.onItemClick(this@ShoppingCartAdapter, view, currentPosition)
        }
        // Passes a copy of the list, so the inner adapter never holds the entity's own list
        // object.
        adapter.setNewData(dataList?.toMutableList())
    }


    fun clearSelectData() {
        mSelectArray.clear()
        mSelectOriginPrice.clear()
        mSelectCurrentPrice.clear()
        // Redraws every row so that each select icon reads the now-empty state; skipped when there
        // is no data.
        if (data.isNotEmpty()) notifyDataSetChanged()
    }

    /**
     * Toggles one position. Example: selecting position 1 (origin 100, current 80) and then
     * position 2 (origin 50, current 40) reports (2, 150f, 120f); tapping position 1 again removes
     * it and reports (1, 50f, 40f).
     */
    private fun changeCourseSelectState(index: Int, originPrice: Float, currentPrice: Float) {
        getItem(index)?.let { _ ->
            if (mSelectArray.indexOfKey(index) >= 0) {
                mSelectArray.remove(index)
                mSelectOriginPrice.remove(index)
                mSelectCurrentPrice.remove(index)
            } else {
                mSelectArray.put(index, true)
                mSelectOriginPrice.put(index, originPrice)
                mSelectCurrentPrice.put(index, currentPrice)
            }
            // Rebinds only the tapped row so its icon picks up the new state.
            notifyItemChanged(index)
            mCourseSelectListener?.invoke(
                mSelectArray.size(),
                calculationTotalPrice(mSelectOriginPrice),
                calculationTotalPrice(mSelectCurrentPrice)
            )
        }
    }

    /**
     * 获取内容数量
     */
    fun getContentDataSize(): Int {
        // Counts cart course rows only, leaving out title and recommendation rows.
        return data.count { it is ShoppingCartEntity }
    }

    /**
     * 获取选中的课程id
     */
    fun getSelectCourseId(): MutableList<Int> {
        val list = mutableListOf<Int>()
        (0 until mSelectArray.size()).forEach {
            val key = mSelectArray.keyAt(it)
            mSelectArray.valueAt(it).also { isSelect ->
                if (isSelect) {
                    // Relies on each selected key still pointing at a ShoppingCartEntity in data;
                    // the cast fails if the item at that position is of another type.
                    list.add((data[key] as ShoppingCartEntity).id)
                }
            }
        }
        return list
    }

    fun getSelectShopCartId(): MutableList<Int> {
        val list = mutableListOf<Int>()
        (0 until mSelectArray.size()).forEach {
            val key = mSelectArray.keyAt(it)
            // Collects cart ids rather than course ids, in the same ascending position order.
            if (mSelectArray.valueAt(it)) list.add((data[key] as ShoppingCartEntity).cartId)
        }
        return list
    }


    fun getSelectCartId(): String {
        val cartIds = StringBuffer()
        (0 until mSelectArray.size()).forEach {
            val key = mSelectArray.keyAt(it)
            if (mSelectArray.valueAt(it)) {
                // A comma goes in before every id except the first. Example: cart ids 7 and 9 give
                // "7,9", and no selection gives an empty string.
                cartIds.takeIf { buffers -> buffers.toString().isNotEmpty() }?.let {
                    cartIds.append(",")
                }
                cartIds.append((data[key] as ShoppingCartEntity).cartId)
            }
        }
        return cartIds.toString()
    }
    /**
     * 获取选中的课程信息
     */
    fun getSelectCourseList(): MutableList<SettlementEntity> {
        val list = mutableListOf<SettlementEntity>()
        (0 until mSelectArray.size()).forEach {
            val key = mSelectArray.keyAt(it)
            if (mSelectArray.valueAt(it)) {
                val item = (data[key] as ShoppingCartEntity)
                val product = SettlementEntity(
                    item.courseTagName,
                    false, item.courseName, item.courseOpenTime,
                    try {
                        // Uses the first teacher's name only when the list is non-empty and that
                        // name is non-null; otherwise it uses an empty string.
                        item.teacherList?.takeIf { teacherList ->
                            teacherList.isNotEmpty() && teacherList[0].teacherName != null
                        }?.get(0)?.teacherName ?: ""
                    } catch (ign: Exception) {
                        ""
                    },
                    item.curPrice, item.originPrice
                )
                list.add(product)
            }
        }

        return list
    }

    fun setChangeSelectStateListener(listener: (Int, Float, Float) -> Unit) {
        mCourseSelectListener = listener
    }

    /**
     * Adds every value in the array as a Float; an empty array gives 0f.
     */
    private fun calculationTotalPrice(sparseArray: SparseArray<Float>): Float {
        var sumPrice = 0f
        (0 until sparseArray.size()).forEach {
            sumPrice += sparseArray.valueAt(it)
        }
        return sumPrice
    }

}
