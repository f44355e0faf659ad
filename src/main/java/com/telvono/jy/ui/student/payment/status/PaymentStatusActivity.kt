/*
 * Shows the screen after a payment. It reads an order id from the launching intent and offers two
 * buttons: one opens that order (or the order list) and the other opens the user's courses, and
 * both close this screen. It also fetches recommended courses from the network, converts them to
 * PaymentRecommendCourseData on a second stream and hands them to PaymentStatusRecommendAdapter.
 * The card holding them becomes visible only when the fetched list is not empty. Callers start the
 * screen through jumpAc, so the extra is written under the same key that initView reads.
 */
package com.telvono.jy.ui.student.payment.status

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable

import androidx.core.app.ActivityCompat

import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.PaymentRecommendCourseData
import com.telvono.jy.bean.RecommendCourseEntity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.mine.course.MineCourseActivity
import com.telvono.jy.ui.student.mine.order.OrderManagerActivity
import com.telvono.jy.ui.student.mine.order.details.OrderItemsDetailsActivity
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

import io.reactivex.Observable
import io.reactivex.functions.Function

import kotlinx.android.synthetic.main.activity_payment_status.*

class PaymentStatusActivity : BaseActivity() {

  private val mAdapter by lazy {
    PaymentStatusRecommendAdapter(R.layout.item_recommend_payment_status)
  }

  // A value of -1 means no order id was passed; the preview-order click uses it to choose between
  // the order list and a single order's details.
  private var mOrderId: Int = -1

  override fun initStatusBar() {
    ImmersionBar.with(this).keyboardEnable(true)
      .statusBarColor(R.color.white)
      .autoStatusBarDarkModeEnable(true)
      .navigationBarColor(R.color.white)
      .init()
  }

  override fun getLayoutId(): Int = R.layout.activity_payment_status

  override fun initView() {
    super.initView()

    // Reads the id that jumpAc stored under PARAM_KEY, falling back to -1 when the extra is
    // absent.
    mOrderId = intent.getIntExtra(PARAM_KEY, -1)

    title_bar_payment_status.setTitle(getString(R.string.payment_status), ITitleBarLayout.POSITION.MIDDLE)
    title_bar_payment_status.setOnLeftClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        mActivityManager.finishActivity()
      }
    })

    rv_recommend_payment_status.adapter = mAdapter
  }

  override fun initEvent() {
    super.initEvent()

    // Clicks within 1000 ms of the previous one are ignored (except for checkable views)
    val previewOrderView = tv_preview_order_payment_status
    previewOrderView.setOnClickListener {
      val currentTimeMillis = System.currentTimeMillis()
      if (currentTimeMillis - previewOrderView.getLastClickTime() > 1000L || previewOrderView is Checkable) {
        previewOrderView.setLastClickTime(currentTimeMillis)

        // Example: jumpAc(42, ctx) leads here to the details of order 42, while an intent without
        // the extra opens the order manager instead.
        if (mOrderId == -1){
          OrderManagerActivity.jumpActivity(mActivity)
        }else{
          OrderItemsDetailsActivity.jumpActivity(mActivity, mOrderId)
        }
        // This screen is closed after the next one is started, so pressing back from the target
        // does not return to the payment status page.
        mActivityManager.finishActivity()
      }
    }

    val mineCourseView = tv_mine_course_payment_status
    mineCourseView.setOnClickListener {
      val currentTimeMillis = System.currentTimeMillis()
      if (currentTimeMillis - mineCourseView.getLastClickTime() > 1000L || mineCourseView is Checkable) {
        mineCourseView.setLastClickTime(currentTimeMillis)

        MineCourseActivity.jumpAc(mActivity)
        mActivityManager.finishActivity()
      }
    }
  }

  override fun initData() {
    super.initData()

    // INVISIBLE hides the card but keeps its layout space until recommendations arrive.
    cv_payment_status.visibility = View.INVISIBLE

    getRecommendCourseListData()

  }

  companion object {

    private const val PARAM_KEY = "param_key"

    /**
     * Pass -1 as orderId to make the preview button open the order list; the intent is started
     * with no options bundle.
     */
    fun jumpAc(
      orderId: Int,
      context: Context
    ) {

      val intent = Intent(context, PaymentStatusActivity::class.java)
      intent.putExtra(PARAM_KEY, orderId)
      ActivityCompat.startActivity(
        context,
        intent,
        null
      )
    }
  }

  private fun getRecommendCourseListData() {
    val observable =
      NetHelper.apiService().getRecommendCourseListData()
        .compose(transformer())

    addDisposable(observable
      .ioMain()
      .subscribe({

        // An empty list leaves the card hidden, and so does a failed request, because the error
        // callback does nothing.
        if (it.isNotEmpty()) {

          cv_payment_status.visibility = View.VISIBLE

          parseRecommendCourseListData(it)

        }

      }, {}))
  }

  private fun parseRecommendCourseListData(dataList: List<RecommendCourseEntity>) {
    // Entities are converted to PaymentRecommendCourseData in a separate stream before being handed to
    // the adapter.
    val observable =
      Observable.just(dataList).map(object : Function<List<RecommendCourseEntity>
          , List<PaymentRecommendCourseData>> {
        override fun apply(it: List<RecommendCourseEntity>): List<PaymentRecommendCourseData> {
          return convertRecommendCourseListData(it)
        }
      })
    addDisposable(observable
      .ioMain()
      .subscribe({
        // The adapter's contents are replaced with a mutable copy of the converted list, since
        // setNewData takes a MutableList.
        mAdapter.setNewData(it.toMutableList())
      }))
  }

  // Passes each entity's id, preview, title and sub_title positionally to the constructor, so this
  // order must match its parameters. The output keeps the input's order and size, and an empty
  // input gives an empty list.
  private fun convertRecommendCourseListData(dataList: List<RecommendCourseEntity>): List<PaymentRecommendCourseData> {

    val list = mutableListOf<PaymentRecommendCourseData>()
    dataList.forEach {
      list.add(
        PaymentRecommendCourseData(
          it.id,
          it.preview,
          it.title, it.sub_title
        )
      )
    }
    return list
  }

}
