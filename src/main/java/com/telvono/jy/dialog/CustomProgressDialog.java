/*
 * Shows dialog_custom_progress as a modal dialog in the given theme.
 */
package com.telvono.jy.dialog;

import android.app.Dialog;
import android.content.Context;

import com.telvono.jy.R;

/**
 * 进度框: a spinner with a line of text, shown while the classroom is being entered.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom_progress);
        // A touch outside leaves it open; Back still cancels it, because the Dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }
}
