package com.telvono.jy.common.ext

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.library.common.utils.ScreenUtil

/**
 * 设置某个方向的icon
 * @param drawable Drawable
 * @param direction Int 0 代表"left", 1 代表"top", 2 代表"right", 3 代表  "bottom"
 * @param iconWidth Float?
 * @param iconHeight Float?
 */
fun TextView.setDrawable(
    drawable: Drawable?,
    iconWidth: Float? = null,
    iconHeight: Float? = null,
    direction: Int = 0
) {
    // Bounds are set only when both sizes and the drawable are given. Otherwise
    // setCompoundDrawables uses whatever bounds the drawable already has, so the caller must have
    // set them.
    if (iconWidth != null && iconHeight != null && drawable != null) {
        drawable.setBounds(0, 0, ScreenUtil.dp2px(iconWidth), ScreenUtil.dp2px(iconHeight))
    }
    // Each call replaces all four compound drawables, so the other three sides are cleared. A
    // direction outside 0 to 3 throws NoSuchMethodError.
    when (direction) {
        0 -> setCompoundDrawables(drawable, null, null, null)
        1 -> setCompoundDrawables(null, drawable, null, null)
        2 -> setCompoundDrawables(null, null, drawable, null)
        3 -> setCompoundDrawables(null, null, null, drawable)
        else -> throw NoSuchMethodError()
    }
}

/**
 * 设置左右位置的icon
 * @param lDrawable Drawable?
 * @param rDrawable Drawable?
 * @param lIconWidth Float?
 * @param lIconHeight Float?
 * @param rIconWidth Float?
 * @param rIconHeight Float?
 */
fun TextView.setDrawables(
    lDrawable: Drawable?,
    rDrawable: Drawable?,
    lIconWidth: Float? = null,
    lIconHeight: Float? = null,
    rIconWidth: Float? = null,
    rIconHeight: Float? = null
) {
    // Each side's bounds are set on their own, so one side can be sized while the other keeps its
    // bounds.
    if (lIconWidth != null && lIconHeight != null && lDrawable != null) {
        lDrawable.setBounds(0, 0, ScreenUtil.dp2px(lIconWidth), ScreenUtil.dp2px(lIconHeight))
    }
    if (rIconWidth != null && rIconHeight != null && rDrawable != null) {
        rDrawable.setBounds(0, 0, ScreenUtil.dp2px(rIconWidth), ScreenUtil.dp2px(rIconHeight))
    }
    // Top and bottom are always cleared. A null on either side leaves that side empty.
    setCompoundDrawables(lDrawable, null, rDrawable, null)
}
