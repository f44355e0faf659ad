/*
 * Formats epoch milliseconds with a pattern, in the device's default locale and time zone. An
 * invalid pattern throws IllegalArgumentException.
 */
package com.library.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class TimeUtil {

    public static String millisToDateString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
