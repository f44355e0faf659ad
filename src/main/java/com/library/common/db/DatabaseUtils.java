/*
 * Holds one process-wide MyOpenHelper. initHelper creates it on the first call only, so a later
 * call with another database name keeps the first helper. getHelper returns that helper, or null
 * before any initHelper has run.
 */
package com.library.common.db;

import android.content.Context;

import java.util.List;

public class DatabaseUtils {

    public static final String CACHE = "cache.db";
    public static final String DATA = "data.db";

    private static MyOpenHelper mHelper;

    private DatabaseUtils() {

    }

    public static void initHelper(Context context, String name) {
        if (mHelper == null) {
            mHelper = new MyOpenHelper(context, name);
        }
    }

    public static MyOpenHelper getHelper() {
        if (mHelper == null) new RuntimeException("MyOpenHelper is null,No init it");
        return mHelper;
    }

    public interface DBlisten<T> {
        void onListenSuccess(List<T> results);

        void onListenFailure();
    }
}
