/*
 * Shows a centered popup with a title, a message, an optional left button and a right button, all
 * set up through the nested Builder. The constructor first looks up the four text views in the
 * inflated layout and then copies the builder's texts onto them. It also wires each button either
 * to the caller's listener or to a plain dismiss. Each button's listener receives the dialog
 * itself, so the listener decides whether and when to close it.
 */
package com.telvono.jy.widget.poup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.annotation.StringRes

import com.tencent.qcloud.tim.uikit.R

import razerdp.basepopup.BasePopupWindow

/**
 * Texts and visibility are copied from the builder once, during construction. The click lambdas
 * keep the builder and read its listener fields only when a button is tapped.
 */
class BasePoupDialog(builder: Builder) : BasePopupWindow(builder.context) {
    private var mTvTilte: TextView? = null
    private var mTvContent: TextView? = null
    private var mTvCancel: TextView? =null
    private var mTvSure: TextView? = null

    /**
     * initView must run first because initConfig writes only through the view fields; in the other
     * order every ?. call would see null and no setting would apply.
     */
    init {
        initView()
        initConfig(builder)
    }

    private fun initView() {
        mTvTilte =  findViewById(R.id.tvTitle)
        mTvContent = findViewById(com.telvono.jy.R.id.tvContent)
        mTvCancel = findViewById(com.telvono.jy.R.id.tvCancel)
        mTvSure = findViewById(com.telvono.jy.R.id.tvConfirm)
        setPopupGravity(Gravity.CENTER)
    }

    private fun initConfig(builder: Builder) {
        // The title is never null, and an empty title keeps whatever text the layout defines.
        if (builder.title.isNotEmpty()) { mTvTilte?.text = builder.title }
        // A null message, rightText or leftText (the with* setters accept null)
        // keeps the layout's text too.
        if (!builder.message.isNullOrEmpty()) mTvContent?.text = builder.message
        if (!builder.rightText.isNullOrEmpty()) mTvSure?.text = builder.rightText
        // When isUseLeft is false, the cancel view is GONE and both leftText and the left listener
        // are ignored.
        if (builder.isUseLeft) {
            if (!builder.leftText.isNullOrEmpty()) {
                mTvCancel?.text = builder.leftText
            }
            // With a listener set, tapping does not dismiss on its own; the listener gets this
            // dialog and must call dismiss itself.
            if (builder.onBaseDialogLeftBtnClickListener != null) {
                mTvCancel?.setOnClickListener {
                    builder.onBaseDialogLeftBtnClickListener?.onClick(this)
                }
            } else { mTvCancel?.setOnClickListener {
                dismiss()
            } }
            mTvCancel?.visibility = View.VISIBLE
        } else {
            mTvCancel?.visibility = View.GONE
        }
        // The right button follows the same rule: a listener replaces the default dismiss rather
        // than adding to it.
        if (builder.onBaseDialogRightBtnClickListener != null) {
            mTvSure?.setOnClickListener {
                builder.onBaseDialogRightBtnClickListener?.onClick(this)
            }
        } else {
            mTvSure?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Every id looked up in initView comes from this layout; a view missing from it leaves its
     * field null, and its settings are then skipped.
     */
    override fun onCreateContentView(): View {
        return createPopupById(com.telvono.jy.R.layout.poup_base_dialog)
    }

    override fun onCreateShowAnimation(): Animation {
        ScaleAnimation(1f, 1f, 0f, 1f).duration = 500
        return getDefaultAlphaAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        ScaleAnimation(1f, 1f, 1f, 0f).duration = 300
        return getDefaultScaleAnimation(false)
    }

    /**
     * The set* methods resolve a string resource through the context right away, while the with*
     * methods store the given string as is. Each field keeps whichever value was written last.
     */
    class Builder(val context: Context) {
        /**
         * The default title is resolved when the Builder is created, so it follows the context's
         * locale at that moment.
         */
        var title: String = context.getString(com.telvono.jy.R.string.dialog_title)
        /**
         * The empty defaults mean an unconfigured dialog shows the layout's own message and button
         * texts.
         */
        var message: String? = ""
        var isUseLeft: Boolean = true
        var leftText: String? = ""
        var rightText: String? = ""
        var onBaseDialogLeftBtnClickListener:OnBaseDialogBtnClickListener? = null
        var onBaseDialogRightBtnClickListener:OnBaseDialogBtnClickListener? = null

        fun setTitle(@StringRes titleResId: Int): Builder {
            this.title = context.getString(titleResId)
            return this
        }

        fun withTitle(defaultText: String): Builder {
            this.title = defaultText
            return this
        }

        fun setMessage(@StringRes messageResId: Int): Builder {
            this.message = context.getString(messageResId)
            return this
        }

        fun withMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun withUseLeft(isUse:Boolean): Builder {
            this.isUseLeft = isUse
            return this
        }

        fun setLeftText(@StringRes leftTextResId: Int):Builder {
            this.leftText = context.getString(leftTextResId)
            return this
        }

        fun withLeftText(text:String?):Builder {
            this.leftText = text
            return this
        }

        fun setRightText(@StringRes rightTextResId:Int):Builder {
            this.rightText = context.getString(rightTextResId)
            return this
        }

        fun withRightText(text:String?):Builder {
            this.rightText = text
            return this
        }

        fun setLeftClickListener(leftClickListener:OnBaseDialogBtnClickListener?): Builder {
            this.onBaseDialogLeftBtnClickListener = leftClickListener
            return this
        }

        fun setRightClickListener(rightClickListener:OnBaseDialogBtnClickListener?):Builder{
            this.onBaseDialogRightBtnClickListener = rightClickListener
            return this
        }

        /**
         * This sets the text and the listener together; passing a null listener clears an earlier
         * one, so the button falls back to dismiss.
         */
        fun setLeftTextAndClickListener(leftText:String?, leftClickListener:OnBaseDialogBtnClickListener?): Builder {
            this.leftText = leftText
            this.onBaseDialogLeftBtnClickListener = leftClickListener
            return this
        }

        fun setRightTextAndClickListener(rightText:String?,rightClickListener:OnBaseDialogBtnClickListener?): Builder {
            this.rightText = rightText
            this.onBaseDialogRightBtnClickListener = rightClickListener
            return this
        }

        fun setLeftTextAndClickListener(@StringRes leftTextResId: Int,leftClickListener:OnBaseDialogBtnClickListener?): Builder {
            this.leftText = context.getString(leftTextResId)
            this.onBaseDialogLeftBtnClickListener = leftClickListener
            return this
        }

        fun setRightTextAndClickListener(@StringRes rightTextResId: Int,rightClickListener:OnBaseDialogBtnClickListener?): Builder {
            this.rightText = context.getString(rightTextResId)
            this.onBaseDialogRightBtnClickListener = rightClickListener
            return this
        }

        /**
         * Each call makes a new dialog bound to this same Builder, whose listener fields the
         * dialog reads on every click.
         */
        fun build(): BasePoupDialog {
            return BasePoupDialog(this)
        }
    }

    /**
     * The dialog is passed as its base popup type, so a listener can close it with dismiss without
     * knowing the concrete class.
     */
    interface OnBaseDialogBtnClickListener {
        fun onClick(dialog: BasePopupWindow?)
    }
}
