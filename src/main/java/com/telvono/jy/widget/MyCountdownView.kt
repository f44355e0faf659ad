/*
 * Subclasses the library countdown view and overrides detachment, so removing the view from its
 * window leaves its countdown running.
 */
package com.telvono.jy.widget

import android.content.Context
import android.util.AttributeSet

import cn.iwgang.countdownview.CountdownView

class MyCountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :CountdownView(context, attrs, defStyleAttr) {

    // 空实现：不调用父类，视图分离后倒计时不会被停止
    override fun onDetachedFromWindow() {

    }

}
