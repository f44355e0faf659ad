/*
 * Holds the application context from init() so the version lookups work from anywhere, and hides
 * the soft keyboard after a short delay. init must run first, and MainApp calls it in onCreate.
 * Before that, the version methods run on a null context.
 */
package com.library.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's version, read from its package with the context given to init(), and the keyboard.
 */
public class AppUtil {

    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context, not the caller's, so the static field keeps no screen
        // alive.
        sContext = context.getApplicationContext();
    }

    private static PackageInfo packageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so the checked exception is rethrown as
            // unchecked instead of being passed to every caller.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int checkVersionCode() {
        // versionCode is the int field, deprecated since API 28 in favour of getLongVersionCode.
        return packageInfo().versionCode;
    }

    /** Hides the soft keyboard shortly after, once a closing popup has given the focus back. */
    public static void hintKeyBoardDelayed(Context context) {
        // The 100 ms wait runs on the main looper, and a non-Activity context makes it do nothing.
        // The decor view's token tells the system which window's keyboard to hide.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!(context instanceof Activity)) {
                return;
            }
            View view = ((Activity) context).getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }, 100);
    }
}
