/*
 * A two-choice popup, shown below its anchor and centered on it, whose Builder supplies a preset
 * value and a selection callback. The constructor looks up the man and woman rows, then disables
 * the row that matches the preset so it can't be picked again. Tapping a row reports 1 for the man
 * row or 2 for the woman row to the callback without closing the popup. It fades in and scales
 * out.
 */
package com.telvono.jy.widget.poup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvono.jy.R;

import razerdp.basepopup.BasePopupWindow;

public class SelectSexPoup extends BasePopupWindow {
    private View mMan;
    private View mWoMan;
    private TextView mTvMan;
    private TextView mTvWoMan;
    private ImageView mIvMan;
    private ImageView mIvWoMan;

    public SelectSexPoup(Builder builder) {
        super(builder.context);
        initView();
        initConfig(builder);
    }

    public static class Builder {

        /**
         * -1 means no preset; initConfig treats any value of 0 or below the same way.
         */
        private int defaultSex = -1;
        private Context context;
        private OnSelectorChanged confirmClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDefaultSex(int defaultSex) {
            this.defaultSex = defaultSex;
            return this;
        }

        public Builder setOnSelectorChanged(OnSelectorChanged confirmClickListener) {
            this.confirmClickListener = confirmClickListener;
            return this;
        }

        public SelectSexPoup build() {
            return new SelectSexPoup(this);
        }

    }

    private void initView() {

        mMan = findViewById(R.id.viewMan);
        mWoMan = findViewById(R.id.viewWoman);
        mTvMan = findViewById(R.id.tvMan);
        mTvWoMan = findViewById(R.id.tvWoMan);
        mIvMan = findViewById(R.id.ivMan);
        mIvWoMan = findViewById(R.id.ivWoMan);
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    private void initConfig(Builder builder) {

        // Any positive value other than 1 takes the woman branch, so both 2 and 3 disable the
        // woman row.
        if(builder.defaultSex > 0){
            if(builder.defaultSex == 1){
                // A disabled view ignores taps, so the listener below never fires for the value
                // already chosen.
                mMan.setEnabled(false);
                mTvMan.setEnabled(false);
                mIvMan.setEnabled(false);
            }else {
                mWoMan.setEnabled(false);
                mTvWoMan.setEnabled(false);
                mIvWoMan.setEnabled(false);
            }
        }else {
            // With no preset, both container rows and their labels are explicitly enabled.
            mMan.setEnabled(true);
            mTvMan.setEnabled(true);
            mTvWoMan.setEnabled(true);
            mWoMan.setEnabled(true);
        }


        // The callback receives the popup so it can dismiss it; nothing here closes it.
        mMan.setOnClickListener(view -> {
            if (builder.confirmClickListener != null) {
                builder.confirmClickListener.onSelected(SelectSexPoup.this, 1);
            }
        });
        mWoMan.setOnClickListener(view -> {
            if (builder.confirmClickListener != null) {
                builder.confirmClickListener.onSelected(SelectSexPoup.this, 2);
            }
        });

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.poup_selector_sex);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scaleAnimation = new ScaleAnimation( 1f, 1f, 0f, 1f);
        scaleAnimation.setDuration(500);
        return getDefaultAlphaAnimation(true);
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scaleAnimation = new ScaleAnimation( 1f, 1f, 1f, 0f);
        scaleAnimation.setDuration(300);
        return getDefaultScaleAnimation(false);
    }

    /**
     * sex is 1 when the man row is tapped and 2 when the woman row is tapped.
     */
    public interface OnSelectorChanged {
        void onSelected(BasePopupWindow popupWindow, int sex);
    }
}
