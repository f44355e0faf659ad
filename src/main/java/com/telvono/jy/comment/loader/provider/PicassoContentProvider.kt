/*
 * Keeps the application Context in autoContext, set when the system creates the provider; every
 * data method does nothing and returns null or zero.
 */
package com.telvono.jy.comment.loader.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Started with the app, before any screen: keeps the app's context for Picasso. It serves no data.
 */
class PicassoContentProvider : ContentProvider() {

    companion object {
        var autoContext: Context? = null
    }

    override fun onCreate(): Boolean {
        // The system runs this before Application.onCreate, so autoContext is set before any
        // activity or service starts; returning true reports a successful start.
        autoContext = context
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
