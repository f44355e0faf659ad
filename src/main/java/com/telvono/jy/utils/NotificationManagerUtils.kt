/*
 * isNotificationEnabled asks NotificationManagerCompat on each call, and openPush starts a
 * settings screen from the given activity.
 */
package com.telvono.jy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may show notifications, and the way to the system page that changes it.
 */
object NotificationManagerUtils {

    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens the system's notification settings of this app. */
    fun openPush(activity: Activity) {
        // From Android 8.0 (O) the app's own notification settings page is opened. Older versions
        // have no such action, so the app details page is used instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
