/*
 * A text-input popup configured through its nested Builder: build() passes the builder to the
 * constructor, which first looks up the child views and then applies each builder setting to them.
 * Options left unset keep the layout's own title, hint and bottom text. When shown, the keyboard
 * opens with focus on the edit field. The close icon dismisses, the clear icon empties the field,
 * and confirm hands the popup and the current text to the builder's listener.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.common.utils.AppUtil;
import com.tencent.qcloud.tim.uikit.R;
import com.telvono.jy.widget.poup.listener.OnEditTextChangeListener;

import razerdp.basepopup.BasePopupWindow;

public class EditorNickNamePoup extends BasePopupWindow {
    private TextView mTvTitle;
    private TextView mTvConfirm;
    private TextView mTvBottomHint;
    private ImageView mIvClose;
    private ImageView mIvClear;
    private EditText mEdit;
    private OnEditTextChangeListener mTextChangeListener;

    /**
     * initView must run before initConfig, because the config step writes to the views it looks
     * up.
     */
    public EditorNickNamePoup(Builder builder) {
        super(builder.context);
        initView();
        initConfig(builder);
    }

    /**
     * Every setter returns the builder for chaining; only the context is required, and it comes
     * through the constructor.
     */
    public static class Builder {

        private String titleText;
        private String editDefaultText;
        private String editHint;
        private String editBottomText;
        /**
         * -1 marks the input type and max length as unset. initConfig applies either one only when
         * it is greater than zero, so 0 is ignored too.
         */
        private int editInputType = -1;
        private int editMaxLength = -1;
        private Context context;
        private ConfirmOnClickListener confirmClickListener;
        /**
         * When true, the popup is placed below its anchor and centered on it; false leaves the
         * library's default placement.
         */
        private boolean useDefaultGravity = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }


        public Builder setEditDefaultText(String editDefaultText) {
            this.editDefaultText = editDefaultText;
            return this;
        }

        public Builder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public Builder setEditMaxLength(int editMaxLength) {
            this.editMaxLength = editMaxLength;
            return this;
        }

        public Builder setEditInputType(int editInputType) {
            this.editInputType = editInputType;
            return this;
        }

        public Builder setEditBottomText(String editBottomText) {
            this.editBottomText = editBottomText;
            return this;
        }

        public Builder setUseDefaultGravity(boolean useDefaultGravity) {
            this.useDefaultGravity = useDefaultGravity;
            return this;
        }

        public Builder setConfirmClickListener(ConfirmOnClickListener confirmClickListener) {
            this.confirmClickListener = confirmClickListener;
            return this;
        }

        public EditorNickNamePoup build() {
            return new EditorNickNamePoup(this);
        }

    }

    private void initView() {

        mTvTitle = findViewById(R.id.tvTitle);
        mEdit = findViewById(com.telvono.jy.R.id.edNickName);
        mTvConfirm = findViewById(com.telvono.jy.R.id.tvConfirm);
        mIvClear = findViewById(com.telvono.jy.R.id.ivClear);
        mIvClose = findViewById(com.telvono.jy.R.id.ivClose);
        mTvBottomHint = findViewById(com.telvono.jy.R.id.tvBottomTextHint);
    }

    private void initConfig(Builder builder) {

        if (builder.useDefaultGravity) {
            setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        if (builder.titleText != null && builder.titleText.length() > 0) {
            mTvTitle.setText(builder.titleText);
        }
        if (builder.editInputType > 0) {
            mEdit.setInputType(builder.editInputType);
        }

        // A positive max length also installs an OnEditTextChangeListener for that length. It is
        // kept in a field so onDismiss can remove it.
        if (builder.editMaxLength > 0) {
            mEdit.setMaxEms(builder.editMaxLength);
            mTextChangeListener = new OnEditTextChangeListener(builder.context, builder.editMaxLength, mEdit);
            mEdit.addTextChangedListener(mTextChangeListener);
        }
        if (!TextUtils.isEmpty(builder.editHint)) {
            mEdit.setHint(builder.editHint);
        }
        if (!TextUtils.isEmpty(builder.editDefaultText)) {
            mEdit.setText(builder.editDefaultText);
            // Moves the cursor after the prefilled text, for example to index 5 for a
            // five-character value, so typing appends.
            mEdit.setSelection(mEdit.getText().length());
        }
        if (!TextUtils.isEmpty(builder.editBottomText)) {
            mTvBottomHint.setText(builder.editBottomText);
        }

        setAutoShowInputMethod(mEdit, true);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already empty field is left alone, so clearing it again does not fire the
                // text watchers.
                if (mEdit != null && mEdit.getText().toString().length() > 0) {
                    mEdit.setText("");
                }
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the popup; the listener receives the popup so it decides
                // when to close it.
                if (builder.confirmClickListener != null) {
                    builder.confirmClickListener.onClick(EditorNickNamePoup.this, mEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(com.telvono.jy.R.layout.poup_editor_nickname);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scaleAnimation = new ScaleAnimation( 1f, 1f, 0f, 1f);
         scaleAnimation.setDuration(500);
        return getDefaultAlphaAnimation(true);
    }


    @Override
    public void onDismiss() {
        super.onDismiss();
        // The watcher is removed, and the keyboard is then hidden through AppUtil's delayed call.
        if (mEdit != null && mTextChangeListener != null) {
            mEdit.removeTextChangedListener(mTextChangeListener);
        }
        AppUtil.hintKeyBoardDelayed(getContext());
    }


    /**
     * Receives the popup itself and the edit field's text at the moment confirm is tapped.
     */
    public interface ConfirmOnClickListener {
        void onClick(BasePopupWindow popupWindow, String editText);
    }
}
