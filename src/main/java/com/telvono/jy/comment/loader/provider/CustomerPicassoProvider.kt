/*
 * Supplies one lazily built Picasso instance that is shared by the whole process, preferring
 * PicassoContentProvider's captured context over the application context.
 */
package com.telvono.jy.comment.loader.provider

import com.squareup.picasso.Picasso
import com.telvono.jy.MainApp

import kotlin.jvm.JvmStatic

object CustomerPicassoProvider {

    /**
     * A lazy property is synchronized by default, so the builder runs only once. The !! throws if
     * both context sources are null.
     */
    private val instance: Picasso by lazy {
        val context = if (PicassoContentProvider.autoContext != null) {
            PicassoContentProvider.autoContext
        } else {
            MainApp.mInstance.applicationContext
        }
        Picasso.Builder(context!!).build()
    }

    @JvmStatic
    fun get(): Picasso {
        return instance
    }
}
