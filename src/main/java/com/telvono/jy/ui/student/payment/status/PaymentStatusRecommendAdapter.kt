/*
 * Binds each PaymentRecommendCourseData to one recommendation row, loading its cover through
 * GlideEngine and filling the level and type text views. BaseQuickAdapter calls convert for each
 * bound position, using the layout passed to the constructor.
 */
package com.telvono.jy.ui.student.payment.status

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.telvono.jy.R
import com.telvono.jy.bean.PaymentRecommendCourseData

class PaymentStatusRecommendAdapter(layoutResId: Int) :
  BaseQuickAdapter<PaymentRecommendCourseData, BaseViewHolder>(layoutResId) {

  override fun convert(
    helper: BaseViewHolder,
    item: PaymentRecommendCourseData
  ) {

    if (item != null) {

      val coverView = helper.getView<ImageView>(R.id.iv_cover_item_recommend_payment_status)

      // An empty cover URL skips the image request entirely.
      if (item.coverUrl.isNotEmpty()) {
        GlideEngine.loadImage(coverView, item.coverUrl)
      }

      // setText returns the holder, which lets the two calls chain.
      helper.setText(
        R.id.tv_course_level_item_recommend_payment_status,
        item.courseLevel
      ).setText(R.id.tv_course_type_item_recommend_payment_status, item.courseType)

    }
  }

}
