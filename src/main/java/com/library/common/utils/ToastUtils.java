/*
 * One shared instance holds the application context set by init. showToast does nothing before
 * init or for a null message, and each call makes a new short Toast.
 */
package com.library.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts with the application context given to init().
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    private Context mContext;

    public static void init(Context context) {
        INSTANCE.mContext = context.getApplicationContext();
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showToast(String msg) {
        if (msg != null && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
