/*
 * Stateless text helpers: colour a range of a string, put plain text on the clipboard, and check a
 * string as a link, an email or an ID number. Each check returns false for null.
 */
package com.library.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Text helpers: coloured ranges, the clipboard and form checks.
 */
public class TextUtil {

    /** 18-digit resident ID number: 17 digits and a digit or X, or the old 15-digit form. */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

    /** text with the characters from start (inclusive) to end (exclusive) in color. */
    public static SpannableStringBuilder getSpannableStringBuilder(String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // start and end must lie within text with start no greater than end, or setSpan throws.
        // EXCLUSIVE_EXCLUSIVE leaves text typed at either edge uncoloured. Example: "abcdef" with
        // 1 and 3 colours "bc".
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static void copyTextToSys(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null. The text replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static boolean isLink(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isIdCardNum(String text) {
        // The anchored pattern checks only length and characters, not any check digit. 17 digits
        // plus X or x passes, and 16 digits fails.
        return text != null && ID_CARD.matcher(text).matches();
    }
}
