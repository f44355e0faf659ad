// Stand-in for TUIKit's FileUtil: a local file's URI as other apps may read it.
package com.tencent.qcloud.tim.uikit.utils;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;

public class FileUtil {

    /** A content URI of TUIKit's file provider from Android 7 on, a file URI before. */
    public static Uri getUriFromPath(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = TUIKit.getAppContext().getPackageName() + ".uikit.fileprovider";
            return FileProvider.getUriForFile(TUIKit.getAppContext(), authority, file);
        }
        return Uri.fromFile(file);
    }
}
