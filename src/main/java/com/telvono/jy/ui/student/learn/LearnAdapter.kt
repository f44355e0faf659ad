/*
 * Binds a two-type list: title rows show plain text, and content rows show a course card. A card
 * shows either a sale panel with prices and a countdown or a panel with audition count, opening
 * time and gold-lecturer details. Countdowns are tracked per item id in two SparseArrays: one
 * holds the last remaining time reported by each view's interval listener, and the other holds the
 * view now counting for that id. Because of this, a rebind resumes from the saved time rather than
 * restarting. recyclerRes stops every registered countdown and clears both arrays, so the next
 * bind of each item starts from its full countdown again.
 */
package com.telvono.jy.ui.student.learn

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.utils.ScreenUtil
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.LearnContentItemEntity
import com.telvono.jy.bean.TitleItemEntity
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData
import com.telvono.jy.widget.MyCountdownView

class LearnAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null){
    /**
     * Type 0 maps to the title layout and type 1 to the content layout. Items must report one of
     * these through itemType.
     */
    init {
        addItemType(MULTI_ITEM_TITLE, R.layout.item_learn_title)
        addItemType(MULTI_ITEM_CONTENT, R.layout.item_learn_content)
    }

    /**
     * Holds the countdown view last bound for each item id, so that recyclerRes can stop it.
     */
    private val mCountdownArray: SparseArray<MyCountdownView> = SparseArray()
    /**
     * Holds the remaining time per item id. A missing entry, or a value of 0 or less, means the
     * countdown starts fresh from the item's own value.
     */
    private var mCountdownValArray: SparseArray<Long> = SparseArray()
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Any view type other than the title type falls through to the content branch.
        when (helper.itemViewType) {
            MULTI_ITEM_TITLE->{
                (item as TitleItemEntity?)?.let {
                    helper.setText(R.id.tv_desc_item_learn_title,it.content)
                }
            }
            else -> {
                helper.setBackgroundResource(R.id.root_item_learn_content, R.drawable.shape_bg_round_white)
                (item as LearnContentItemEntity?)?.let {
                    //封面
                    if(it.subjectCover.isNotEmpty()){
                        // The cover is loaded only when its URL string is not empty.
                        GlideEngine.loadImage(helper.getView<ImageView>(R.id.iv_cover_item_learn_content), it.subjectCover)
                        TransferData(Unit)
                    } else {
                        Otherwise
                    }
                    // setGone(id, true) hides a view. A sale item shows the sale group and hides
                    // the non-sale group, the gold lecturer label and the opening time; other
                    // items get the reverse.
                    helper.setText(R.id.tv_cover_desc_item_learn_content,it.subjectCoverDesc)
                            .setText(R.id.tv_subject_desc_item_learn_content,it.subjectDesc)

                            .setGone(R.id.group_snap_up_item_learn_content,!it.isSnapUp)
                            .setGone(R.id.group_non_snap_up_item_learn_content,it.isSnapUp)
                            .setGone(R.id.tv_gold_lecturer_item_learn_content,it.isSnapUp)
                            .setGone(R.id.tv_opening_time_item_learn_content,it.isSnapUp)

                    if(it.isSnapUp){
                        //正在抢购

                        //原价
                        helper.setText(R.id.tv_origin_price_item_learn_content,"¥ ${it.originPrice}")

                        //仅剩
                        helper.setText(R.id.tv_only_remaining_item_learn_content,
                                context.getString(R.string.format_only_remaining).format(it.remainingCount))

                        //现价
                        val curPrice = SpannableString("¥ ${it.curPrice}")
                        //替换第一个¥符号的大小
                        val signSize: Int = ScreenUtil.dp2px(10f)
                        // Indices 0 to 2 cover the "¥" sign and the space after it. For "¥ 99",
                        // only "¥ " is drawn at 10dp, and "99" keeps the view's own text size.
                        curPrice.setSpan(AbsoluteSizeSpan(signSize), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        helper.getView<TextView>(R.id.tv_cur_price_item_learn_content).text=curPrice


                        val countdownView = helper.getView<MyCountdownView>(R.id.count_down_item_learn_content)

                        // SparseArray.get returns null when this id has no saved time.
                        var countDownVal = mCountdownValArray[it.id]
                        if(it.countdown>0){
                            // For example, on the first bind of item 7 with countdown 60000,
                            // nothing is saved yet, so 60000 is stored and started. The listener
                            // then overwrites the stored value with each remainTime it reports.
                            if((countDownVal?:0L)<=0L){
                                countDownVal = it.countdown
                                mCountdownValArray.put(it.id,countDownVal)
                                mCountdownArray.put(it.id,countdownView)
                                // Not null here, because countDownVal was just assigned from the
                                // item.
                                countdownView.start(countDownVal!!)
                                countdownView.setOnCountdownIntervalListener(1000
                                ) { _, remainTime ->
                                    mCountdownValArray.put(it.id,remainTime)
                                }
                            }else {
                                // Resumes from the saved remaining time instead of the item's full
                                // countdown, saving it under this item's id and registered for
                                // recyclerRes, as a recycled view may have counted for another item.
                                mCountdownArray.put(it.id,countdownView)
                                countdownView.start(countDownVal!!)
                                countdownView.setOnCountdownIntervalListener(1000
                                ) { _, remainTime ->
                                    mCountdownValArray.put(it.id,remainTime)
                                }
                            }
                        }else {
                            // A countdown of 0 or less shows zeros and does not register the view
                            // or save a time.
                            countdownView.allShowZero()
                        }
                    }else {
                        //未开售或其他状态
                        helper.setText(R.id.tv_audition_count_item_learn_content,context.getString(R.string.format_audition).format(it.auditionCount))
                                .setVisible(R.id.tv_opening_time_item_learn_content,it.openingTime.isNotEmpty())
                                .setText(R.id.tv_opening_time_item_learn_content,context.getString(R.string.format_opening_time).format(it.openingTime))
                                .setVisible(R.id.tv_gold_lecturer_item_learn_content,it.isGoldLecturer)
                    }
                }
            }
        }

    }

    /**
     * Reports whether the item after curIndex is a content row. An index past the end throws, and
     * the catch turns that into false.
     */
    private fun nextIsContent(curIndex:Int):Boolean{
        return try {
            data[curIndex+1].itemType == LearnAdapter.MULTI_ITEM_CONTENT
        }catch (e:Exception){
            false
        }
    }
    fun recyclerRes(){
        if(mCountdownValArray.size()!=0){
            // Clearing the saved times makes the next bind of each item restart from its full
            // countdown.
            mCountdownValArray.clear()
        }
        if(mCountdownArray.size()!=0){
            for(i in 0 until mCountdownArray.size()){
                // Each registered view is stopped before the array is cleared, so no countdown
                // keeps running without an entry here.
                mCountdownArray.valueAt(i).stop()
            }
            mCountdownArray.clear()
        }
    }
    companion object{
        /**
         * These values must match the itemType that the bound entities report, or rows will bind
         * with the wrong layout.
         */
        const val MULTI_ITEM_TITLE = 0
        const val MULTI_ITEM_CONTENT = 1
    }
}
