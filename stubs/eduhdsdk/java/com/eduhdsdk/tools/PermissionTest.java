// Stand-in for the TalkCloud classroom SDK (not served): asks for the classroom's permissions.
package com.eduhdsdk.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Requests the camera and microphone that are not granted yet. */
    public static void requestPermission(Activity activity, int requestCode) {
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
                return;
            }
        }
    }
}
