/*
 * Hides the soft keyboard through InputMethodManager, either for a given view's window or, for an
 * activity, its focused view, falling back to the window's decor view when nothing has focus.
 */
package com.telvono.jy.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The soft keyboard.
 */
object IMEUtils {

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        hideSoftInput(activity.currentFocus ?: activity.window.decorView)
    }

    @JvmStatic
    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
