/*
 * Lets the user choose one of five app languages and applies the change by restarting from
 * StartActivity. initData reads the stored index from UserCache and marks its row, and row taps in
 * onClick change only mLanguageIndex and the marker. The Complete button compares that pending
 * choice with the stored one. Only after the confirmation dialog is the choice written through
 * UserCache.setLanguageTag.
 */
package com.telvono.jy.ui.student.mine

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.common.Constants
import com.telvono.jy.common.UserCache
import com.telvono.jy.ui.StartActivity
import com.telvono.jy.widget.poup.BasePoupDialog

import kotlinx.android.synthetic.main.activity_language_set.*

import razerdp.basepopup.BasePopupWindow

class LanguageSetActivity : BaseActivity(), View.OnClickListener {
    /**
     * Pending selection. It is 0 until initData loads the stored index, and it is persisted only
     * from the dialog's right button.
     */
    private var mLanguageIndex = 0
    /**
     * Stored index, read from UserCache on first access, which is the first Complete tap. That
     * read always happens before this class writes a new value.
     */
    private val mDefaultLanguageIndex by lazy { UserCache.getInstance().getLanaugeConfig() }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.mine_set_multi_language_title))
        titleView.setLeftTv(getString(R.string.cancel))
        titleView.setBackListener()
        titleView.setRightTv(getString(R.string.complete),View.OnClickListener {
            // An unchanged choice closes the screen without a dialog. For example, if EN is stored
            // and the user taps JP and then EN again, both values are LANGUAGE_EN and nothing is
            // saved.
            if (mDefaultLanguageIndex == mLanguageIndex) {
                finish()
            } else {
                BasePoupDialog.Builder(this).setMessage(R.string.mine_language_set_hint)
                    .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                        override fun onClick(dialog: BasePopupWindow?) {
                            dialog?.dismiss()
                            UserCache.getInstance().setLanguageTag(mLanguageIndex)

                            Log.d("Lanuage","当前设置语言index为：--${mLanguageIndex}")

                            // Runs after the value is saved: starts StartActivity, then asks
                            // mActivityManager to finish every activity it tracks.
                            this@LanguageSetActivity.startAct(StartActivity::class.java)
                            mActivityManager.finishAllActivity()
                        }
                    }).build().showPopupWindow()
            }
        })
    }

    override fun initEvent() {
        viewDefault.setOnClickListener(this)
        viewZHTW.setOnClickListener(this)
        viewEN.setOnClickListener(this)
        viewEP.setOnClickListener(this)
        viewJP.setOnClickListener(this)
    }

    override fun initData() {
        // A stored value matching no constant marks the default row, but mLanguageIndex keeps the
        // raw value. Complete then compares equal and just finishes unless another row is tapped.
        mLanguageIndex = UserCache.getInstance().getLanaugeConfig()
        when (mLanguageIndex) {
            Constants.LANGUAGE_DEFAULT -> {
                resetAllState(ivDefault)
            }
            Constants.LANGUAGE_TW -> {
                resetAllState(ivZHTW)
            }
            Constants.LANGUAGE_EN -> {
                resetAllState(ivEN)
            }
            Constants.LANGUAGE_ES -> {
                resetAllState(ivEP)
            }
            Constants.LANGUAGE_JA -> {
                resetAllState(ivJP)
            }
            else -> {
                resetAllState(ivDefault)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.viewDefault -> {
                mLanguageIndex = Constants.LANGUAGE_DEFAULT
                resetAllState(ivDefault)
            }
            R.id.viewZHTW -> {
                mLanguageIndex = Constants.LANGUAGE_TW
                resetAllState(ivZHTW)
            }
            R.id.viewEN -> {
                mLanguageIndex = Constants.LANGUAGE_EN
                resetAllState(ivEN)
            }
            R.id.viewEP -> {
                mLanguageIndex = Constants.LANGUAGE_ES
                resetAllState(ivEP)
            }
            R.id.viewJP -> {
                mLanguageIndex = Constants.LANGUAGE_JA
                resetAllState(ivJP)
            }
            else -> {
            }
        }
    }

    /**
     * Hides all five markers first, then shows currtView. currtView is also in the hidden list, so
     * this order leaves exactly one marker visible.
     */
    private fun resetAllState(currtView: View) {
        ivDefault.visibility = View.INVISIBLE
        ivZHTW.visibility = View.INVISIBLE
        ivEN.visibility = View.INVISIBLE
        ivEP.visibility = View.INVISIBLE
        ivJP.visibility = View.INVISIBLE
        currtView.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_set
    }

    companion object {
        fun jumpActivity(context: Context){
            ContextCompat.startActivity(context,Intent(context,LanguageSetActivity::class.java),null)
        }
    }
}
