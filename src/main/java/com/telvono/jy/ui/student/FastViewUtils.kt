/*
 * Inflates ready-filled views for screens to place themselves.
 */
package com.telvono.jy.ui.student

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telvono.jy.R

/**
 * Views built in code.
 */
object FastViewUtils {

    /**
     * A tab of the contacts page: its text over an underline (R.id.img_line) that marks the chosen tab.
     */
    @JvmStatic
    fun getContactTabRow(context: Context, text: String): View {
        // Inflated with no parent, so the root's layout_* attributes are dropped, and the caller's
        // container sets its size.
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact_tab, null)
        view.findViewById<TextView>(R.id.text).text = text
        return view
    }
}
