/*
 * Bottom-anchored payment popup configured through its Builder. The caller sets the price,
 * balance, enough-balance flag and option listener, then calls build() to run the constructor. The
 * init block wires the close and cancel views to dismiss and calls initData. initData fills the
 * texts and decides whether the option button confirms payment or leads to recharge. Clicking the
 * option button tells the listener whether a recharge is wanted and then dismisses the popup.
 */
package com.telvono.jy.ui.student.payment.popup

import android.animation.Animator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.comment.BooleanExt
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData

import razerdp.basepopup.BasePopupWindow

class OrderPaymentPopup(builder: Builder) : BasePopupWindow(builder.context) {

    /**
     * The contentView lookups here expect the views of dialog_payment_order, which
     * onCreateContentView inflates.
     */
    init {
        popupGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // 关闭
        contentView.findViewById<View>(R.id.iv_close_dialog_payment_order).setOnClickListener {
            dismiss()
        }
        //  取消
        contentView.findViewById<View>(R.id.btn_cancel_payment_dialog_payment_order).setOnClickListener {
            dismiss()
        }

        initData(builder = builder)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_payment_order)
    }

    override fun onCreateShowAnimator(): Animator {
        return defaultSlideFromBottomAnimationSet
    }

    override fun onCreateDismissAnimation(): Animation {
        return getDefaultScaleAnimation(false)
    }

    private fun initData(builder: Builder) {
        val tvPaymentTitle: TextView = contentView.findViewById(R.id.tv_title_dialog_payment_order)
        val tvOption = contentView.findViewById<TextView>(R.id.btn_option_dialog_payment_order)
        val btnCancel = contentView.findViewById<TextView>(R.id.btn_cancel_payment_dialog_payment_order)
        val tvOrderPrice: TextView = contentView.findViewById(R.id.tv_order_price_dialog_payment_order)
        tvOrderPrice.text = builder.orderPrice
        val tvAccountBalance: TextView = contentView.findViewById(R.id.tv_account_balance_dialog_payment_order)
        tvAccountBalance.text = builder.balance


        // With enough balance, the cancel button is shown, the title becomes confirm_payment, and
        // the "sure" label is carried in TransferData. Otherwise the result is Otherwise.
        val ext: BooleanExt<String> =
            if (builder.isEnoughBalance) {
                btnCancel.visibility = View.VISIBLE
                tvPaymentTitle.text = contentView.context.getString(R.string.confirm_payment)
                TransferData(contentView.context.getString(R.string.sure))
            } else Otherwise
        // The Otherwise branch shows the insufficient-balance toast while the popup is being
        // built, before it is shown, and labels the button go_recharge. The TransferData branch
        // supplies the confirm label.
        val optionText = when (ext) {
            is Otherwise -> {
                ToastUtil.toastShortMessage(contentView.context.getString(R.string.insufficient_balance))
                contentView.context.getString(R.string.go_recharge)
            }
            is TransferData -> ext.data
        }
        tvOption.text = optionText
        tvOption.setOnClickListener {
            builder.onOptionClickListener?.let {
                // The listener gets the negated flag. Enough balance passes false, meaning pay;
                // too little passes true, meaning recharge. The popup is dismissed after this
                // whether or not a listener is set.
                it(!builder.isEnoughBalance)
            }
            dismiss()
        }
    }

    /**
     * By default the balance counts as not enough, price and balance are "0.0", and there is no
     * listener. Calling build() without any setters therefore gives the recharge variant. Each
     * setter returns the builder for chaining.
     */
    class Builder(val context: Context) {
        var isEnoughBalance: Boolean = false
        var orderPrice: String = "0.0"
        var balance: String = "0.0"
        var onOptionClickListener: ((isRecharge: Boolean) -> Unit)? = null
        fun setIsBalanceEnough(isEnough: Boolean) = apply {
            this.isEnoughBalance = isEnough
        }

        fun setOrderPrice(orderPrice: String) = apply {
            this.orderPrice = orderPrice
        }

        fun setBalance(balance: String) = apply { this.balance = balance }

        fun setOptionClickListener(listener: (isRecharge: Boolean) -> Unit) = apply {
            this.onOptionClickListener = listener
        }

        /**
         * build() only constructs the popup; the caller still has to show it.
         */
        fun build() = OrderPaymentPopup(this)
    }
}
