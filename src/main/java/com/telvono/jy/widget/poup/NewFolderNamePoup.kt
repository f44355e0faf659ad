/*
 * Centered popup asking for a folder name. Cancel dismisses it, and confirm hands the current text
 * to a ConfirmOnClickListener without dismissing. Dismissal hides the keyboard. The views are
 * looked up in the init block, so the layout must contain all three ids or construction fails on
 * the forced unwraps.
 */
package com.telvono.jy.widget.poup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.TextView
import com.library.common.utils.AppUtil
import com.telvono.jy.R
import razerdp.basepopup.BasePopupWindow

class NewFolderNamePoup(mContext: Context?) : BasePopupWindow(mContext) {

    private var mEdit: EditText? = null
    private var mTvCancel: TextView? = null
    private var mTvConfirm: TextView? = null

    private var confirmClickListener: ConfirmOnClickListener? = null

    init {
        // Order matters: initConfig dereferences the views that initView looks up.
        initView()
        initConfig()
    }

    private fun initView() {
        mEdit = contentView.findViewById(R.id.edFolderName)
        mTvConfirm = contentView.findViewById(R.id.tvConfirm)
        mTvCancel = contentView.findViewById(R.id.tvCancel)
        popupGravity = Gravity.CENTER
    }

    private fun initConfig() {
        setAutoShowInputMethod(mEdit, true)

        mTvCancel!!.setOnClickListener {
            dismiss()
        }

        mTvConfirm!!.setOnClickListener {
            // With no listener set, confirm does nothing; the popup stays open until the listener
            // or cancel dismisses it.
            confirmClickListener?.onClick(this@NewFolderNamePoup, mEdit!!.text.toString())
        }
    }

    fun setConfirmClickListener(onClickListener: ConfirmOnClickListener) {
        confirmClickListener = onClickListener
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.poup_new_folder_name)
    }

    override fun onCreateShowAnimation(): Animation {
        return getDefaultAlphaAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getDefaultScaleAnimation(false)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs on every dismissal, including the cancel tap, so the keyboard raised for mEdit is
        // hidden on any close path.
        AppUtil.hintKeyBoardDelayed(context)
    }

    /**
     * 确认按钮监听
     */
    interface ConfirmOnClickListener {
        fun onClick(dialog: BasePopupWindow, inputText: String)
    }
}
