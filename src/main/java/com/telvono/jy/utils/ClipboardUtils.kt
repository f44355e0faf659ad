/*
 * Copies text to the system clipboard as a plain-text clip with a null label, using the
 * application context from MainApp so callers need no view or activity.
 */
package com.telvono.jy.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.telvono.jy.MainApp

/**
 * The system clipboard, through the application's context.
 */
object ClipboardUtils {
    fun copyText(text: CharSequence) {
        val clipboard = MainApp.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
