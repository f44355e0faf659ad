/*
 * Runs the update in two stages: startDownloadAndInstall may post an indeterminate progress
 * notification on the calling thread. A new thread then fetches config.url with the shared
 * HttpClient and writes update.apk in the cache directory, replacing any earlier copy. The outcome
 * is posted back to the main looper, which removes the notification and either starts the
 * installer or shows the failure toast.
 */
package com.telvono.jy.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.library.common.https.HttpClient
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.common.Constants
import okhttp3.Request
import java.io.File

/**
 * Downloads an update package from config.url into the app's cache and hands it to the system's
 * package installer; with isShowNotification a notification shows while it downloads.
 */
class OTAUtils(context: Context, private val config: DownLoadConfig) {

    /**
     * Only the application context is kept, so the background thread and the later install hold no
     * activity.
     */
    private val context = context.applicationContext

    class DownLoadConfig {
        var isShowNotification = false
        var notificationTitle = ""
        var notificationDescription = ""
        var url = ""
    }

    fun startDownloadAndInstall() {
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (config.isShowNotification) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifications.createNotificationChannel(
                    NotificationChannel(CHANNEL, config.notificationTitle, NotificationManager.IMPORTANCE_LOW))
            }
            notifications.notify(NOTIFICATION_ID, NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(config.notificationTitle)
                .setContentText(config.notificationDescription)
                .setProgress(0, 0, true)
                .build())
        }
        val main = Handler(Looper.getMainLooper())
        Thread {
            val apk = File(context.cacheDir, "update.apk")
            // Any exception, such as a network error or an invalid url, turns into false, so every
            // download failure ends in the toast.
            val ok = try {
                HttpClient.getClient().build().newCall(Request.Builder().url(config.url).build()).execute().use { response ->
                    val body = response.body()
                    // A non-2xx response or a missing body also gives false, without writing the
                    // file.
                    if (response.isSuccessful && body != null) {
                        apk.outputStream().use { body.byteStream().copyTo(it) }
                        true
                    } else false
                }
            } catch (e: Exception) {
                false
            }
            main.post {
                notifications.cancel(NOTIFICATION_ID)
                if (ok) install(apk) else ToastUtil.toastShortMessage(context.getString(R.string.mine_update_download_failed))
            }
        }.start()
    }

    private fun install(apk: File) {
        val uri = FileProvider.getUriForFile(context, Constants.AUTHORITIES, apk)
        // FLAG_ACTIVITY_NEW_TASK is needed because this starts from the application context, and
        // the read grant lets the installer open the FileProvider uri.
        context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    companion object {
        private const val CHANNEL = "update"
        private const val NOTIFICATION_ID = 0x07A
    }
}
