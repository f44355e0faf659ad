/*
 * The limit is applied after every change, so pasted text is cut too. Example: with maxLength 5,
 * pasting up to 8 characters deletes characters 5 to 7, puts the cursor at the end and shows the
 * hint formatted with 5. Deleting inside afterTextChanged calls this watcher again, but then the
 * length equals the limit and nothing happens.
 */
package com.telvono.jy.widget.poup.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.library.common.utils.ToastUtils;
import com.telvono.jy.R;

/**
 * Keeps an input at most maxLength characters: longer text is cut back and a toast tells the
 * limit.
 */
public class OnEditTextChangeListener implements TextWatcher {
    private final Context mContext;
    private final int mMaxLength;
    private final EditText mEdit;

    public OnEditTextChangeListener(Context context, int maxLength, EditText edit) {
        mContext = context;
        mMaxLength = maxLength;
        mEdit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > mMaxLength) {
            s.delete(mMaxLength, s.length());
            if (mEdit != null) {
                mEdit.setSelection(s.length());
            }
            ToastUtils.getInstance().showToast(mContext.getString(R.string.edit_max_length_hint, mMaxLength));
        }
    }
}
