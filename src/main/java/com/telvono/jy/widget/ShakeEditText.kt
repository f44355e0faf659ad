/*
 * The shake moves the view between 10 px left and 10 px right, in five full swings over one
 * second. It ends where it started, since the cycle returns to zero and no fill-after is set.
 */
package com.telvono.jy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input that shakes to point at itself when its content is missing.
 */
class ShakeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    fun startShakeAnimation() {
        startAnimation(TranslateAnimation(0f, 10f, 0f, 0f).apply {
            interpolator = CycleInterpolator(5f)
            duration = 1000
        })
    }
}
