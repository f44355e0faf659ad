/*
 * Loads images into an ImageView through the shared Picasso instance from CustomerPicassoProvider.
 * The three entry points differ mainly in their fallback drawable: a generic photo placeholder, a
 * default avatar, or a lesson image. Each one dispatches on the runtime type of path (String, Int
 * resource id, Uri or File), and a value of any other type matches no branch, so nothing is
 * loaded. An empty String loads the fallback directly, while every other input uses the fallback
 * only as the error image. Picasso's into() must be called on the main thread.
 */
package com.telvono.jy.comment.loader

import android.net.Uri
import android.widget.ImageView

import com.telvono.jy.R
import com.telvono.jy.comment.loader.provider.CustomerPicassoProvider

import java.io.File

object PicassoLoadHelper {

    fun displayImage(path: Any, imageView: ImageView) {
        when (path) {
            is String -> {
                // Picasso rejects an empty path string, so the placeholder resource is loaded in
                // its place, and no error drawable is needed.
                if (path.isEmpty()) {
                    // fit() waits until the view is measured and resizes the image to its bounds,
                    // which centerCrop() needs in order to know the target size.
                    CustomerPicassoProvider.get()
                        .load(R.drawable.ic_default_photo_placeholder)
                        .fit()
                        .centerCrop()
                        .into(imageView)
                } else {
                    CustomerPicassoProvider.get()
                        .load(path).fit()
                        .error(R.drawable.ic_default_photo_placeholder)
                        .centerCrop()
                        .into(imageView)
                }

            }
            is Int -> {
                // Unlike the other branches, this resource is drawn at its own size, with no fit()
                // or centerCrop(), so the view's scaleType decides how it appears.
                CustomerPicassoProvider.get()
                    .load(path)
                    .error(R.drawable.ic_default_photo_placeholder)
                    .into(imageView)
            }
            is Uri -> {
                CustomerPicassoProvider.get()
                    .load(path)
                    .error(R.drawable.ic_default_photo_placeholder)
                    .fit()
                    .centerCrop()
                    .into(imageView)
            }
            is File -> {
                CustomerPicassoProvider.get()
                    .load(path)
                    .error(R.drawable.ic_default_photo_placeholder)
                    .fit()
                    .centerCrop()
                    .into(imageView)
            }
        }
    }

    /**
     * Uses the same dispatch as displayImage with the avatar mipmap as the fallback. Here an Int
     * resource is also fitted and cropped.
     */
    fun displayAvatarImage(path: Any, imageView: ImageView) {
        when (path) {
            is String -> {
                if (path.isEmpty()) {
                    CustomerPicassoProvider.get()
                        .load(R.mipmap.ic_default_avatar)
                        .fit()
                        .centerCrop()
                        .into(imageView)
                } else {
                    // The order of error() relative to fit() and centerCrop() does not matter,
                    // because the builder only collects options until into() starts the request.
                    CustomerPicassoProvider.get()
                        .load(path).fit()
                        .centerCrop()
                        .error(R.mipmap.ic_default_avatar)
                        .into(imageView)
                }
            }
            is Int -> {
                CustomerPicassoProvider.get()
                    .load(path).fit()
                    .centerCrop()
                    .error(R.mipmap.ic_default_avatar)
                    .into(imageView)
            }
            is Uri -> {
                CustomerPicassoProvider.get()
                    .load(path)
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.ic_default_avatar)
                    .into(imageView)
            }
            is File -> {
                CustomerPicassoProvider.get()
                    .load(path)
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.ic_default_avatar)
                    .into(imageView)
            }
        }
    }


    /**
     * Uses the same pattern again with the lesson default image as the fallback. Every branch here
     * fits and crops the image.
     */
    fun displayLessonAvatarImage(path: Any, imageView: ImageView) {
        when (path) {
            is String -> {
                if (path.isEmpty()) {
                    CustomerPicassoProvider.get()
                        .load(R.mipmap.ic_lesson_default)
                        .fit()
                        .centerCrop()
                        .into(imageView)
                } else {
                    CustomerPicassoProvider.get()
                        .load(path).fit().centerCrop()
                        .error(R.mipmap.ic_lesson_default)
                        .into(imageView)
                }
            }
            is Int -> {
                CustomerPicassoProvider.get()
                    .load(path).fit()
                    .centerCrop()
                    .error(R.mipmap.ic_lesson_default)
                    .into(imageView)
            }
            is Uri -> {
                CustomerPicassoProvider.get()
                    .load(path).fit().centerCrop()
                    .error(R.mipmap.ic_lesson_default)
                    .into(imageView)
            }
            is File -> {
                // If the file is missing or cannot be decoded, the request fails and the lesson
                // default is shown instead.
                CustomerPicassoProvider.get()
                    .load(path).fit().centerCrop()
                    .error(R.mipmap.ic_lesson_default)
                    .into(imageView)
            }
        }
    }
}
