/*
 * Checks and requests the storage, camera and microphone runtime permissions through the AndroidX
 * compat calls. requestPermissions either runs its callback at once, in the same call, or starts
 * the system request for the missing ones only. checkStoragePermission looks at the two storage
 * permissions alone.
 */
package com.telvono.jy.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The runtime permissions the app's photo, camera and voice features need.
 */
object PermissionHelper {

    private val STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Four entries, the two storage permissions first, then camera and record-audio; missing keeps
     * this order.
     */
    private val ALL = STORAGE + arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Runs granted at once when every permission is already held; otherwise asks for the missing
     * ones (the answer arrives in the activity's onRequestPermissionsResult).
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, granted: () -> Unit) {
        // Example: with only CAMERA held, missing is the two storage permissions plus
        // RECORD_AUDIO, and only those three are asked for.
        val missing = ALL.filter { !isGranted(activity, it) }
        if (missing.isEmpty()) {
            granted()
        } else {
            // Request code 0 is what the activity's result callback receives.
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 0)
        }
    }

    @JvmStatic
    fun checkStoragePermission(activity: Activity): Boolean = STORAGE.all { isGranted(activity, it) }

    private fun isGranted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
