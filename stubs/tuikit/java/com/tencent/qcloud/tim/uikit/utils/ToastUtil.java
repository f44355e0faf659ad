// Stand-in for TUIKit's ToastUtil: toasts with TUIKit's application context.
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    public static void toastLongMessage(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    private static void toast(String message, int duration) {
        if (message != null && TUIKit.getAppContext() != null) {
            // Caller's thread here; TUIKit's ToastUtil posts to the main thread.
            Toast.makeText(TUIKit.getAppContext(), message, duration).show();
        }
    }
}
