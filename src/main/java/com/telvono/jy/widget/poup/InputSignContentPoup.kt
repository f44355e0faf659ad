/*
 * Bottom-anchored input popup that passes the field's text to a ConfirmOnClickListener from either
 * the keyboard's Done action or the confirm view. Confirming does not close it; the listener
 * receives the popup and decides. Dismissing detaches the stored text watcher and hides the
 * keyboard.
 */
package com.telvono.jy.widget.poup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.library.common.utils.AppUtil
import com.telvono.jy.R
import com.telvono.jy.widget.poup.listener.OnEditTextChangeListener
import razerdp.basepopup.BasePopupWindow

class InputSignContentPoup(mContext: Context) : BasePopupWindow(mContext) {

    private var mEdit: EditText? = null
    private var confirmClickListener: ConfirmOnClickListener? = null
    private var mEditTextChangeListener: OnEditTextChangeListener? = null

    /**
     * initView must run first, because initConfig reads mEdit to attach the keyboard and editor
     * listeners.
     */
    init {
        initView()
        initConfig()
    }

    private fun initView() {
        mEdit = contentView.findViewById(R.id.edInputContent)

        popupGravity = Gravity.BOTTOM
    }

    private fun initConfig() {
        setAutoShowInputMethod(mEdit, true)

        mEdit?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirmClickListener?.onClick(this@InputSignContentPoup, mEdit!!.text.toString())
            }
            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs after the callback.
            false
        }

        findViewById<View>(R.id.tvConfirm).setOnClickListener {
            confirmClickListener?.onClick(this@InputSignContentPoup, mEdit!!.text.toString())
        }
    }

    fun setDefaultText(defaultText: String) {
        // An empty default is ignored, leaving whatever text the field already holds.
        if (defaultText.isNotEmpty()) {
            mEdit?.setText(defaultText)
            mEdit?.setSelection(defaultText.length) //将光标移至文字末尾
        }
    }

    fun setEditMaxEms(maxEms: Int) {
        // The field holds only the latest watcher and onDismiss removes just that one, so the
        // limit must be set again before the popup is reused after a dismiss.
        val listener = OnEditTextChangeListener(context, maxEms, mEdit)
        mEditTextChangeListener = listener
        mEdit?.addTextChangedListener(listener)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.poup_input_sign_content)
    }

    override fun onCreateShowAnimation(): Animation {
        return getDefaultAlphaAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getDefaultScaleAnimation(false)
    }

    fun setConfirmClickListener(onClickListener: ConfirmOnClickListener) {
        confirmClickListener = onClickListener
    }

    override fun onDismiss() {
        super.onDismiss()
        mEditTextChangeListener?.let { mEdit?.removeTextChangedListener(it) }
        AppUtil.hintKeyBoardDelayed(context)
    }

    /**
     * 确认按钮监听
     */
    interface ConfirmOnClickListener {
        fun onClick(dialog: BasePopupWindow, inputText: String)
    }
}
