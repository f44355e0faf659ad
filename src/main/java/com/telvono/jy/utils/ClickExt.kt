/*
 * Shared click throttle for views: a view's last accepted click time is stored as a Long in its
 * tag under R.id.last_click_time. singleClick and the listeners using the get and set functions
 * all read and write that one slot. A view with no stored time, or a tag value that is not a Long,
 * reads as 0, so its first click passes.
 */
package com.telvono.jy.utils

import android.view.View
import android.widget.Checkable
import com.telvono.jy.R

/**
 * Time of a view's last accepted click, kept in the view's own tag.
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(R.id.last_click_time, value)
    get() = getTag(R.id.last_click_time) as? Long ?: 0

/**
 * 防重复点击: block runs at most once per time milliseconds for this view; a Checkable view
 * responds every time.
 */
inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/** The same time, in the function forms some callers use. */
@JvmName("lastClickTimeOf")
fun getLastClickTime(view: View): Long = view.lastClickTime

@JvmName("setLastClickTimeOf")
fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}

@JvmName("lastClickTimeOfReceiver")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("setLastClickTimeOfReceiver")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}
